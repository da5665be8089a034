/*
 * Supplies the menu ViewPager with one RecyclerView per page, each a 4-column vertical grid that
 * shows up to 8 of the owner's items through MenuAdapter. Views are kept in a list while attached;
 * when ViewPager destroys a page, its adapter is cleared and it is removed from both the container
 * and the list.
 */
package alook.browser.menu

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.wrapContent

internal class GridPagerAdapter(internal val owner: BrowserMenuPopup) : PagerAdapter() {
    private val pages = arrayListOf<RecyclerView>()
    private var pageSize = 8
    private var columns = 4

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val rv = obj as RecyclerView
        rv.adapter = null
        container.removeView(rv)
        pages.remove(rv)
    }

    override fun getCount(): Int {
        val s = owner.items.size
        // Ceiling division: 17 items give 2 full pages plus 1, so 3; 16 give 2; an empty list
        // gives 0 pages.
        return if (s % pageSize == 0) s / pageSize else s / pageSize + 1
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val ctx = container.context
        val rv = ctx.recyclerView {
            layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
            layoutManager = GridLayoutManager(ctx, columns, GridLayoutManager.VERTICAL, false)
            val start = position * pageSize
            // End is clamped to the list size; for 17 items, page 2 gets start 16 and end 17, one
            // item.
            val end = if (pageSize + start > owner.items.size) owner.items.size else pageSize + start
            adapter = MenuAdapter(
                this@GridPagerAdapter,
                ArrayList(owner.items.subList(start, end))
            )
        }
        pages.add(rv)
        container.addView(rv)
        return rv
    }

    override fun isViewFromObject(view: View, obj: Any) = view == obj
}
