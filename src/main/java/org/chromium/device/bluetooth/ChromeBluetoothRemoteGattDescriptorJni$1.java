/*
 * An empty class that implements JniStaticTestMocker for
 * ChromeBluetoothRemoteGattDescriptor.Natives and adds no members.
 */
package org.chromium.device.bluetooth;

import org.chromium.base.JniStaticTestMocker;

class ChromeBluetoothRemoteGattDescriptorJni$1
        implements JniStaticTestMocker<ChromeBluetoothRemoteGattDescriptor.Natives> {}
