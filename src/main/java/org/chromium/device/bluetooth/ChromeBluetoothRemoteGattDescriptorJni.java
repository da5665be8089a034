/*
 * Implements ChromeBluetoothRemoteGattDescriptor.Natives by forwarding write and read results to
 * static GEN_JNI functions for a native descriptor named by a long handle. The arguments keep
 * their order and values. getInstance returns a stored test double while testing is enabled, and
 * otherwise returns a new bridge after checking native-library load status.
 */
package org.chromium.device.bluetooth;

import org.chromium.base.NativeLibraryLoadedStatus;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;

@CheckDiscard
class ChromeBluetoothRemoteGattDescriptorJni implements ChromeBluetoothRemoteGattDescriptor.Natives {
    /**
     * getInstance returns this test double only while GEN_JNI.TESTING_ENABLED is true. It stays
     * null when no double is set.
     */
    private static ChromeBluetoothRemoteGattDescriptor.Natives testInstance;

    @Override
    public void onWrite(long nativeChromeBluetoothRemoteGattDescriptorAndroid,
            ChromeBluetoothRemoteGattDescriptor caller, int status) {
        // The write result carries only the int status. Any status value is passed on without
        // being interpreted here.
        GEN_JNI.org_chromium_device_bluetooth_ChromeBluetoothRemoteGattDescriptor_onWrite(
                nativeChromeBluetoothRemoteGattDescriptorAndroid, caller, status);
    }

    @Override
    public void onRead(long nativeChromeBluetoothRemoteGattDescriptorAndroid,
            ChromeBluetoothRemoteGattDescriptor caller, int status, byte[] value) {
        // The read bytes are passed as the same array reference together with the status. A null
        // array is not treated specially here.
        GEN_JNI.org_chromium_device_bluetooth_ChromeBluetoothRemoteGattDescriptor_onRead(
                nativeChromeBluetoothRemoteGattDescriptorAndroid, caller, status, value);
    }

    public static ChromeBluetoothRemoteGattDescriptor.Natives getInstance() {
        // A testInstance replaces the bridge only while GEN_JNI.TESTING_ENABLED is true. If GEN_JNI.REQUIRE_MOCK is also
        // true, its absence throws.
        if (GEN_JNI.TESTING_ENABLED) {
            if (ChromeBluetoothRemoteGattDescriptorJni.testInstance != null) {
                return ChromeBluetoothRemoteGattDescriptorJni.testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native implementation for org.chromium.device.bluetooth.ChromeBluetoothRemoteGattDescriptor.Natives. The current configuration requires all native implementations to have a mock instance.");
            }
        }
        // This is the non-test path, or testing with no double and REQUIRE_MOCK false. It checks
        // load status before building the bridge.
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new ChromeBluetoothRemoteGattDescriptorJni();
    }
}
