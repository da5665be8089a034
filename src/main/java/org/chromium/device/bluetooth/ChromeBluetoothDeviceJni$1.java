/*
 * An empty class that implements JniStaticTestMocker for ChromeBluetoothDevice.Natives and adds no
 * members.
 */
package org.chromium.device.bluetooth;

import org.chromium.base.JniStaticTestMocker;

class ChromeBluetoothDeviceJni$1 implements JniStaticTestMocker<ChromeBluetoothDevice.Natives> {}
