// Stand-in for Mozilla's InlineAutocompleteEditText (org.mozilla.components:ui-autocomplete, not
// served): an EditText that, after each forward edit, asks its filter listener for a completion
// and shows the part of the result past the typed text, selected, so that typing replaces it and
// deleting removes it. It reports (typed text, shown text) to its text change listener and calls
// its commit listener on the editor action or Enter.
package mozilla.components.ui.autocomplete

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText

open class InlineAutocompleteEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {

    /** A completion of the typed text; formattedText is what it stands for, through urlTransformer. */
    class AutocompleteResult(
        val text: String,
        val source: String = "",
        val totalItems: Int = 0,
        private val urlTransformer: ((String) -> String)? = null
    ) {
        val isEmpty: Boolean get() = text.isEmpty()
        val formattedText: String get() = if (isEmpty) "" else urlTransformer?.invoke(text) ?: text
    }

    private var filterListener: ((String, InlineAutocompleteEditText?) -> Unit)? = null
    private var commitListener: (() -> Unit)? = null
    private var textChangeListener: ((String, String) -> Unit)? = null
    private var applying = false
    private var shownLength = 0

    var autocompleteResult = AutocompleteResult("")
        private set

    /**
     * The text as typed, without the completion while it is shown: selected at the end. Moving
     * the cursor off it keeps it as typed text.
     */
    val originalText: String
        get() {
            val typedLength = length() - shownLength
            val shown = shownLength > 0 && selectionStart == typedLength && selectionEnd == length()
            return text.toString().let { if (shown) it.substring(0, typedLength) else it }
        }

    init {
        addTextChangedListener(object : TextWatcher {
            private var lengthBefore = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                lengthBefore = if (applying) 0 else originalText.length
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (applying) return
                shownLength = 0
                autocompleteResult = AutocompleteResult("")
                textChangeListener?.invoke(originalText, s.toString())
                if (s.length > lengthBefore) filterListener?.invoke(originalText, this@InlineAutocompleteEditText)
            }
        })
    }

    fun setOnFilterListener(listener: (String, InlineAutocompleteEditText?) -> Unit) {
        filterListener = listener
    }

    fun setOnCommitListener(listener: () -> Unit) {
        commitListener = listener
    }

    fun setOnTextChangeListener(listener: (String, String) -> Unit) {
        textChangeListener = listener
    }

    /** Shows the rest of result's text after the typed text, when it begins with the typed text. */
    fun applyAutocompleteResult(result: AutocompleteResult) {
        val typed = originalText
        if (result.isEmpty || result.text.length <= typed.length || !result.text.startsWith(typed, ignoreCase = true)) {
            autocompleteResult = if (result.text.equals(typed, ignoreCase = true)) result else AutocompleteResult("")
            return
        }
        val rest = result.text.substring(typed.length)
        applying = true
        try {
            text.replace(typed.length, length(), rest)
            shownLength = rest.length
            setSelection(typed.length, length())
        } finally {
            applying = false
        }
        autocompleteResult = result
        textChangeListener?.invoke(typed, text.toString())
    }

    override fun onEditorAction(actionCode: Int) {
        val listener = commitListener
        if (listener != null) listener() else super.onEditorAction(actionCode)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER && commitListener != null) {
            commitListener!!()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
