/*
 * Implements GamepadList.Natives by passing one gamepad's state to a static GEN_JNI function. The
 * state includes its slot index, connection, identity, timestamp, button and axis arrays, and
 * supported-button mask. getInstance returns a stored test double while testing is enabled, and
 * otherwise returns a new bridge after a native-library load check.
 */
package org.chromium.device.gamepad;

import org.chromium.base.NativeLibraryLoadedStatus;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;

@CheckDiscard
class GamepadListJni implements GamepadList.Natives {
    /**
     * getInstance returns this test double only while GEN_JNI.TESTING_ENABLED is true. Null means
     * none is set.
     */
    private static GamepadList.Natives testInstance;

    @Override
    public void setGamepadData(GamepadList caller, long nativeGamepadListAndroid, int index, boolean connected,
            boolean mapping, String id, int vid, int pid, long timestamp, float[] buttonData, float[] axisData,
            int supportedButtonsMask) {
        // Here the caller comes before the long handle, the reverse of the Bluetooth bridges. The
        // order must match the GEN_JNI signature exactly.
        GEN_JNI.org_chromium_device_gamepad_GamepadList_setGamepadData(caller, nativeGamepadListAndroid, index,
                connected, mapping, id, vid, pid, timestamp, buttonData, axisData, supportedButtonsMask);
    }

    public static GamepadList.Natives getInstance() {
        // A testInstance is used only while GEN_JNI.TESTING_ENABLED is true. If GEN_JNI.REQUIRE_MOCK is also true, having
        // none throws.
        if (GEN_JNI.TESTING_ENABLED) {
            if (GamepadListJni.testInstance != null) {
                return GamepadListJni.testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native implementation for org.chromium.device.gamepad.GamepadList.Natives. The current configuration requires all native implementations to have a mock instance.");
            }
        }
        // This line is reached outside testing, or with no double and REQUIRE_MOCK false. It
        // checks load status before the bridge is built.
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new GamepadListJni();
    }
}
