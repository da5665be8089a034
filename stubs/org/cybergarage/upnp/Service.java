// Plain stand-in for CyberGarage UPnP's Service (org.cybergarage.upnp, not served): a device's
// service of a type, whose actions are named by the caller.
package org.cybergarage.upnp;

public class Service {
    private final String serviceType;

    Service(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public Action getAction(String name) {
        return new Action();
    }
}
