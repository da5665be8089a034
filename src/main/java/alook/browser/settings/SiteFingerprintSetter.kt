/*
 * Casts the value to Boolean and stores it as the site config's fingerprint flag inside a Realm
 * transaction.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.model.SiteConfig
import kotlin.jvm.internal.Ref

class SiteFingerprintSetter(private val siteConfig: Ref.ObjectRef<SiteConfig>) : (Any) -> Unit {
  override fun invoke(value: Any) {
    AppGlobals.defaultRealm.executeTransaction {
      siteConfig.element.fingerprint = value as Boolean
    }
  }
}
