/*
 * Declares the requests a client sends to list HID devices and open a connection, each answered
 * through a one-argument callback interface.
 */
package org.chromium.device.mojom;

import org.chromium.mojo.bindings.AssociatedInterfaceNotSupported;
import org.chromium.mojo.bindings.Callbacks;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.InterfaceRequest;

public interface HidManager
    extends Interface {

  public interface GetDevicesResponse extends Callbacks.Callback1<HidDeviceInfo[]> { }




  void getDevices (GetDevicesResponse callback);


  public interface ConnectResponse extends Callbacks.Callback1<HidConnection> { }




  /**
   * The HidConnection arrives later through ConnectResponse rather than as a return value.
   */
  void connect (String physicalDeviceId,HidConnectionClient connection,HidConnectionWatcher watcher,boolean allowProtectedReports,boolean allowFidoReports,ConnectResponse callback);


  public interface GetDevicesAndSetClientResponse extends Callbacks.Callback1<HidDeviceInfo[]> { }




  void getDevicesAndSetClient (AssociatedInterfaceNotSupported client,GetDevicesAndSetClientResponse callback);


  void bind (InterfaceRequest<HidManager> request);




  /**
   * Proxy joins this interface with Interface.Proxy, so one type carries both sets of methods.
   */
  public static interface Proxy extends HidManager, org.chromium.mojo.bindings.Interface.Proxy {
  }
}
