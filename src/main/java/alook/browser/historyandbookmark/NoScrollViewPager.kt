/*
 * A ViewPager that never intercepts or handles touch, so swipes cannot change its page. Pages move
 * only when code sets currentItem, as the bookmark screen does from its segmented control.
 */
package alook.browser.historyandbookmark

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
