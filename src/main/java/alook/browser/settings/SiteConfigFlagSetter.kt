/*
 * Sets autoplay on whichever SiteConfig the ref holds at call time, inside a default-Realm
 * transaction; a non-Boolean value makes the cast throw.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.model.SiteConfig
import kotlin.jvm.internal.Ref

internal class SiteConfigFlagSetter(
    private val siteConfigRef: Ref.ObjectRef<SiteConfig>
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        AppGlobals.defaultRealm.executeTransaction { realm ->
            this.siteConfigRef.element.autoplay = value as Boolean
        }
    }
}
