// Stand-in for Anko's org.jetbrains.anko.AnkoContext (Anko isn't served by any registry): a
// ViewManager that holds the one view built on it, and sets it as an Activity's content when asked.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) =
        throw UnsupportedOperationException("AnkoContext holds one view and lays nothing out")

    override fun removeView(view: View) =
        throw UnsupportedOperationException("AnkoContext holds one view and removes none")

    companion object {
        fun create(ctx: Context, setContentView: Boolean = false): AnkoContext<Context> =
            AnkoContextImpl(ctx, ctx, setContentView)

        /** The owner (e.g. a RecyclerView's parent) is kept, but the view is not added to it. */
        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
            AnkoContextImpl(ctx, owner, setContentView)
    }
}

internal class AnkoContextImpl<T>(
    override val ctx: Context,
    override val owner: T,
    private val setContentView: Boolean
) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("No view was built on this AnkoContext")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        check(myView == null) { "This AnkoContext already holds a view" }
        myView = view
        if (setContentView) setContent(ctx, view)
    }

    private fun setContent(context: Context, view: View) {
        when (context) {
            is Activity -> context.setContentView(view)
            is ContextWrapper -> setContent(context.baseContext, view)
            else -> throw IllegalStateException("$context is not an Activity")
        }
    }
}
