/*
 * Lazily creates one Otto Bus on the first getBus call and returns that same instance afterwards.
 */
package alook.browser.utils;

import com.squareup.otto.Bus;

public abstract class EventBusHolder {

    private static Bus bus;

    public static Bus getBus() {
        if (bus == null) {
            bus = new Bus();
        }
        return bus;
    }

}
