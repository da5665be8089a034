// Plain stand-in for CyberGarage UPnP's Action (org.cybergarage.upnp, not served): posting it would
// command a device, which this stand-in does not reach, so postControlAction answers false.
package org.cybergarage.upnp;

public class Action {
    public void setArgumentValue(String argument, String value) {
    }

    public boolean postControlAction() {
        return false;
    }
}
