// Stand-in for Chromium's org.chromium.base.Callback (not served).
package org.chromium.base;

public interface Callback<T> {
    void onResult(T result);
}
