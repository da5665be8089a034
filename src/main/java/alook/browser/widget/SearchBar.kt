/*
 * A themed search strip made of an inline-autocomplete field and a clear button at its end. Every
 * text change goes to textChangeListener, and committing the entry hides the keyboard. The button
 * clears the text when there is any; tapped again on an empty field, it drops focus and calls
 * closeListener. clearText reopens the bar with an empty, focused field and the keyboard up.
 */
package alook.browser.widget

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.deleteButtonWidth
import alook.browser.UiUtils.getAppString
import alook.browser.R
import alook.browser.setBorderlessBackground
import alook.browser.setHidden
import alook.browser.utils.DrawableFactory
import alook.browser.utils.KeyboardUtils
import alook.browser.utils.ThemeColors

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton

import mozilla.components.ui.autocomplete.InlineAutocompleteEditText

import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor

class SearchBar(ctx: Context) : _FrameLayout(ctx) {
    var inlineAutoCompletedEditTexts: InlineAutocompleteEditText
    var clearButton: ImageButton

    var textChangeListener: ((String) -> Unit)? = null
    var closeListener: (() -> Unit)? = null

    init {
        backgroundColor = ThemeColors.backgroundPrimary
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setFocusable(View.FOCUSABLE)
        }
        // Gives the container a focus target of its own in touch mode, for when the field clears
        // its focus.
        isFocusableInTouchMode = true

        inlineAutoCompletedEditTexts = ankoView({ InlineAutocompleteEditText(it) }, theme = 0) {
            textSize = 14.5f
            setSelectAllOnFocus(true)
            textColor = ThemeColors.textOnDark
            hintTextColor = 0xFF9E9E9E.toInt()
            // The keyboard shows a Go action, stays out of fullscreen or extract mode, and is
            // asked not to learn from what is typed.
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN or
                    EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING or EditorInfo.IME_ACTION_GO
            singleLine = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
            }
            background = DrawableFactory.createUniformCornerDrawable(ThemeColors.cardBackground, dip(8))
            hint = getAppString(R.string.search)
            background = DrawableFactory.createUniformCornerDrawable(ThemeColors.pressedColor, dip(8))
            setPaddingRelative(commonMargin, 0, commonMargin, 0)
            setOnCommitListener {
                hideKeyboard()
            }
            setOnTextChangeListener { _, text ->
                textChangeListener?.invoke(text)
            }
        }.lparams(matchParent, dip(32)) {
            gravity = Gravity.CENTER_VERTICAL
            marginStart = commonMargin
            // The end margin equals the clear button's width, so text never runs under the button.
            marginEnd = deleteButtonWidth
        }

        clearButton = imageButton {
            // Inside the imageButton block, this is the button, so the bar is captured here under
            // its own name.
            val that = this@SearchBar
            background = null
            setImageResource(R.drawable.ic_clear)
            setColorFilter(ThemeColors.borderColor)
            setBorderlessBackground()
            setOnClickListener {
                // Two-step behaviour: the first tap empties the field and the second closes the
                // bar.
                if (that.inlineAutoCompletedEditTexts.text.toString() != "") {
                    that.inlineAutoCompletedEditTexts.setText("")
                } else {
                    that.inlineAutoCompletedEditTexts.clearFocus()
                    that.closeListener?.invoke()
                }
            }
        }.lparams(deleteButtonWidth, matchParent) {
            gravity = Gravity.END
        }
    }

    fun clearText() {
        // The bar is unhidden before the field asks for focus and the keyboard is shown.
        setHidden(false)
        inlineAutoCompletedEditTexts.setText("")
        inlineAutoCompletedEditTexts.requestFocus()
        KeyboardUtils.showKeyboard(inlineAutoCompletedEditTexts)
    }

    fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(this)
    }
}
