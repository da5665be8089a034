package alook.browser.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable

import androidx.appcompat.widget.AppCompatImageView

/** Skips drawing once the shown bitmap has been recycled. */
open class SafeImageView(ctx: Context) : AppCompatImageView(ctx) {
    /**
     * Drawing a recycled bitmap throws, so that draw is skipped. Other drawables draw normally.
     */
    override fun onDraw(canvas: Canvas) {
        ((drawable as? BitmapDrawable)?.bitmap?.takeIf { it.isRecycled }) ?: super.onDraw(canvas)
    }
}
