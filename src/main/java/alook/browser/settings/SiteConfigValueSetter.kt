/*
 * Sets the js flag of whichever SiteConfig the ref holds at call time, inside a default-Realm
 * transaction; value must be a Boolean.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.model.SiteConfig
import kotlin.jvm.internal.Ref

internal class SiteConfigValueSetter(
    private val siteConfigRef: Ref.ObjectRef<SiteConfig>
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        AppGlobals.defaultRealm.executeTransaction { realm ->
            this.siteConfigRef.element.js = value as Boolean
        }
    }
}
