/*
 * Abstract Fragment base holding one HomeFragmentDelegate through a getter and setter.
 * getHomeDelegate returns null until setHomeDelegate has been called.
 */
package alook.browser.homepage;

import androidx.fragment.app.Fragment;

public abstract class HomeFragmentBase extends Fragment {
    private HomeFragmentDelegate homeDelegate;

    public final HomeFragmentDelegate getHomeDelegate() {
        return this.homeDelegate;
    }

    public final void setHomeDelegate(HomeFragmentDelegate homeFragmentDelegate) {
        this.homeDelegate = homeFragmentDelegate;
    }
}
