/*
 * Shows the captured exception's localized message as a short toast in whatever context the
 * callback receives.
 */
package alook.browser.bottomsheet

import android.content.Context
import android.widget.Toast

class ShowErrorToast(private val error: Exception) : (Context) -> Unit {
    override fun invoke(context: Context) = showToast(context)
    private fun showToast(context: Context) {
        Toast.makeText(context, error.localizedMessage, Toast.LENGTH_SHORT).show()
    }
}
