// Plain stand-in for CyberGarage UPnP's Device (org.cybergarage.upnp, not served): a device's type,
// friendly name and services, as its description names them.
package org.cybergarage.upnp;

import java.util.List;

public class Device {
    private final String deviceType;
    private final String friendlyName;
    private final List<Service> services;

    Device(String deviceType, String friendlyName, List<Service> services) {
        this.deviceType = deviceType;
        this.friendlyName = friendlyName;
        this.services = services;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /** The service of that type, or null. */
    public Service getService(String serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) return service;
        }
        return null;
    }
}
