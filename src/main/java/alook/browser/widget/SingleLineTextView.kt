package alook.browser.widget

import android.content.Context
import android.widget.TextView

/**
 * A text view that keeps its text on one line.
 */
class SingleLineTextView(context: Context) : TextView(context) {
    init {
        isSingleLine = true
    }
}
