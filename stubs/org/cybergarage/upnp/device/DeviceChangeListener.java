// Stand-in for CyberGarage UPnP's DeviceChangeListener (org.cybergarage.upnp.device, not served):
// told when a control point finds a device and when one leaves.
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {
    void deviceAdded(Device device);

    void deviceRemoved(Device device);
}
