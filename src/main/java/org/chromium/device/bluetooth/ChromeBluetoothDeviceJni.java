/*
 * Implements ChromeBluetoothDevice.Natives by passing each call, with its arguments unchanged, to
 * a static GEN_JNI function for a native device identified by a long handle. The calls carry GATT
 * service creation, the end of service discovery and connection-state changes. getInstance returns
 * a stored test double while testing allows it. Otherwise it returns a new bridge after a
 * native-library load check.
 */
package org.chromium.device.bluetooth;

import org.chromium.base.NativeLibraryLoadedStatus;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;

@CheckDiscard
class ChromeBluetoothDeviceJni implements ChromeBluetoothDevice.Natives {
    /**
     * getInstance returns this test double only while GEN_JNI.TESTING_ENABLED is true. Null means
     * none is set.
     */
    private static ChromeBluetoothDevice.Natives testInstance;

    @Override
    public void createGattRemoteService(long nativeChromeBluetoothDeviceAndroid, ChromeBluetoothDevice caller,
            String instanceId, Wrappers.BluetoothGattServiceWrapper service) {
        // The instanceId string and the service wrapper go to GEN_JNI unchanged, and neither is
        // checked for null here.
        GEN_JNI.org_chromium_device_bluetooth_ChromeBluetoothDevice_createGattRemoteService(
                nativeChromeBluetoothDeviceAndroid, caller, instanceId, service);
    }

    @Override
    public void onGattServicesDiscovered(long nativeChromeBluetoothDeviceAndroid, ChromeBluetoothDevice caller) {
        GEN_JNI.org_chromium_device_bluetooth_ChromeBluetoothDevice_onGattServicesDiscovered(
                nativeChromeBluetoothDeviceAndroid, caller);
    }

    @Override
    public void onConnectionStateChange(long nativeChromeBluetoothDeviceAndroid, ChromeBluetoothDevice caller,
            int status, boolean connected) {
        // The int status and the boolean connected are separate arguments, so a status value is
        // forwarded whether connected is true or false.
        GEN_JNI.org_chromium_device_bluetooth_ChromeBluetoothDevice_onConnectionStateChange(
                nativeChromeBluetoothDeviceAndroid, caller, status, connected);
    }

    public static ChromeBluetoothDevice.Natives getInstance() {
        // A non-null testInstance wins only while GEN_JNI.TESTING_ENABLED is true. If GEN_JNI.REQUIRE_MOCK is also true,
        // having no testInstance throws instead of falling back.
        if (GEN_JNI.TESTING_ENABLED) {
            if (ChromeBluetoothDeviceJni.testInstance != null) {
                return ChromeBluetoothDeviceJni.testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native implementation for org.chromium.device.bluetooth.ChromeBluetoothDevice.Natives. The current configuration requires all native implementations to have a mock instance.");
            }
        }
        // This check runs only when no test double was returned, and it comes before the bridge is
        // built.
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new ChromeBluetoothDeviceJni();
    }
}
