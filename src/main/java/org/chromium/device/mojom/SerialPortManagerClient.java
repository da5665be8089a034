/*
 * Declares an interface with two one-way calls, K1 and U0, each receiving one SerialPortInfo and
 * sending no reply; Y is its manager.
 */
package org.chromium.device.mojom;

import org.chromium.mojo.bindings.Interface;

public interface SerialPortManagerClient extends Interface {


    public static final Interface.Manager<SerialPortManagerClient, SerialPortManagerClient.Proxy> Y =
            SerialPortManagerClient_Internal.a;


    void K1(SerialPortInfo port);


    void U0(SerialPortInfo port);


    interface Proxy extends SerialPortManagerClient, Interface.Proxy { }
}
