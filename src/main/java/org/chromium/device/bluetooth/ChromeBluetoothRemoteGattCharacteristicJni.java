/*
 * Implements ChromeBluetoothRemoteGattCharacteristic.Natives by forwarding each call to a matching
 * static GEN_JNI function. The first argument is a long handle for the native characteristic. The
 * calls report write results, read results with their bytes, value-change notifications, and the
 * creation of descriptor objects. No argument is checked or changed on the way. getInstance
 * chooses between a stored test double, used only while testing is enabled, and a new bridge built
 * after a native-library load check.
 */
package org.chromium.device.bluetooth;

import org.chromium.base.NativeLibraryLoadedStatus;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;

@CheckDiscard
class ChromeBluetoothRemoteGattCharacteristicJni implements ChromeBluetoothRemoteGattCharacteristic.Natives {
    /**
     * getInstance returns this test double while GEN_JNI.TESTING_ENABLED is true. Null means
     * getInstance either throws or falls back to the real bridge.
     */
    private static ChromeBluetoothRemoteGattCharacteristic.Natives testInstance;

    @Override
    public void onWrite(long nativeChromeBluetoothRemoteGattCharacteristicAndroid,
            ChromeBluetoothRemoteGattCharacteristic caller, int status) {
        // Only the status code is forwarded for a write; no bytes go with it.
        GEN_JNI.org_chromium_device_bluetooth_ChromeBluetoothRemoteGattCharacteristic_onWrite(
                nativeChromeBluetoothRemoteGattCharacteristicAndroid, caller, status);
    }

    @Override
    public void createGattRemoteDescriptor(long nativeChromeBluetoothRemoteGattCharacteristicAndroid,
            ChromeBluetoothRemoteGattCharacteristic caller, String instanceId,
            Wrappers.BluetoothGattDescriptorWrapper bluetooth, ChromeBluetoothDevice device) {
        // Both the descriptor wrapper and the owning ChromeBluetoothDevice are passed along, so
        // the native side gets the device as well as the caller.
        GEN_JNI.org_chromium_device_bluetooth_ChromeBluetoothRemoteGattCharacteristic_createGattRemoteDescriptor(
                nativeChromeBluetoothRemoteGattCharacteristicAndroid, caller, instanceId, bluetooth, device);
    }

    @Override
    public void onRead(long nativeChromeBluetoothRemoteGattCharacteristicAndroid,
            ChromeBluetoothRemoteGattCharacteristic caller, int status, byte[] value) {
        // The status and the byte array go together. The array is not copied here, and a null
        // value is passed as null.
        GEN_JNI.org_chromium_device_bluetooth_ChromeBluetoothRemoteGattCharacteristic_onRead(
                nativeChromeBluetoothRemoteGattCharacteristicAndroid, caller, status, value);
    }

    @Override
    public void onChanged(long nativeChromeBluetoothRemoteGattCharacteristicAndroid,
            ChromeBluetoothRemoteGattCharacteristic caller, byte[] value) {
        // Unlike onRead, no status is passed, only the caller and the new bytes.
        GEN_JNI.org_chromium_device_bluetooth_ChromeBluetoothRemoteGattCharacteristic_onChanged(
                nativeChromeBluetoothRemoteGattCharacteristicAndroid, caller, value);
    }

    /**
     * Every Natives object for characteristics is obtained through this method, so the test double
     * and REQUIRE_MOCK settings apply to each lookup.
     */
    public static ChromeBluetoothRemoteGattCharacteristic.Natives getInstance() {
        // A testInstance is used only while GEN_JNI.TESTING_ENABLED is true. If GEN_JNI.REQUIRE_MOCK is also true, having
        // none throws rather than falling back to the real bridge.
        if (GEN_JNI.TESTING_ENABLED) {
            if (ChromeBluetoothRemoteGattCharacteristicJni.testInstance != null) {
                return ChromeBluetoothRemoteGattCharacteristicJni.testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native implementation for org.chromium.device.bluetooth.ChromeBluetoothRemoteGattCharacteristic.Natives. The current configuration requires all native implementations to have a mock instance.");
            }
        }
        // The load check runs before the new bridge is returned, because each of its methods calls
        // GEN_JNI directly.
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new ChromeBluetoothRemoteGattCharacteristicJni();
    }
}
