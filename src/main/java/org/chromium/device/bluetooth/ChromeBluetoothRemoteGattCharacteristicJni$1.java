/*
 * An empty class that implements JniStaticTestMocker for
 * ChromeBluetoothRemoteGattCharacteristic.Natives and adds no members.
 */
package org.chromium.device.bluetooth;

import org.chromium.base.JniStaticTestMocker;

class ChromeBluetoothRemoteGattCharacteristicJni$1
        implements JniStaticTestMocker<ChromeBluetoothRemoteGattCharacteristic.Natives> {}
