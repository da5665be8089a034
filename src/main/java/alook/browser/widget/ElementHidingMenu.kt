/*
 * Builds a bottom bar of buttons that steers an element-hiding selection inside an XWalkView page
 * by running scripts under window.__firefox__. Most buttons go through evaluateScript, and each
 * result lands in onPathResult and replaces selectedPath. Later hide, show and confirm actions
 * therefore act on whatever path the page last reported. originalPath holds the path given to the
 * constructor or to setPath, and only the show-original button reads it. Close and confirm hand
 * control back to the owner through the two lateinit callbacks, which must be assigned before
 * those buttons are tapped.
 */
package alook.browser.widget

import alook.browser.UiUtils.AndroidMiniTouchSize
import alook.browser.AppGlobals
import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.R
import alook.browser.setBorderlessBackground
import alook.browser.setStrokeLight
import alook.browser.setTextSizeSp
import alook.browser.unquote
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils
import android.content.Context
import android.view.Gravity
import android.widget.ImageButton
import android.widget.TextView
import com.torbelix.xwalk.refactor.XWalkView
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.view
import org.json.JSONObject

/**
 * The constructor path seeds both selectedPath and originalPath through setPath. Navigation
 * buttons sit on the start side, and the text actions are pinned to the end side of this
 * RelativeLayout.
 */
class ElementHidingMenu(ctx: Context, val webView: XWalkView, path: String) : _RelativeLayout(ctx) {

    /**
     * Called with the selected path by the confirm button; reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var elementHidingMenuConfirmHiding: (String) -> Unit
    /**
     * Read without a check by the close button, so it must be set before that button can be
     * tapped.
     */
    lateinit var elementHidingMenuClose: () -> Unit

    /**
     * Kept as fields because later views anchor to them with rightOf and leftOf.
     */
    private val previousButton: ImageButton
    private val parentButton: ImageButton
    private val confirmButton: TextView
    /**
     * Path sent to the hide and show scripts; replaced by every non-empty script result.
     */
    private var selectedPath: String = ""
    private var originalPath: String = ""

    init {
        setPath(path)
        // Being clickable makes the bar consume taps that land between its buttons, so they do not
        // reach views beneath it.
        isClickable = true
        backgroundColor = ThemeColors.backgroundPrimary

        // Hairline separator at the top of the menu
        view {
            backgroundColor = ThemeColors.backgroundSecondary
        }.lparams(width = matchParent, height = 1)

        previousButton = imageButton {
            // RelativeLayout rules need an id: the parent, show-original and first-child buttons
            // are placed with rightOf this view.
            id = R.id.adblock_previous_btn
            setBorderlessBackground()
            setOnClickListener { onSelectPrevious() }
            setImageResource(R.drawable.ic_adblock_dropleft)
        }.lparams(width = AndroidMiniTouchSize, height = AndroidMiniTouchSize) {
            leftMargin = commonMargin
            centerVertically()
        }

        parentButton = imageButton {
            // The next button is placed with rightOf this id.
            id = R.id.adblock_parent_btn
            setBorderlessBackground()
            setOnClickListener { onSelectParent() }
            setImageResource(R.drawable.ic_adblock_dropup)
        }.lparams(width = AndroidMiniTouchSize, height = AndroidMiniTouchSize) {
            leftMargin = commonMargin
            topMargin = commonMargin
            // Middle column: this button has no vertical rule, so it sits at the top edge plus
            // topMargin; show-original is centred and first-child is aligned to the bottom.
            rightOf(previousButton)
        }

        imageButton {
            setBorderlessBackground()
            setOnClickListener { onShowOriginalClick() }
            setImageResource(R.drawable.ic_adblock_origin)
        }.lparams(width = AndroidMiniTouchSize, height = AndroidMiniTouchSize) {
            leftMargin = commonMargin
            rightOf(previousButton)
            centerVertically()
        }

        imageButton {
            setBorderlessBackground()
            setOnClickListener { onSelectFirstChild() }
            setImageResource(R.drawable.ic_adblock_dropdown)
        }.lparams(width = AndroidMiniTouchSize, height = AndroidMiniTouchSize) {
            leftMargin = commonMargin
            bottomMargin = commonMargin
            rightOf(previousButton)
            alignParentBottom()
        }

        imageButton {
            setBorderlessBackground()
            setOnClickListener { onSelectNext() }
            setImageResource(R.drawable.ic_adblock_dropright)
        }.lparams(width = AndroidMiniTouchSize, height = AndroidMiniTouchSize) {
            leftMargin = commonMargin
            // Anchored to parentButton because the column's other buttons have no id; the buttons
            // share one width, so this lands right of the whole column.
            rightOf(parentButton)
            centerVertically()
        }

        imageButton {
            setBorderlessBackground()
            setOnClickListener { onCloseClick() }
            // With no layout rules, RelativeLayout puts this button at the top-left corner.
            setImageResource(R.drawable.ic_ios_close_outline)
        }.lparams(width = iosMiniTouchSize, height = iosMiniTouchSize)

        // One fixed width, converted from dp to pixels, shared by the four text buttons.
        val preferredButtonWidth = dip(100)

        val previewHideText = AppGlobals.appContext.getString(R.string.preview_hide)
        // The text buttons are built with AnkoInternals and attached with addView so that lparams
        // can give them RelativeLayout params.
        TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null).apply {
            if (previewHideText != null) {
                text = previewHideText
            }
            gravity = Gravity.CENTER
            setTextSizeSp(17.5f)
            singleLine = true
            setStrokeLight()
            setTextColor(ThemeColors.createButtonColors(ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.separatorColor))
            setPadding(dip(12), 0, dip(12), 0)
            setBorderlessBackground()
            setTextSizeSp(17f)
            // Previews by asking the page to hide selectedPath; the confirm button sends the same
            // hide and also reports the path.
            setOnClickListener { onHideClick() }
        }.also { AnkoInternals.addView(this, it) }.lparams(width = preferredButtonWidth, height = AndroidMiniTouchSize) {
            rightMargin = commonMargin
            topMargin = commonMargin
            // End-side column: preview at the top, undo centred, confirm at the bottom.
            alignParentEnd()
        }

