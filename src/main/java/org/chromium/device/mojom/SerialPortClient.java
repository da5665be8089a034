/*
 * Declares an interface with two one-way calls, A and j4, each taking one int and sending no
 * reply; W is its manager.
 */
package org.chromium.device.mojom;

import org.chromium.mojo.bindings.Interface;

public interface SerialPortClient extends Interface {


    public static final Interface.Manager<SerialPortClient, SerialPortClient.Proxy> W =
            SerialPortClient_Internal.a;


    void A(int error);


    void j4(int error);


    interface Proxy extends SerialPortClient, Interface.Proxy { }
}
