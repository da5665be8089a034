// Stand-in for Anko's org.jetbrains.anko.design coordinatorLayout and _CoordinatorLayout (Anko isn't
// served by any registry): an androidx CoordinatorLayout whose children get its LayoutParams.
package org.jetbrains.anko.design

import android.content.Context
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

open class _CoordinatorLayout(ctx: Context) : CoordinatorLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: CoordinatorLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = CoordinatorLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

inline fun Context.coordinatorLayout(init: _CoordinatorLayout.() -> Unit = {}): CoordinatorLayout =
    ankoView({ _CoordinatorLayout(it) }, 0, init)
