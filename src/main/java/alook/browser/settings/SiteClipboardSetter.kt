package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.model.SiteConfig
import alook.browser.tab.TabManager
import kotlin.jvm.internal.Ref

class SiteClipboardSetter(private val siteConfig: Ref.ObjectRef<SiteConfig>) : (Any) -> Unit {
  override fun invoke(value: Any) {
    AppGlobals.defaultRealm.executeTransaction {
      siteConfig.element.ad = value as Boolean
    }
    // After the clipboard flag changes, every open tab is updated.
    TabManager.tabs.forEach {
      it.applyClipboard(true)
    }
  }
}
