// Stand-in for Anko's dimensions (org.jetbrains.anko.dip, px2dip; Anko isn't served by any
// registry): density-independent pixels to pixels and back, from the display's density.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Int = context.dip(value)
fun Fragment.dip(value: Int): Int = requireContext().dip(value)
fun Fragment.dip(value: Float): Int = requireContext().dip(value)
fun AnkoContext<*>.dip(value: Int): Int = ctx.dip(value)
fun AnkoContext<*>.dip(value: Float): Int = ctx.dip(value)

fun Context.px2dip(px: Int): Float = px.toFloat() / resources.displayMetrics.density
