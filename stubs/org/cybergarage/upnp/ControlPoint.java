// Plain stand-in for CyberGarage UPnP's ControlPoint (org.cybergarage.upnp, not served): a UPnP
// control point talks to devices on the local network, which this stand-in does not reach; it
// keeps the listeners that the app adds, and start finds no renderer since none answers it.
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControlPoint {
    private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean running;

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        listeners.add(listener);
    }

    public boolean start() {
        running = true;
        return true;
    }

    public boolean stop() {
        running = false;
        return true;
    }
}
