// Stand-in for Chromium's org.chromium.content_public.browser.WebContents (not served); only named
// as a type here.
package org.chromium.content_public.browser;

public interface WebContents {
}
