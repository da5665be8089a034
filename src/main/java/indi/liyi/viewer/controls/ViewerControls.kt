/*
 * Builds its views in the constructor and adds them on top of the viewer. The root fills the
 * viewer, and a translucent bar at its bottom holds the info text, which takes the width the
 * buttons leave, and three buttons with white text on a clear background. Callers fetch the
 * buttons through the accessors and wire their actions; updateInfo refreshes the text on each page
 * change.
 */
package indi.liyi.viewer.controls

import alook.browser.R
import alook.browser.UiUtils.dpToPxRounded
import alook.browser.setVisibleOrInvisible
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.github.piasy.biv.view.BigImageView
import indi.liyi.viewer.ImageViewer

/**
 * The viewer's overlay: at the bottom the page number and the page the image came from, with
 * Save, Share and Close. A tap on the image shows or hides it.
 */
class ViewerControls(viewer: ImageViewer) {
    /**
     * root must stay declared above the buttons, because button() reads root.context while they
     * are built.
     */
    private val root = FrameLayout(viewer.context)
    private val bottom = LinearLayout(viewer.context)
    private val info = TextView(viewer.context)
    private val save = button(R.string.save_to_pictures)
    private val share = button(R.string.share_image)
    private val close = button(R.string.close)

    init {
        bottom.orientation = LinearLayout.HORIZONTAL
        bottom.gravity = Gravity.CENTER_VERTICAL
        // Black at alpha 0x99, about 60 percent opaque.
        bottom.setBackgroundColor(0x99000000.toInt())
        val pad = dpToPxRounded(8)
        bottom.setPadding(pad, pad, pad, pad)
        info.setTextColor(Color.WHITE)
        info.textSize = 13f
        // Width 0 with weight 1 gives the text whatever the buttons leave; -2 is WRAP_CONTENT.
        bottom.addView(info, LinearLayout.LayoutParams(0, -2, 1f))
        bottom.addView(save)
        bottom.addView(share)
        bottom.addView(close)
        root.addView(bottom, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        viewer.addView(root, FrameLayout.LayoutParams(-1, -1))
    }

    private fun button(text: Int) = Button(root.context).apply {
        setText(text)
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.TRANSPARENT)
        isAllCaps = false
    }

    fun rootView(): View = root

    fun bottomView(): View = bottom

    fun saveButton(): Button = save

    fun infoButton(): Button = share

    fun closeButton(): Button = close

    fun updateInfo(item: BigImageView?, referer: String?, position: Int, total: Int) {
        val from = referer?.let { android.net.Uri.parse(it).host }
        // position counts from 0 and is shown from 1: position 2 of 10 gives "3 / 10", followed by
        // two spaces and the referer's host when one parses; a null referer or an empty host shows
        // only the count.
        info.text = if (from.isNullOrEmpty()) "${position + 1} / $total" else "${position + 1} / $total  $from"
    }

    fun toggleControls() {
        // Any state other than VISIBLE counts as hidden, so the next toggle shows the overlay.
        root.setVisibleOrInvisible(root.visibility != View.VISIBLE)
    }
}
