// Stand-in for Chromium's org.chromium.device.bluetooth.ChromeBluetoothRemoteGattDescriptor (not served): the Java side of a device
// binding, kept to the natives interface that its JNI class in the tree implements.
package org.chromium.device.bluetooth;

class ChromeBluetoothRemoteGattDescriptor {
    interface Natives {
        void onWrite(long nativeChromeBluetoothRemoteGattDescriptorAndroid, ChromeBluetoothRemoteGattDescriptor caller, int status);
        void onRead(long nativeChromeBluetoothRemoteGattDescriptorAndroid, ChromeBluetoothRemoteGattDescriptor caller, int status, byte[] value);
    }
}
