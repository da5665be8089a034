/*
 * An empty class that implements JniStaticTestMocker for ChromeBluetoothAdapter.Natives and adds
 * no members.
 */
package org.chromium.device.bluetooth;

import org.chromium.base.JniStaticTestMocker;

class ChromeBluetoothAdapterJni$1 implements JniStaticTestMocker<ChromeBluetoothAdapter.Natives> {}
