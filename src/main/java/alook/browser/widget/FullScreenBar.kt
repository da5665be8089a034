/*
 * Lays out the toolbar shown during full-screen browsing. Refresh, back and forward icons are
 * grouped in the middle, an exit label sits at the start, and a Done label sits at the end. Each
 * control only calls one of five lateinit callbacks. The owner must set all of them before the bar
 * receives clicks, or the tap throws.
 */
package alook.browser.widget

import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.sideMargin
import alook.browser.setBorderlessBackground
import alook.browser.setStrokeLight
import alook.browser.setTextSizeSp
import alook.browser.utils.ThemeColors

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.wrapContent

class FullScreenBar(ctx: Context) : _FrameLayout(ctx) {
	lateinit var doneCallback: () -> Unit
	lateinit var backCallback: () -> Unit
	lateinit var forwardCallback: () -> Unit
	lateinit var quitCallback: () -> Unit
	lateinit var refreshCallback: () -> Unit

	init {
		backgroundColor = -11250604
		imageButton {
			imageTintList = ColorStateList.valueOf(Color.WHITE)
			setBorderlessBackground()
			setOnClickListener {
				refreshCallback()
			}
			setImageResource(R.drawable.bottom_refresh)
		}.lparams(width = bottomBarHeight, height = matchParent) {
			gravity = Gravity.CENTER
		}
		imageButton {
			imageTintList = ColorStateList.valueOf(Color.WHITE)
			setBorderlessBackground()
			setOnClickListener {
				backCallback()
			}
			setImageResource(R.drawable.bottom_back)
		}.lparams(width = bottomBarHeight, height = matchParent) {
			gravity = Gravity.CENTER
			// A centered child in a FrameLayout is shifted by its margins. A marginEnd of one
			// bottomBarHeight therefore puts back directly beside refresh on the start side.
			marginEnd = bottomBarHeight
		}
		imageButton {
			imageTintList = ColorStateList.valueOf(Color.WHITE)
			setBorderlessBackground()
			setOnClickListener {
				forwardCallback()
			}
			setImageResource(R.drawable.bottom_forward)
		}.lparams(width = wrapContent, height = matchParent) {
			gravity = Gravity.CENTER
			// marginStart likewise pushes forward one bottomBarHeight toward the end side of
			// refresh. Unlike the other two icons, it is wrap-content wide.
			marginStart = bottomBarHeight
		}

		val quitText: String? = AppGlobals.appContext.getString(R.string.exit_fullscreen)
		ankoView({ TextView(it, null) }, theme = 0) {
			if (quitText != null)
				text = quitText
			gravity = Gravity.CENTER
			setTextSizeSp(17.5f)
			singleLine = true
			setStrokeLight()
			setTextColor(ThemeColors.createButtonColors(Color.WHITE, -8553091, -8553091))
			setPadding(dip(12), 0, dip(12), 0)
			setBorderlessBackground()
			setOnClickListener {
				quitCallback()
			}
		}.lparams(width = wrapContent, height = matchParent) {
			// With no gravity set, the exit label sits at the start edge, inset by sideMargin.
			marginStart = sideMargin
		}

		val doneText: String? = AppGlobals.appContext.getString(R.string.done)
		ankoView({ TextView(it, null) }, theme = 0) {
			if (doneText != null)
				text = doneText
			gravity = Gravity.CENTER
			setTextSizeSp(17.5f)
			singleLine = true
			setStrokeLight()
			setTextColor(ThemeColors.createButtonColors(Color.WHITE, -8553091, -8553091))
			setPadding(dip(12), 0, dip(12), 0)
			setBorderlessBackground()
			setOnClickListener {
				doneCallback()
			}
		}.lparams(width = wrapContent, height = matchParent) {
			// END gravity pins Done to the edge opposite the exit label.
			gravity = Gravity.END
			marginEnd = sideMargin
		}
	}
}
