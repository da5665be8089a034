// Stand-in for Chromium's org.chromium.device.bluetooth.ChromeBluetoothRemoteGattService (not served): the Java side of a device
// binding, kept to the natives interface that its JNI class in the tree implements.
package org.chromium.device.bluetooth;

class ChromeBluetoothRemoteGattService {
    interface Natives {
        void createGattRemoteCharacteristic(long nativeChromeBluetoothRemoteGattServiceAndroid, ChromeBluetoothRemoteGattService caller, String instanceId, Wrappers.BluetoothGattCharacteristicWrapper bluetooth, ChromeBluetoothDevice device);
    }
}
