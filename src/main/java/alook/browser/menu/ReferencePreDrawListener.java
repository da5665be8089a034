/*
 * On the first pre-draw pass, asks the owner's back-forward sheet to adjust itself, then removes
 * this listener from the observer it was given.
 */
package alook.browser.menu;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public final class ReferencePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final View view;
    final ViewTreeObserver observer;
    final NavigationSheetFragment owner;

    public ReferencePreDrawListener(View view, ViewTreeObserver observer, NavigationSheetFragment owner){
        this.view = view;
        this.observer = observer;
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        // The sheet is held weakly and may already be gone; a missing reference or a cleared sheet
        // skips the adjustment.
        WeakReference<BackForwardMenu> sheetRef = this.owner.getSheetRef();
        if (sheetRef != null) {
            BackForwardMenu sheetDialog = sheetRef.get();
            if (sheetDialog != null) {
                sheetDialog.adjustSheet();
            }
        }
        ViewTreeObserver treeObserver = this.observer;
        // A dead observer throws on removal, so the view's current observer is used.
        if (!treeObserver.isAlive()) {
            treeObserver = this.view.getViewTreeObserver();
        }

        treeObserver.removeOnPreDrawListener(this);
        return true;
    }
}
