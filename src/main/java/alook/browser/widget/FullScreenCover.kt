/*
 * Places two 25 dp tap strips along the top and bottom edges of a full-screen page and reports
 * which one was tapped. Until the hasClickFullscreenToolbar preference is set, the strips are red
 * and a dark hint fills the space between them. The first tap records the preference and clears
 * that look.
 */
package alook.browser.widget

import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.setHidden

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.withAlpha

class FullScreenCover(ctx: Context) : _FrameLayout(ctx) {
	lateinit var coverClickCallback: (top: Boolean) -> Unit
	var topCover: View
	var bottomCover: View
	var hintTextView: TextView? = null

	init {
		val cover = context.dip(25)
		// Read once here to decide the colors. handleCoverClick re-reads it, so the marking
		// happens only on the first tap.
		val hasClickedToolbar = AppGlobals.getBooleanPref("hasClickFullscreenToolbar")
		topCover = view {
			setOnClickListener {
				handleCoverClick(true)
			}
			if (!hasClickedToolbar)
				backgroundColor = Color.RED
		}.lparams(width = matchParent, height = cover)
		bottomCover = view {
			setOnClickListener {
				handleCoverClick(false)
			}
			if (!hasClickedToolbar)
				backgroundColor = Color.RED
		}.lparams(width = matchParent, height = cover) {
			gravity = Gravity.BOTTOM
		}
		if (!hasClickedToolbar) {
			hintTextView = textView {
				textSize = 17f
				textColor = Color.WHITE
				gravity = Gravity.CENTER
				backgroundColor = Color.BLACK.withAlpha(221)
				setText(R.string.fullscreen_cover_hint)
			}.lparams(width = matchParent, height = matchParent) {
				topMargin = cover
				bottomMargin = cover
			}
		}
	}

	private fun handleCoverClick(top: Boolean) {
		// The callback runs first, so it also fires on the tap that clears the hint.
		coverClickCallback(top)
		if (!AppGlobals.getBooleanPref("hasClickFullscreenToolbar")) {
			AppGlobals.markHintShown("hasClickFullscreenToolbar")
			topCover.backgroundColor = Color.TRANSPARENT
			bottomCover.backgroundColor = Color.TRANSPARENT
		}
		// Runs on every tap. When the hint was never built, hintTextView is null and this does
		// nothing.
		hintTextView?.setHidden(true)
	}
}
