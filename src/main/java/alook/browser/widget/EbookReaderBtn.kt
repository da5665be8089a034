/*
 * Shows a draggable image button in its own overlay window, placed and sized from the Rect given
 * at construction. The constructor adds the view to the WindowManager at once, so the owner must
 * call removeFromWindow to take it away. onTouchEvent moves the window with the finger by updating
 * mLayoutParams. Once the drag leaves a small start zone, the gesture is consumed and no longer
 * counts as a click, while short taps still reach the normal button handling.
 */
package alook.browser.widget

import alook.browser.AppGlobals
import alook.browser.DarkModeManager
import alook.browser.setBorderlessBackground
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import alook.browser.R
import alook.browser.UiUtils

class EbookReaderBtn(ctx: Context, oriFrame: Rect) : AppCompatImageButton(ctx) {
    /**
     * The current window position, which follows the button as it is dragged.
     */
    val windowX: Int get() = mLayoutParams.x
    val windowY: Int get() = mLayoutParams.y
 
    var lastX = 0f
    var lastY = 0f
    var initX = 0f
    var initY = 0f
    var move = false
 
    val mLayoutParams = WindowManager.LayoutParams()
    private var windowManager: WindowManager
 
    init {
        setBorderlessBackground()
        setImageResource(if (DarkModeManager.isNightMode()) R.drawable.ebook_night else R.drawable.ebook)
        scaleType = ImageView.ScaleType.CENTER
        
        val applicationCtx = AppGlobals.appContext
        windowManager = applicationCtx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    
        // set layoutParams
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            // From Android O onward, overlay windows must use TYPE_APPLICATION_OVERLAY, so
            // TYPE_PHONE is used only on older versions.
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            WindowManager.LayoutParams.TYPE_PHONE
        mLayoutParams.apply {
            // Not focusable leaves key input with the window below. Not touch modal lets touches
            // outside the button reach other windows. No limits allows the window to extend past
            // the screen edges.
            flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            this.type = type
            format = PixelFormat.RGBA_8888
            gravity = Gravity.START or Gravity.TOP
            x = oriFrame.left
            y = oriFrame.top
            width = oriFrame.width()
            height = oriFrame.height()
            windowAnimations = R.style.Animation_EnterAndExitAnimation
        }
        
        windowManager.addView(this, mLayoutParams)
    }
 
    private fun moveWindowBy(dx: Int, dy: Int) {
        mLayoutParams.x += dx; mLayoutParams.y += dy
        windowManager.updateViewLayout(this, mLayoutParams)
    }
 
    fun removeFromWindow() {
        windowManager.removeView(this)
    }
 
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.rawX
        val y = event.rawY
        when (event.action) {
            // This is the start point for both the per-step delta and the drag threshold. The
            // event still goes to the superclass, so pressing and clicking work.
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
                initX = x
                initY = y
                move = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Each step is truncated to whole pixels. Moving from 100.0 to 100.8 moves the
                // window by 0, and that fraction is carried into the next step.
                val dx = (x - lastX).toInt()
                val dy = (y - lastY).toInt()
                moveWindowBy(dx, dy)
                lastX += dx
                lastY += dy
                // The threshold is measured from where the touch began, not per step. If
                // halfCommonMargin were 8, moving 9 pixels from the start would mark the gesture
                // as moved until the next ACTION_DOWN.
                if ( !this.move &&
                     Math.abs(x - initX) > UiUtils.halfCommonMargin ||
                     Math.abs(y - initY) > UiUtils.halfCommonMargin )
                    move = true
            }
        }
        
        // once dragged past the threshold the touch is consumed instead of acting as a click
        if (move)
            return true
        else
            return super.onTouchEvent(event)
    }
}
