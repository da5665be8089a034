/*
 * Static helpers that build Android drawables for view backgrounds. They cover state lists that
 * swap drawables or colors on press or selection, rounded, stroked and per-corner
 * GradientDrawables, and a ripple tinted with ThemeColors.RIPPLE. Each call builds a new drawable
 * object, but drawables passed in as arguments go into the result by reference.
 */
package alook.browser.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

// Drawable creation utilities
public abstract class DrawableFactory {

    /**
     * StateListDrawable uses the first added state set that matches. The pressed entry therefore
     * has to come before the empty catch-all, because an empty set matches every state and would
     * hide the pressed drawable.
     */
    public static StateListDrawable createPressedStateDrawable(Drawable nonPressed, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, nonPressed);
        return drawable;
    }

    /**
     * Same first-match ordering as the pressed helper, but the two drawables are ColorDrawables
     * made from the given colors.
     */
    public static StateListDrawable createColorStateDrawable(int normalColor, int pressedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        ColorDrawable normalDrawable = new ColorDrawable(normalColor);
        ColorDrawable pressedDrawable = new ColorDrawable(pressedColor);

        // Set pressed state color
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        // Default state
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    /**
     * cornerRadius is in pixels and rounds all four corners. For example, WHITE with 8 gives a
     * white rectangle with 8px corners.
     */
    public static GradientDrawable createRoundedRect(int color, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }

    /**
     * No fill color is set, so the drawable only carries the corner radius until a caller sets a
     * color.
     */
    public static GradientDrawable createCornerDrawable(int cornerRadiusInPx) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(cornerRadiusInPx);
        return background;
    }

    /**
     * strokeWidth and radius are in pixels, and the outline is drawn in outlineColor around the
     * fill color.
     */
    public static GradientDrawable createStrokedRect(int color, int strokeWidth, int outlineColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);                     // fill
        drawable.setStroke(strokeWidth, outlineColor); // border
        drawable.setCornerRadius(radius);             // rounded corners
        return drawable;
    }

    /**
     * The mask limits where the ripple is drawn. The content layer is null, so nothing is drawn
     * under the ripple.
     */
    public static RippleDrawable createRippleDrawable(Drawable mask) {

        int rippleColor = ThemeColors.RIPPLE;
        RippleDrawable rippleDrawable = new RippleDrawable(
                ColorStateList.valueOf(rippleColor),
                mask,
                null
        );

        return rippleDrawable;
    }

    /**
     * Selected is checked before pressed and both use selectedDrawable, so a pressed item looks
     * the same as a selected one. The empty set comes last and catches every other state.
     */
    public static StateListDrawable createSelectedStateDrawable(Drawable deselectedDrawable, Drawable selectedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        drawable.addState(new int[]{}, deselectedDrawable);
        return drawable;
    }

    /**
     * Create a GradientDrawable with rounded top corners only.
     * @param baseColor Fill color for the drawable
     * @param cornerRadiusPx Corner radius in pixels for top corners
     * @return New GradientDrawable with rounded top corners
     */
    public static GradientDrawable createUniformCornerDrawable(int baseColor, int cornerRadiusPx) {
        // The radii are x,y pairs per corner. For example, 12 gives {12,12, 12,12, 0,0, 0,0}, so
        // only the two top corners are rounded.
        return createCornerRadiiDrawable(
                baseColor,
                new float[]{
                        cornerRadiusPx, cornerRadiusPx,  // top-left
                        cornerRadiusPx, cornerRadiusPx,  // top-right
                        0, 0,                            // bottom-right
                        0, 0                             // bottom-left
                }
        );
    }

    /**
     * radii must hold eight values: an x and y radius for each corner, ordered top-left,
     * top-right, bottom-right, bottom-left.
     */
    public static GradientDrawable createCornerRadiiDrawable(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }


}
