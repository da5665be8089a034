// Stand-in for Chromium's org.chromium.device.bluetooth.ChromeBluetoothRemoteGattCharacteristic (not served): the Java side of a device
// binding, kept to the natives interface that its JNI class in the tree implements.
package org.chromium.device.bluetooth;

class ChromeBluetoothRemoteGattCharacteristic {
    interface Natives {
        void onWrite(long nativeChromeBluetoothRemoteGattCharacteristicAndroid, ChromeBluetoothRemoteGattCharacteristic caller, int status);
        void createGattRemoteDescriptor(long nativeChromeBluetoothRemoteGattCharacteristicAndroid, ChromeBluetoothRemoteGattCharacteristic caller, String instanceId, Wrappers.BluetoothGattDescriptorWrapper bluetooth, ChromeBluetoothDevice device);
        void onRead(long nativeChromeBluetoothRemoteGattCharacteristicAndroid, ChromeBluetoothRemoteGattCharacteristic caller, int status, byte[] value);
        void onChanged(long nativeChromeBluetoothRemoteGattCharacteristicAndroid, ChromeBluetoothRemoteGattCharacteristic caller, byte[] value);
    }
}