        val undoPreviewText = AppGlobals.appContext.getString(R.string.undo_preview)
        TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null).apply {
            if (undoPreviewText != null) {
                text = undoPreviewText
            }
            gravity = Gravity.CENTER
            setTextSizeSp(17.5f)
            singleLine = true
            setStrokeLight()
            setTextColor(ThemeColors.createButtonColors(ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.separatorColor))
            setPadding(dip(12), 0, dip(12), 0)
            setBorderlessBackground()
            setTextSizeSp(17f)
            // Undoes a preview by asking the page to show selectedPath again.
            setOnClickListener { onShowClick() }
        }.also { AnkoInternals.addView(this, it) }.lparams(width = preferredButtonWidth, height = AndroidMiniTouchSize) {
            rightMargin = commonMargin
            centerVertically()
            alignParentEnd()
        }

        val confirmHideText = AppGlobals.appContext.getString(R.string.confirm_hide)
        confirmButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null).apply {
            if (confirmHideText != null) {
                text = confirmHideText
            }
            gravity = Gravity.CENTER
            setTextSizeSp(17.5f)
            singleLine = true
            setStrokeLight()
            setTextColor(ThemeColors.createButtonColors(ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.separatorColor))
            setPadding(dip(12), 0, dip(12), 0)
            setBorderlessBackground()
            setTextSizeSp(17f)
            // The reset button is placed with leftOf this id.
            id = R.id.adblock_confirm_btn
            setOnClickListener { onConfirmClick() }
        }.also { AnkoInternals.addView(this, it) }.lparams(width = preferredButtonWidth, height = AndroidMiniTouchSize) {
            rightMargin = commonMargin
            bottomMargin = commonMargin
            alignParentBottom()
            alignParentEnd()
        }

        val resetMarkText = AppGlobals.appContext.getString(R.string.reset_mark)
        TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0), null).apply {
            if (resetMarkText != null) {
                text = resetMarkText
            }
            gravity = Gravity.CENTER
            setTextSizeSp(17.5f)
            singleLine = true
            setStrokeLight()
            setTextColor(ThemeColors.createButtonColors(ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.separatorColor))
            setPadding(dip(12), 0, dip(12), 0)
            setBorderlessBackground()
            setTextSizeSp(17f)
            // Calls the page's setElementHidingEditMode with two true flags and sends no path.
            setOnClickListener { onEditModeClick() }
        }.also { AnkoInternals.addView(this, it) }.lparams(width = preferredButtonWidth, height = AndroidMiniTouchSize) {
            bottomMargin = commonMargin
            alignParentBottom()
            // Shares the bottom row with confirm, just to its left, and has no start-side rule.
            leftOf(confirmButton)
        }
    }

    /**
     * Every page call goes through this helper, so each script's value reaches onPathResult
     * through the callback rather than as a return value.
     */
    private fun evaluateScript(script: String) =
        webView.evaluateJavascript(script, ::onPathResult)

    // Each script returns the path of the currently selected element
    private fun onPathResult(result: String) {
        // A null or empty unquoted result leaves the previous selection in place, so a script that
        // reports nothing does not clear it.
        val unquoted = result.unquote()
        if (!unquoted.isNullOrEmpty()) {
            selectedPath = unquoted
        }
    }

    private fun onSelectFirstChild() =
        evaluateScript("window.__firefox__.elementHidingSelectFirstChild()")

    private fun onSelectNext() =
        evaluateScript("window.__firefox__.elementHidingSelectNext()")

    private fun onCloseClick() =
        elementHidingMenuClose()

    /**
     * JSONObject.quote wraps the path in double quotes and escapes quotes and backslashes, so the
     * path forms one string literal in the script text.
     */
    private fun onHideClick() =
        evaluateScript("window.__firefox__.hideElementByPath(${JSONObject.quote(selectedPath)})")

    private fun onSelectPrevious() =
        evaluateScript("window.__firefox__.elementHidingSelectPrevious()")

    private fun onShowClick() =
        evaluateScript("window.__firefox__.showElementByPath(${JSONObject.quote(selectedPath)})")

    /**
     * The callback gets selectedPath as it stood at the click; any path the hide script reports
     * back comes through onPathResult and does not reach the callback.
     */
    private fun onConfirmClick() {
        evaluateScript("window.__firefox__.hideElementByPath(${JSONObject.quote(selectedPath)})")
        elementHidingMenuConfirmHiding(selectedPath)
    }

    private fun onEditModeClick() =
        evaluateScript("window.__firefox__.setElementHidingEditMode(true, true)")

    private fun onSelectParent() =
        evaluateScript("window.__firefox__.elementHidingSelectParent()")

    /**
     * Uses originalPath, so this shows the element the menu was opened with or last set to, not
     * the current selection.
     */
    private fun onShowOriginalClick() =
        evaluateScript("window.__firefox__.showElementByPath(${JSONObject.quote(originalPath)})")

    /**
     * Public so the target can be replaced after construction; both paths are reset together,
     * which drops the current selection.
     */
    fun setPath(path: String) {
        selectedPath = path
        originalPath = path
    }
}
