/*
 * Declares three notifications, for a device added, removed or changed, each carrying that
 * device's HidDeviceInfo.
 */
package org.chromium.device.mojom;

import org.chromium.mojo.bindings.Interface;

public interface HidManagerClient
    extends Interface {







  void onDeviceAdded (HidDeviceInfo deviceInfo);




  void onDeviceRemoved (HidDeviceInfo deviceInfo);




  void onDeviceChanged (HidDeviceInfo deviceInfo);




  public static interface Proxy extends HidManagerClient, org.chromium.mojo.bindings.Interface.Proxy {
  }
}
