// Stand-in for Chromium's org.chromium.base.JniStaticTestMocker (not served): the hook through which
// a JNI class takes another implementation of its natives.
package org.chromium.base;

public interface JniStaticTestMocker<T> {
    default void setInstanceForTesting(T instance) {
    }
}
