/*
 * One callback passing a selected URL string; HomeFragmentBase holds an instance.
 */
package alook.browser.homepage;

public interface HomeFragmentDelegate {
    void onUrlSelected(String url);
}
