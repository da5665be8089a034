// Plain stand-in for CyberGarage UPnP's Action (org.cybergarage.upnp, not served): keeps the
// argument values set on it; postControlAction reaches no device here and answers false.
package org.cybergarage.upnp;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    private final Service service;
    private final String name;
    private final Map<String, String> arguments = new LinkedHashMap<>();

    Action(Service service, String name) {
        this.service = service;
        this.name = name;
    }

    public void setArgumentValue(String argument, String value) {
        arguments.put(argument, value);
    }

    public boolean postControlAction() {
        return false;
    }
}
