/*
 * Adds a view to the container at the floating video's width and height, then moves it to the
 * video's layout position, with y pushed down by the status bar height.
 */
package alook.browser

import alook.browser.video.FloatingVideo
import android.view.View
import android.view.ViewGroup

internal class AddVideoViewAction(private val container: ViewGroup, private val video: FloatingVideo) : Function1<View, Unit> {
    override fun invoke(view: View) = addViewToContainer(view)

    private fun addViewToContainer(view: View) {
        container.addView(view, video.width, video.height)
        view.x = video.mLayoutParams.x.toFloat()
        view.y = video.mLayoutParams.y.toFloat() + video.statusBarHeight
    }
}
