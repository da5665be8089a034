/*
 * Feeds ShortcutPopup's groups to an ExpandableListView, with each group as a header row and its
 * items as child rows. Both row kinds come from createCell, which tags the title, detail and
 * separator views so getGroupView and getChildView can refill recycled rows through
 * findViewWithTag. Counts and lookups read owner.groups on every call, so the list shows that list
 * as it stands when the view asks.
 */
package alook.browser.widget

import alook.browser.UiUtils.singleLineCellHeight
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.setSelectableBackground
import alook.browser.setStrokeLight
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.FrameLayout
import android.widget.TextView

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ShortcutAdapter(val owner: ShortcutPopup) : BaseExpandableListAdapter() {
    /**
     * Base indent of 20dp. Group rows use it once and child rows use it twice.
     */
    private val padding = UiUtils.dpToPxRounded(20)

    override fun getGroup(groupPosition: Int): Any {
        return owner.groups[groupPosition]
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
        groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?
    ): View {
        // A recycled row is refilled in place. Only when none is given is a new row built, and
        // that assumes the list passes a non-null parent.
        val cell: View = convertView ?: createCell(true, parent!!)
        // An out-of-range position returns the cell without filling it.
        if (groupPosition < owner.groups.size) {
            val group = owner.groups[groupPosition]
            cell.findViewWithTag<TextView>("title").text = group.getTitle()
            // Group rows show only a title, so the detail text is cleared each time the row is
            // bound.
            cell.findViewWithTag<TextView>("detail").text = ""
            cell.findViewWithTag<View>("sep").backgroundColor = ThemeColors.dividerColor
        }
        return cell
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return owner.groups[groupPosition].getItems().size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return owner.groups[groupPosition].getItems()[childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Joins the two decimal positions as text and parses the result. For example, group 1 with
        // child 23 gives "123", which becomes 123.
        return ("" + groupPosition + childPosition).toLong()
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?,
        parent: ViewGroup?
    ): View {
        val cell: View = convertView ?: createCell(false, parent!!)
        val item = owner.groups[groupPosition].getItems()[childPosition]

        cell.findViewWithTag<TextView>("title").text = item.getTitle()
        // An item whose line had no "|" field has a null subtitle. Setting that leaves the detail
        // text empty.
        cell.findViewWithTag<TextView>("detail").text = item.getSubTitle()
        cell.findViewWithTag<View>("sep").backgroundColor = ThemeColors.dividerColor

        return cell
    }

    override fun getGroupCount(): Int {
        return owner.groups.size
    }

    /**
     * Lays out a frame holding a title at the start, a detail text at the end and a 2-pixel
     * separator along the bottom. Only group rows get a selectable background and the taller
     * single-line height.
     */
    fun createCell(isGroupView: Boolean, parent: ViewGroup): View {
        return parent.context.frameLayout {
            // Row height depends on the row type, so it is the single-line cell height for group
            // rows and the mini touch size for child rows.
            layoutParams = FrameLayout.LayoutParams(matchParent, if (isGroupView) singleLineCellHeight else iosMiniTouchSize)
            if (isGroupView) {
                setSelectableBackground()
            }

            textView {
                textSize = 15f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                tag = "title"
                setStrokeLight()
                textColor = ThemeColors.textOnDark
            }.lparams(wrapContent, wrapContent) {
                // Child titles are indented twice as far as group titles, for example 40dp against
                // 20dp, so items read as nested under their group.
                marginStart = if (!isGroupView) {
                    padding * 2
                } else {
                    padding
                }
                gravity = android.view.Gravity.CENTER_VERTICAL
            }

            textView {
                textSize = 15f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                textColor = ThemeColors.hintOnLight
                tag = "detail"
            }.lparams(wrapContent, wrapContent) {
                gravity = android.view.Gravity.CENTER_VERTICAL or android.view.Gravity.END
                marginEnd = padding
            }

            view {
                backgroundColor = ThemeColors.dividerColor
                tag = "sep"
            }.lparams(matchParent, 2) {
                gravity = android.view.Gravity.BOTTOM
                // The separator starts where the title starts, so each line lines up with its
                // row's text.
                marginStart = if (isGroupView) {
                    padding
                } else {
                    padding * 2
                }
            }
        }
    }
}
