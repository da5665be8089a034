/*
 * Styles a bottom sheet dialog on its first pre-draw pass, after layout, and then unregisters
 * itself. It finds the design_bottom_sheet FrameLayout under the anchor's root view and clears its
 * background. It then follows the layout params to the BottomSheetBehavior, pins the peek height
 * to the sheet view's laid-out height and turns off hiding. Once the behavior is found, it also
 * applies the navigation bar color to the host's dialog window. Removal uses the observer passed
 * to the constructor unless that observer has died.
 */
package alook.browser.menu;

import alook.browser.R;
import alook.browser.UiUtils;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;


public final class DialogSheetPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final View anchorView;
    /**
     * Supplies the dialog whose window gets the navigation bar color; the host may have no dialog
     * yet, and that case is skipped.
     */
    final PreviewFragment dialogHost;
    final View sheetView;
    final ViewTreeObserver observer;

    public DialogSheetPreDrawListener(View view, ViewTreeObserver aliveObserver, View upView, PreviewFragment dialog) {
        this.sheetView = view;
        this.observer = aliveObserver;
        this.anchorView = upView;
        this.dialogHost = dialog;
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
            // Color 0 is fully transparent, so only what the sheet view itself draws is visible.
            inspectSheet.setBackgroundColor(0);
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
                foundBehavior = (BottomSheetBehavior<View>) behaviorX;
            }
            if (foundBehavior != null) {
                foundBehavior.setPeekHeight(sheetView.getHeight());
                // With hiding off, a downward drag stops at the peek height instead of dismissing
                // the sheet.
                foundBehavior.setHideable(false);
                // The bar color is applied only when a BottomSheetBehavior was found; a null
                // dialog or a null window skips it.
                Dialog dialog = dialogHost.getDialog();
                if (dialog != null) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        UiUtils.applyNavigationBarColor(window);
                    }
                }
            }
        }
        ViewTreeObserver viewTreeObserver = this.observer;
        // Removing a listener from a dead observer throws, so the sheet view's live observer is
        // used instead.
        if (!viewTreeObserver.isAlive()) {
            viewTreeObserver = this.sheetView.getViewTreeObserver();
        }

        viewTreeObserver.removeOnPreDrawListener(this);
        return true;
    }
}
