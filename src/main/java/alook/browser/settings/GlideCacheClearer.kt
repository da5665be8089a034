/*
 * Clears Glide's disk cache inside an Anko async block, because Glide requires that call off the
 * main thread.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import com.bumptech.glide.Glide
import org.jetbrains.anko.AnkoAsyncContext

object GlideCacheClearer : Function1<AnkoAsyncContext<BrowserSettingActivity>, Unit> {
    override fun invoke(it: AnkoAsyncContext<BrowserSettingActivity>) {
        Glide.get(AppGlobals.appContext).clearDiskCache()
    }
}
