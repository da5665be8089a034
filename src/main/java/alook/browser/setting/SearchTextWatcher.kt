package alook.browser.setting

import android.text.Editable
import android.text.TextWatcher

/**
 * Copies the edited text of a row into its item's value, where the page reads it on save.
 */
class SearchTextWatcher(private val item: SettingItem) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        item.value = s?.toString() ?: ""
    }
}
