// Stand-in for Chromium's org.chromium.device.bluetooth.ChromeBluetoothDevice (not served): the Java side of a device
// binding, kept to the natives interface that its JNI class in the tree implements.
package org.chromium.device.bluetooth;

class ChromeBluetoothDevice {
    interface Natives {
        void createGattRemoteService(long nativeChromeBluetoothDeviceAndroid, ChromeBluetoothDevice caller, String instanceId, Wrappers.BluetoothGattServiceWrapper service);
        void onGattServicesDiscovered(long nativeChromeBluetoothDeviceAndroid, ChromeBluetoothDevice caller);
        void onConnectionStateChange(long nativeChromeBluetoothDeviceAndroid, ChromeBluetoothDevice caller, int status, boolean connected);
    }
}
