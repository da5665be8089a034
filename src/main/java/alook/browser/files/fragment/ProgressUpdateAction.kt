/*
 * Updates the HUD label and percentage; progress 3 of total 12 gives 3.0 / 12 * 100 = 25.
 */
package alook.browser.files.fragment

import android.content.Context

import com.kaopiz.kprogresshud.KProgressHUD

internal class ProgressUpdateAction(private val progressHud: KProgressHUD, private val message: String, private val progress: Int, private val total: Int) : Function1<Context, Unit> {
    override fun invoke(ctx: Context) {
        progressHud.setLabel(message)
        // A total of zero gives a Double infinity or NaN, which toInt turns into Int.MAX_VALUE or
        // 0.
        progressHud.setProgress((progress * 1.0 / total * 100).toInt())
    }
}
