/*
 * Runs once, on the next pre-draw pass after it is added, when layout has already finished and
 * view heights are known. The lookup goes from the anchor's root view to the design_bottom_sheet
 * FrameLayout, then to its CoordinatorLayout.LayoutParams, then to their behavior. A failure at
 * any step skips only the peek change. Removal uses the observer handed to the constructor while
 * that observer is still alive.
 */
package alook.browser.bottomsheet;

import alook.browser.R;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * One-shot pre-draw listener that finds the design_bottom_sheet FrameLayout under the anchor's
 * root and passes sheetView's height to its BottomSheetBehavior through setPeekHeight. It then unregisters
 * itself.
 */
public final class BottomSheetPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final View anchorView;
    final View sheetView;
    /**
     * The observer this listener is removed from, so removal targets the one it was added to
     * rather than whatever the view holds later.
     */
    final ViewTreeObserver observer;

    public BottomSheetPreDrawListener(View view, ViewTreeObserver aliveObserver, View childView) {
        this.sheetView = view;
        this.observer = aliveObserver;
        this.anchorView = childView;
    }

    @Override
    public boolean onPreDraw() {
        View sheetView = this.sheetView;
        FrameLayout inspectSheet;
        View view = this.anchorView.getRootView();
        if (view == null) {
            inspectSheet = null;
        } else {
            View targetSheet = view.findViewById(R.id.design_bottom_sheet);
            inspectSheet = (FrameLayout) (!(targetSheet instanceof FrameLayout)?null:targetSheet);
        }
        if (inspectSheet != null) {
            ViewGroup.LayoutParams lap = inspectSheet.getLayoutParams();
            CoordinatorLayout.LayoutParams coordinatorLayoutParams;
            if (lap instanceof CoordinatorLayout.LayoutParams) {
                coordinatorLayoutParams = (CoordinatorLayout.LayoutParams)lap;
            } else {
                coordinatorLayoutParams = null;
            }

            CoordinatorLayout.Behavior behaviorX;
            if (coordinatorLayoutParams == null) {
                behaviorX = null;
            } else {
                behaviorX = coordinatorLayoutParams.getBehavior();
            }

            BottomSheetBehavior<View> foundBehavior;
            if (!(behaviorX instanceof BottomSheetBehavior) ) {
                foundBehavior = null;
            } else {
               foundBehavior = (BottomSheetBehavior<View>)behaviorX;
            }
            if (foundBehavior != null) {
                // Because layout is done, getHeight is the real laid-out height: a 600px sheet
                // view gives a 600px peek, so the collapsed sheet shows the whole view.
                foundBehavior.setPeekHeight(sheetView.getHeight());
            }
        }
        ViewTreeObserver viewTreeObserver = this.observer;
        // A ViewTreeObserver that is no longer alive throws when used, so the sheet view's current
        // observer is used instead.
        if (!viewTreeObserver.isAlive()) {
            viewTreeObserver = this.sheetView.getViewTreeObserver();
        }

        viewTreeObserver.removeOnPreDrawListener(this);
        // Returning true lets the current drawing pass go ahead; the listener never cancels a
        // frame.
        return true;
    }
}
