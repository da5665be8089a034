// Stand-in for Chromium's org.chromium.device.bluetooth.Wrappers (not served): the Java side of a device
// binding, only the wrapper types that the JNI classes in the tree name.
package org.chromium.device.bluetooth;

class Wrappers {
    static class BluetoothDeviceWrapper {
    }

    static class BluetoothGattServiceWrapper {
    }

    static class BluetoothGattCharacteristicWrapper {
    }

    static class BluetoothGattDescriptorWrapper {
    }
}
