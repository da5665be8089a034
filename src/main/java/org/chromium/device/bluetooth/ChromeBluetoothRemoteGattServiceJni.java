/*
 * Implements ChromeBluetoothRemoteGattService.Natives with one forwarding call. It passes
 * characteristic creation for a native service, named by a long handle, to a static GEN_JNI
 * function with the arguments unchanged. getInstance hands out a stored test double while testing
 * allows it, and otherwise a new bridge after a native-library load check.
 */
package org.chromium.device.bluetooth;

import org.chromium.base.NativeLibraryLoadedStatus;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;

@CheckDiscard
class ChromeBluetoothRemoteGattServiceJni implements ChromeBluetoothRemoteGattService.Natives {
    /**
     * getInstance returns this test double while GEN_JNI.TESTING_ENABLED is true. Null means no
     * double is set.
     */
    private static ChromeBluetoothRemoteGattService.Natives testInstance;

    @Override
    public void createGattRemoteCharacteristic(long nativeChromeBluetoothRemoteGattServiceAndroid,
            ChromeBluetoothRemoteGattService caller, String instanceId,
            Wrappers.BluetoothGattCharacteristicWrapper bluetooth, ChromeBluetoothDevice device) {
        // The characteristic wrapper and the owning device both go through, matching the shape of
        // the characteristic's own descriptor-creation call.
        GEN_JNI.org_chromium_device_bluetooth_ChromeBluetoothRemoteGattService_createGattRemoteCharacteristic(
                nativeChromeBluetoothRemoteGattServiceAndroid, caller, instanceId, bluetooth, device);
    }

    public static ChromeBluetoothRemoteGattService.Natives getInstance() {
        // A testInstance applies only while GEN_JNI.TESTING_ENABLED is true. If GEN_JNI.REQUIRE_MOCK is also true, its
        // absence throws. Otherwise a new bridge is made each call.
        if (GEN_JNI.TESTING_ENABLED) {
            if (ChromeBluetoothRemoteGattServiceJni.testInstance != null) {
                return ChromeBluetoothRemoteGattServiceJni.testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native implementation for org.chromium.device.bluetooth.ChromeBluetoothRemoteGattService.Natives. The current configuration requires all native implementations to have a mock instance.");
            }
        }
        // This check comes before construction, so the returned bridge is produced only after the
        // load status has been checked.
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new ChromeBluetoothRemoteGattServiceJni();
    }
}
