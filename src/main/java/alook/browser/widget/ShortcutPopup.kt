/*
 * Shows a popup listing keyboard shortcuts parsed from a bundled text asset, arranged in groups
 * the user can expand. The constructor parses the asset first and then builds a rounded vertical
 * layout with two header texts and an expandable list backed by ShortcutAdapter. Finally it sizes
 * the window against the screen. The index of the last expanded group is stored in a preference,
 * so reopening the popup expands it again, and collapsing that same group clears it.
 */
package alook.browser.widget

import alook.browser.UiUtils.commonCorner
import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.popupWindowElevation
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.screenHeight
import alook.browser.UiUtils.screenWidth
import alook.browser.AppGlobals
import alook.browser.readAsset
import alook.browser.setGradientRoundedBackground
import alook.browser.setStrokeLight
import alook.browser.setStrokeMedium
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import java.lang.ref.WeakReference

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.expandableListView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

@SuppressLint("SetTextI18n")
class ShortcutPopup(anchor: View) : PopupWindow(anchor), DismissInterface {
    /**
     * Kept internal so ShortcutAdapter can read it directly. It is filled once by loadShortcuts.
     */
    internal val groups = mutableListOf<ShortcutGroup>()

    private val expandedGroupKey = "lastKeyGroup"

    init {
        // Parsing has to come first, because the list built below may expand a stored group index
        // at once.
        loadShortcuts()

        val context = anchor.context
        val rootLayout = context.ankoView({ MenuBackEscapeDismissVerticalLayout(WeakReference(this), it) }, theme = 0) {
            layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
            setGradientRoundedBackground(ThemeColors.backgroundPrimary, commonCorner)

            textView {
                text = "键盘快捷键"
                textSize = 16f
                textColor = ThemeColors.textOnDark
                setStrokeMedium()
            }.lparams(wrapContent, wrapContent) {
                topMargin = sideMargin
                gravity = android.view.Gravity.CENTER_HORIZONTAL
            }

            textView {
                text = "长按 Alt 键显示快捷键列表"
                textSize = 14f
                textColor = ThemeColors.tintColor
                setStrokeLight()
            }.lparams(wrapContent, wrapContent) {
                gravity = android.view.Gravity.CENTER_HORIZONTAL
                setMargins(
                    sideMargin, commonMargin, sideMargin, sideMargin
                )
            }

            expandableListView {
                backgroundColor = ThemeColors.dividerColor
                // No group arrow and zero divider height, because each row draws its own separator
                // line.
                setGroupIndicator(null)
                dividerHeight = 0
                setAdapter(ShortcutAdapter(this@ShortcutPopup))
                // Each expansion overwrites the stored index, so when several groups are open only
                // the last one opened is remembered.
                setOnGroupExpandListener {
                    saveExpandedGroup(it)
                }
                setOnGroupCollapseListener {
                    // The preference is cleared only when the collapsed group is the one stored.
                    // Collapsing any other group leaves it untouched.
                    if (expandedGroup == it) {
                        AppGlobals.removePref(expandedGroupKey)
                    }
                }
                // The default of -1 means no group is stored, so nothing is expanded.
                if (expandedGroup >= 0) {
                    expandGroup(expandedGroup)
                }
            }
        }
        contentView = rootLayout

        // For example, a 1080-pixel-wide screen gives a width of 864 in incognito mode and 1026
        // otherwise. A 1920-pixel-high screen gives a height of 1728.
        width = (screenWidth * (if (AppGlobals.incognito) 0.8 else 0.95)).toInt()
        height = (screenHeight * 0.9).toInt()
        // Being focusable lets the popup receive key events, and together with outside
        // touchability a tap outside the popup dismisses it.
        isOutsideTouchable = true
        isFocusable = true
        elevation = popupWindowElevation
    }

    /**
     * Read from preferences on every access rather than cached, so the listeners always compare
     * against the current stored value.
     */
    private val expandedGroup: Int
        get() = AppGlobals.getIntPref(expandedGroupKey, -1)

    private fun saveExpandedGroup(id: Int) {
        AppGlobals.putIntPref(expandedGroupKey, id)
    }

    /**
     * Parses the asset line by line. A trimmed line containing "##" starts a group titled by the
     * text after the first "##". Any other line is split on "|" into a title and an optional
     * subtitle. For example, "Ctrl+T | New tab" yields the item ("Ctrl+T", "New tab").
     */
    private fun loadShortcuts() {
        val content = "keycode.txt".readAsset
        groups.clear()
        var items = mutableListOf<ShortcutItem>()
        var title = ""
        val lines = content.split("\n")
        for (line in lines) {
            val s = line.trim()
            if (s.contains("##")) {
                // The previous group is kept only if it has both a title and at least one item.
                // Items that appear before the first header are discarded when that header resets
                // the list.
                if (title.isNotEmpty() && items.isNotEmpty()) {
                    groups.add(ShortcutGroup(title, items))
                }
                val ti = s.split("##")
                if (ti.size > 1) {
                    title = ti[1]
                    items = mutableListOf()
                }
                continue
            }
            val fields = s.split("|")
            val t = fields[0].trim()
            // Blank lines give an empty first field and are skipped.
            if (t.isEmpty()) {
                continue
            }
            val subTitle = fields.getOrNull(1)?.trim()
            items.add(ShortcutItem(t, subTitle))
        }

        // The last group has no header after it, so it is added here after the loop.
        if (title.isNotEmpty() && items.isNotEmpty()) {
            groups.add(ShortcutGroup(title, items))
        }
    }
}
