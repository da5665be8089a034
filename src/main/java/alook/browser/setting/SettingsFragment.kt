/*
 * Hosts a settings list in a vertical RecyclerView whose adapter shares the fragment's items list.
 * Callers usually build the list with addItem, addHeader and addFooter before the view exists.
 * These keep sections paired: the first item gets a leading header, and each new header closes the
 * previous section with a footer. Once the view exists, insertItem and removeItem change the list
 * and notify the adapter, while clearItems changes the list without notifying it.
 */
package alook.browser.setting

import alook.browser.utils.ThemeColors
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.recyclerview.v7.recyclerView

open class SettingsFragment : Fragment() {

    companion object {
        fun newInstance(title: String): SettingsFragment {
            val fragment = SettingsFragment()
            fragment.title = title
            return fragment
        }
    }

    var title: String = ""

    val items: ArrayList<SettingItem> = ArrayList()

    fun addItem(item: SettingItem) {
        if (items.isEmpty()) {
            addHeader()//一开始，需要有一个标头
        }
        items += item
    }

    fun addHeader(title: Any = "") {
        val last = items.lastOrNull()
        // For example, items [Header, A] followed by addHeader() become [Header, A, Footer,
        // Header]; right after a footer, no second footer is added.
        if (last != null && last !is FooterItem)
            addFooter()//添加新分组之前，需要有一个注脚
        items += HeaderItem(title)
    }

    fun addFooter(title: Any = "") {
        items += FooterItem(title)
    }

    open fun createAdapter(): SettingsAdapter = SettingsAdapter(this, items)

    /**
     * Assigned only in onCreateView; insertItem, removeItem and refreshAdapter read it, so calling
     * them before then throws.
     */
    lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no container, the fragment falls back to Fragment's default view, and recyclerView
        // stays unassigned.
        return container?.context?.let {
            it.recyclerView {
                recyclerView = this
                backgroundColor = ThemeColors.backgroundSecondary
                layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
                adapter = createAdapter()
            }
        } ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    fun insertItem(position: Int, item: SettingItem) {
        items.add(position, item)
        recyclerView.adapter?.apply { notifyItemInserted(position) }
    }

    fun removeItem(position: Int) {
        items.removeAt(position)
        recyclerView.adapter?.apply { notifyItemRemoved(position) }
    }

    fun clearItems() {
        items.clear()
    }

    private var onDestroyCallback: (() -> Unit)? = null

    fun setOnDestroyCallback(onDestroyCallback: (() -> Unit)?) {
        this.onDestroyCallback = onDestroyCallback
    }

    /**
     * The callback runs after the view is torn down, on every onDestroyView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        onDestroyCallback?.invoke()
    }

    /**
     * 完全替换当前列表
     */
    fun refreshAdapter() {
        (recyclerView.adapter as? SettingsAdapter)?.also { adapter ->
            adapter.items = items
            // Setting the same adapter again makes RecyclerView drop its current views and rebind
            // every row from the list.
            recyclerView.adapter = adapter
        }
    }
}
