/*
 * Realm record of per-host shield switches, keyed by host, with companion helpers that read every
 * stored record. updateAdblockIgnoreHosts turns stored records into a semicolon-separated host
 * string. It passes that string, together with the SiteFilter lists, to the shared ShieldsConfig,
 * so it has to be called again after records change.
 */
package alook.browser.model

import alook.browser.AppGlobals
import alook.browser.SiteFilter
import com.torbelix.xwalk.refactor.ShieldsConfig
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where
import alook.browser.AppGlobals.defaultRealm

open class SiteConfig: RealmObject() {
    @PrimaryKey
    var host: String = ""
    var label: String = ""
    var popup = true
    var ad = true
    var tracker = true
    var fingerprint = true
    var cookie = true
    var autoplay = true
    var js = false
    var strict = false

    init {
        host = ""
        label = ""
        popup = true
        ad = true
        tracker = true
        fingerprint = true
        cookie = true
        autoplay = true
    }

    fun isFullyBlocking(): Boolean {
        // True only when all six blocking switches are on and js and strict are off, which is the
        // state a new record starts in.
        return popup && ad && tracker && fingerprint && cookie && autoplay && !js && !strict
    }

    companion object {
        fun getAllSiteConfigs(): List<SiteConfig> {
            val realm = defaultRealm
            return realm.where<SiteConfig>().findAll().toList()
        }

        // Hosts with ad blocking turned off, plus the built-in host lists
        fun updateAdblockIgnoreHosts() {
            val hosts = StringBuilder()
            // Only records with popup set to false are picked, and each host is followed by a
            // separator, so hosts a.com and b.com give "a.com;b.com;".
            AppGlobals.defaultRealm.where<SiteConfig>().equalTo("popup",
                false).findAll().forEach {
                hosts.append(it.host)
                hosts.append(";")
            }

            val config = ShieldsConfig.getSharedShieldsConfig()
            config.setAdblockIgnoreHosts(
                hosts.toString(),
                (SiteFilter.videoSites + SiteFilter.trustedHosts).joinToString(";")
            )
        }
    }
}
