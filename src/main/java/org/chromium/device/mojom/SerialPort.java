/*
 * Declares a Mojo interface whose calls carry data-pipe handles, options, control-signal structs
 * and callback objects. Each method that takes a callback receives its reply through that
 * callback, while X1 and f0 return nothing. Proxy joins the interface to Interface.Proxy so that
 * one object can serve as both.
 */
package org.chromium.device.mojom;

import org.chromium.mojo.bindings.Callbacks;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.system.DataPipe;

public interface SerialPort extends Interface {


    /**
     * The manager for SerialPort, taken from SerialPort_Internal, pairs the interface with its
     * Proxy type.
     */
    public static final Interface.Manager<SerialPort, SerialPort.Proxy> V =
            SerialPort_Internal.a;


    /**
     * Callback0 replies carry no value, so they only report that a reply arrived; the Callback1
     * types deliver one value.
     */
    public interface DrainResponse extends Callbacks.Callback0 { }



    public interface FlushResponse extends Callbacks.Callback0 { }



    public interface GetControlSignalsResponse extends Callbacks.Callback1<SerialPortControlSignals> { }



    public interface SetControlSignalsResponse extends Callbacks.Callback1<Boolean> { }


    public interface GetPortInfoResponse extends Callbacks.Callback1<SerialConnectionInfo> { }



    public interface CloseResponse extends Callbacks.Callback0 { }



    public interface ConfigurePortResponse extends Callbacks.Callback1<Boolean> { }


    void X1(DataPipe.ConsumerHandle readPipe);


    void f0(DataPipe.ProducerHandle writePipe);


    void q(GetPortInfoResponse callback);


    void A1(SerialConnectionOptions options, ConfigurePortResponse callback);


    void q1(int which, FlushResponse callback);


    void V0(DrainResponse callback);


    void z1(GetControlSignalsResponse callback);


    void u(SerialHostControlSignals signals, SetControlSignalsResponse callback);


    void z0(CloseResponse callback);


    interface Proxy extends SerialPort, Interface.Proxy { }
}
