/*
 * Measures the default display once into a static Point shared by both getters, then reuses it for
 * every later call, whatever context is passed.
 */
package alook.browser.video;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public abstract class ScreenSize {
    /**
     * Null until the first getter call and never refreshed afterwards, so later size changes are
     * not seen.
     */
    private static Point point;

    public static int getScreenHeight(Context context) {
        if (point == null) {
            point = new Point();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    public static int getScreenWidth(Context context) {
        if (point == null) {
            point = new Point();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getSize(point);
        }
        return point.x;
    }
}
