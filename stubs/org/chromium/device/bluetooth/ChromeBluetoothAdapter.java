// Stand-in for Chromium's org.chromium.device.bluetooth.ChromeBluetoothAdapter (not served): the Java side of a device
// binding, kept to the natives interface that its JNI class in the tree implements.
package org.chromium.device.bluetooth;

class ChromeBluetoothAdapter {
    interface Natives {
        void createOrUpdateDeviceOnScan(long nativeChromeBluetoothAdapterAndroid, ChromeBluetoothAdapter caller, String address, Wrappers.BluetoothDeviceWrapper device, String deviceName, int rssi, String[] uuids, int txPower, String[] scanAdvUuids, Object[] serviceDataKeys, int[] manufacturerDataKeys, Object[] manufacturerDataValues, int length);
        void onScanFailed(long nativeChromeBluetoothAdapterAndroid, ChromeBluetoothAdapter caller);
        void onAdapterStateChanged(long nativeChromeBluetoothAdapterAndroid, ChromeBluetoothAdapter caller, boolean powered);
    }
}
