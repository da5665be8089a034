/*
 * Casts the value to Boolean, stores it as the site config's popup flag in a Realm transaction,
 * then updates the ad-block ignore hosts.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.model.SiteConfig
import kotlin.jvm.internal.Ref

class SiteAdBlockSetter(private val siteConfig: Ref.ObjectRef<SiteConfig>) : (Any) -> Unit {
  override fun invoke(value: Any) {
    AppGlobals.defaultRealm.executeTransaction {
      siteConfig.element.popup = value as Boolean
    }
    SiteConfig.updateAdblockIgnoreHosts()
  }
}
