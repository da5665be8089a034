// Plain stand-in for CyberGarage UPnP's ControlPoint (org.cybergarage.upnp, not served): a UPnP
// control point commands devices on the local network, which this stand-in does not reach, so it
// finds no renderer and tells its listeners of none.
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;

public class ControlPoint {
    public void addDeviceChangeListener(DeviceChangeListener listener) {
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }
}
