/*
 * Declares an interface that takes a SerialPortManagerClient in M and replies with a
 * SerialPortInfo array in B0. In c1 it takes a token, a flag, options, a client and a watcher,
 * then replies with a SerialPort.
 */
package org.chromium.device.mojom;

import org.chromium.mojo.bindings.Callbacks;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo_base.mojom.UnguessableToken;

public interface SerialPortManager extends Interface {


    public interface GetDevicesResponse extends Callbacks.Callback1<SerialPortInfo[]> { }


    public interface OpenPortResponse extends Callbacks.Callback1<SerialPort> { }


    void M(SerialPortManagerClient client);


    void B0(GetDevicesResponse callback);


    void c1(UnguessableToken token, boolean useAlternatePath, SerialConnectionOptions options, SerialPortClient client, SerialPortConnectionWatcher watcher, OpenPortResponse callback);


    interface Proxy extends SerialPortManager, Interface.Proxy { }
}
