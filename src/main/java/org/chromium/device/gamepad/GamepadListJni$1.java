/*
 * An empty class that implements JniStaticTestMocker for GamepadList.Natives and adds no members.
 */
package org.chromium.device.gamepad;

import org.chromium.base.JniStaticTestMocker;

class GamepadListJni$1 implements JniStaticTestMocker<GamepadList.Natives> {}
