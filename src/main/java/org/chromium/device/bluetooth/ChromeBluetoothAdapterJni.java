/*
 * Implements ChromeBluetoothAdapter.Natives by forwarding each call to a matching static GEN_JNI
 * function, with the arguments in the same order. The long first argument names the native-side
 * adapter that receives scan results, scan failures and power-state changes. getInstance decides
 * which Natives object callers get. While testing is enabled, it returns a stored test double if
 * one is set. Otherwise it builds a new bridge after a native-library load check. The static
 * testInstance field is the only state the class holds.
 */
package org.chromium.device.bluetooth;

import org.chromium.base.NativeLibraryLoadedStatus;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;

@CheckDiscard
class ChromeBluetoothAdapterJni implements ChromeBluetoothAdapter.Natives {
    /**
     * This is the test double that getInstance returns while GEN_JNI.TESTING_ENABLED is true. Null
     * means no double is set, and getInstance then falls through or throws.
     */
    private static ChromeBluetoothAdapter.Natives testInstance;

    @Override
    public void createOrUpdateDeviceOnScan(long nativeChromeBluetoothAdapterAndroid,
            ChromeBluetoothAdapter caller, String address, Wrappers.BluetoothDeviceWrapper device, String deviceName,
            int rssi, String[] uuids, int txPower, String[] scanAdvUuids, Object[] serviceDataKeys,
            int[] manufacturerDataKeys, Object[] manufacturerDataValues, int length) {
        // The method checks nothing and copies nothing here. Null strings, null arrays and any
        // value of length go to GEN_JNI exactly as given.
        GEN_JNI.org_chromium_device_bluetooth_ChromeBluetoothAdapter_createOrUpdateDeviceOnScan(
                nativeChromeBluetoothAdapterAndroid, caller, address, device, deviceName, rssi, uuids, txPower,
                scanAdvUuids, serviceDataKeys, manufacturerDataKeys, manufacturerDataValues, length);
    }

    @Override
    public void onScanFailed(long nativeChromeBluetoothAdapterAndroid, ChromeBluetoothAdapter caller) {
        // Only the handle and the caller are passed; there is no failure code to forward.
        GEN_JNI.org_chromium_device_bluetooth_ChromeBluetoothAdapter_onScanFailed(
                nativeChromeBluetoothAdapterAndroid, caller);
    }

    @Override
    public void onAdapterStateChanged(long nativeChromeBluetoothAdapterAndroid, ChromeBluetoothAdapter caller,
            boolean powered) {
        // The powered flag is passed through unchanged, so true and false both reach the same
        // native function.
        GEN_JNI.org_chromium_device_bluetooth_ChromeBluetoothAdapter_onAdapterStateChanged(
                nativeChromeBluetoothAdapterAndroid, caller, powered);
    }

    public static ChromeBluetoothAdapter.Natives getInstance() {
        // A stored testInstance can replace the real bridge only while GEN_JNI.TESTING_ENABLED is true.
        // Otherwise a fresh instance is built on every call.
        if (GEN_JNI.TESTING_ENABLED) {
            if (ChromeBluetoothAdapterJni.testInstance != null) {
                return ChromeBluetoothAdapterJni.testInstance;
            }
            // When GEN_JNI.REQUIRE_MOCK is also true, a missing testInstance throws instead of falling back.
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native implementation for org.chromium.device.bluetooth.ChromeBluetoothAdapter.Natives. The current configuration requires all native implementations to have a mock instance.");
            }
        }
        // This line is reached outside testing, or in testing when there is no double and
        // REQUIRE_MOCK is false. It checks the load status before returning a bridge whose every
        // method calls GEN_JNI.
        NativeLibraryLoadedStatus.checkLoaded(false);
        // Each call makes a new object. The class has no instance fields, so every such object
        // forwards calls in the same way.
        return new ChromeBluetoothAdapterJni();
    }
}
