/*
 * Holds one int set at construction and exposes it read-only through getValue.
 */
package alook.browser;

public final class CounterHolder {

    public CounterHolder(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    private int value;
}
