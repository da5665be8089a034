/*
 * Declares an interface with no methods of its own, so only its Proxy type and control messages
 * apply; X supplies its manager.
 */
package org.chromium.device.mojom;

import org.chromium.mojo.bindings.Interface;

public interface SerialPortConnectionWatcher extends Interface {


    public static final Interface.Manager<SerialPortConnectionWatcher, SerialPortConnectionWatcher.Proxy> X =
            SerialPortConnectionWatcher_Internal.a;


    interface Proxy extends SerialPortConnectionWatcher, Interface.Proxy { }
}
