package indi.liyi.viewer.viewpager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * One page per image; the viewer makes each page's view in instantiateItem.
 */
abstract class ImagePagerAdapter(private val total: Int) : PagerAdapter() {
    override fun getCount(): Int = total

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
