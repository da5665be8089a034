// Stand-in for Chromium's org.chromium.device.gamepad.GamepadList (not served): the Java side of a device
// binding, kept to the natives interface that its JNI class in the tree implements.
package org.chromium.device.gamepad;

class GamepadList {
    interface Natives {
        void setGamepadData(GamepadList caller, long nativeGamepadListAndroid, int index, boolean connected, boolean mapping, String id, int vid, int pid, long timestamp, float[] buttonData, float[] axisData, int supportedButtonsMask);
    }
}
