// Stand-in for Chromium's org.chromium.components.navigation_interception.InterceptNavigationDelegate
// (not served); only named as a type here.
package org.chromium.components.navigation_interception;

public interface InterceptNavigationDelegate {
}
