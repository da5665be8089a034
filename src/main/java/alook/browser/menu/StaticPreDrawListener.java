/*
 * On the first pre-draw pass, after layout, scrolls the owner's tab tray to the current tab, then
 * unregisters itself so it runs only once.
 */
package alook.browser.menu;

import android.view.View;
import android.view.ViewTreeObserver;

public final class StaticPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final View view;
    final ViewTreeObserver observer;
    final TabTrayFragment owner;

    public StaticPreDrawListener(View view, ViewTreeObserver observer, TabTrayFragment owner){
        this.view = view;
        this.observer = observer;
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        this.owner.scrollToCurrentTab();
        ViewTreeObserver treeObserver = this.observer;
        // Falls back to the view's live observer, because removing a listener from a dead one
        // throws.
        if (!treeObserver.isAlive()) {
            treeObserver = this.view.getViewTreeObserver();
        }

        treeObserver.removeOnPreDrawListener(this);
        return true;
    }
}
