/*
 * An empty class that implements JniStaticTestMocker for ChromeBluetoothRemoteGattService.Natives
 * and adds no members.
 */
package org.chromium.device.bluetooth;

import org.chromium.base.JniStaticTestMocker;

class ChromeBluetoothRemoteGattServiceJni$1 implements JniStaticTestMocker<ChromeBluetoothRemoteGattService.Natives> {}
