package alook.browser.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Helpers to show and hide the soft keyboard for a view.
 */
public abstract class KeyboardUtils {

    // Helper function to hide the keyboard
    public static boolean hideKeyboard(View view) {
        // A null view returns false; otherwise the result of hideSoftInputFromWindow is returned,
        // with no extra hide flags.
        if (view == null) return false;
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    // Helper function to show the keyboard
    public static void showKeyboard(View view) {
        // A null view or a missing input service does nothing, and nothing is reported.
        if (view == null) return;
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
