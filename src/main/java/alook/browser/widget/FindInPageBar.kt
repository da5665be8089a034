/*
 * Builds a find-in-page toolbar: a Cancel label at the start, a rounded search field, a match
 * counter, and up and down arrow buttons at the end, with a one-pixel divider along the top. Each
 * control only forwards to a lateinit callback. The owner must assign all four callbacks before
 * the bar is touched, or the first tap or keystroke throws. matchTextView starts at "0/0", and
 * nothing here changes it.
 */
package alook.browser.widget

import alook.browser.R
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.commonMargin
import alook.browser.setBorderlessBackground
import alook.browser.setTextSizeSp
import alook.browser.utils.DrawableFactory
import alook.browser.utils.ThemeColors

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import mozilla.components.ui.autocomplete.InlineAutocompleteEditText

import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class FindInPageBar(ctx: Context) : _FrameLayout(ctx) {
	/**
	 * Called with the full field text on every text change and again on commit, so the same query
	 * can arrive twice.
	 */
	lateinit var commitCallback: (query: String) -> Unit
	var editText: EditText
	var matchTextView: TextView
	lateinit var preCallback: () -> Unit
	lateinit var nextCallback: () -> Unit
	lateinit var cancelCallback: () -> Unit

	init {
		backgroundColor = ThemeColors.backgroundPrimary
		textView {
			textSize = 16f
			gravity = Gravity.CENTER

			textColor = ThemeColors.toolbarIcon

			setBorderlessBackground()
			setOnClickListener {
				cancelCallback()
			}
			setText(R.string.cancel)
		}.lparams(width = ctx.dip(63), height = matchParent)

		// theme = 0 adds no theme wrapper. The autocomplete subclass is used so that edits and
		// commits come through its own listeners.
		editText = ankoView({ InlineAutocompleteEditText(it) }, theme = 0) {
			textSize = 14.5f
			setSelectAllOnFocus(true)
			textColor = ThemeColors.textOnDark
			hintTextColor = -6381922
			imeOptions = EditorInfo.IME_ACTION_GO or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING
			singleLine = true
			if (Build.VERSION.SDK_INT >= 26)
				importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
			background = DrawableFactory.createRoundedRect(ThemeColors.cardBackground, context.dip(8))
			hintResource = R.string.search
			// End padding of four commonMargin stops typed text from running under matchTextView,
			// which is laid out over the right end of this field.
			setPaddingRelative(commonMargin, 0, commonMargin * 4, 0)
			setOnTextChangeListener { query, _ ->
				commitCallback(query)
			}
			setOnCommitListener {
				commitCallback(this.text.toString())
			}
		}
		editText.lparams(width = matchParent, height = ctx.dip(32)) {
			gravity = Gravity.CENTER_VERTICAL
			marginStart = ctx.dip(63)
			// Leaves room for the two arrow buttons. With commonMargin 8 px and bottomBarHeight 48
			// px, the field stops 104 px from the end, exactly where the up button (marginEnd 56,
			// width 48) begins.
			marginEnd = commonMargin + 2 * bottomBarHeight
		}

		matchTextView = textView {
			setTextSizeSp(14.5f)
			textColor = ThemeColors.separatorColor
			setText("0/0")
		}.lparams(width = wrapContent, height = wrapContent) {
			gravity = Gravity.END or Gravity.CENTER_VERTICAL
			// One commonMargin further in than the field's end, so the counter sits inside the
			// field's right side rather than over the arrows.
			marginEnd = 2 * commonMargin + 2 * bottomBarHeight
		}

		imageButton {
			imageResource = R.drawable.arrow_up
			setBorderlessBackground()
			imageTintList = ColorStateList.valueOf(ThemeColors.toolbarIcon)
			setOnClickListener {
				preCallback()
			}
		}.lparams(width = bottomBarHeight, height = matchParent) {
			gravity = Gravity.END
			marginEnd = commonMargin + bottomBarHeight
		}

		imageButton {
			imageResource = R.drawable.arrow_down
			setBorderlessBackground()
			imageTintList = ColorStateList.valueOf(ThemeColors.toolbarIcon)
			setOnClickListener {
				nextCallback()
			}
		}.lparams(width = bottomBarHeight, height = matchParent) {
			gravity = Gravity.END
			marginEnd = commonMargin
		}

		view {
			backgroundColor = ThemeColors.backgroundSecondary
		}.lparams(width = matchParent, height = 1)
	}
}
