package alook.browser

import alook.browser.settings.SiteItemViewHolder
import alook.browser.tab.TabManager

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

import java.io.File
import java.time.Duration

/**
 * The start command (see the README; not run with the tests: its name is not a test class's): starts the app in Robolectric as the launcher would (App,
 * then LauncherActivity, its first-run steps answered, then BrowserActivity), enters the address
 * given as -Durl in the address field, prints the current tab's address and title and the number
 * of tabs, and writes the window to target/browser.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartBrowser {
    @Test
    fun start() {
        val browser = launch().get()
        val url = System.getProperty("url").orEmpty()
        if (url.isNotEmpty()) enterAddress(browser, url)
        val tab = TabManager.currentTab
        println("Address: ${tab?.currentUrl.orEmpty()}")
        println("Title: ${browser.titleTextView.text}")
        println("Tabs: ${TabManager.count}")
        val view = browser.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/browser.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${png.path}")
    }

    companion object {
        /** Runs the main looper until the condition holds or ten seconds pass. */
        fun waitFor(condition: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + 30_000
            while (System.currentTimeMillis() < end) {
                // The looper's clock moves on, so delayed posts run too.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                if (condition()) return true
                Thread.sleep(10)
            }
            return condition()
        }

        /** Presses the positive button of the dialog showing last. */
        fun agreeToLatestDialog() {
            val dialog: Dialog? = ShadowDialog.getLatestDialog()
            val button = when (dialog) {
                is androidx.appcompat.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                else -> null
            }
            button!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        /**
         * Starts LauncherActivity as the launcher does. On a first run it agrees to the privacy
         * terms, confirms the home style and its hint; then it starts the screen the launcher
         * asked for, BrowserActivity, and waits for its first tab.
         */
        fun launch(modern: Boolean = false): ActivityController<BrowserActivity> {
            val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            if (!launcher.isFinishing) {
                agreeToLatestDialog()
                if (modern) {
                    val styles = launcher.findViewById<RecyclerView>(R.id.home_style_recycler_view)!!
                    styles.scrollToPosition(1)
                    shadowOf(Looper.getMainLooper()).idle()
                    (styles.findViewHolderForAdapterPosition(1) as SiteItemViewHolder).clickView.performClick()
                }
                launcher.findViewById<ViewGroup>(R.id.home_style_confirm_button)!!.getChildAt(0).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                agreeToLatestDialog()
            }
            val intent = shadowOf(launcher).nextStartedActivity
            val controller = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup()
            waitFor { TabManager.currentTab?.webView != null }
            return controller
        }

        /** Types the address into the address field, presses Go and waits for the page's title. */
        fun enterAddress(browser: BrowserActivity, url: String) {
            val before = TabManager.currentTab?.webView?.title
            browser.titleTextView.requestFocus()
            browser.titleTextView.setText(url)
            browser.titleTextView.onEditorAction(EditorInfo.IME_ACTION_GO)
            // The page has loaded once the tab is on the address with a title other than before.
            waitFor { val view = TabManager.currentTab?.webView; view?.url == url && view.title != null && view.title != before }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
