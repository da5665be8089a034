/*
 * Upgrades stored Realm data one version at a time. Each block checks the local version, adds
 * fields and bumps the version, so a single call runs every step from oldVersion through the last.
 * For example, starting at 1, both the DownloadModel blocks run.
 */
package alook.browser

import io.realm.DynamicRealm
import io.realm.RealmMigration
import io.realm.RealmObjectSchema

class AppRealmMigration : RealmMigration {

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        var version = oldVersion
        // Version 0 lacks the SitePath title field.
        if (version == 0L) {
            val sitePathSchema = realm.schema.get("SitePath")
            sitePathSchema.addField("title", String::class.java)
            version++
        }
        // Version 1 gains the DownloadModel type and taskId fields as primitive ints and longs.
        if (version == 1L) {
            val downLoadSchema = realm.schema.get("DownloadModel")
            downLoadSchema.addField("type", Int::class.javaPrimitiveType!!)
            var downLoadSchema1 = realm.schema.get("DownloadModel")
            downLoadSchema1.addField("taskId", Long::class.javaPrimitiveType!!)
            version++
        }
        // This is the last step, so the version is not bumped afterwards.
        if (version == 2L) {
            var downLoadSchema = realm.schema.get("DownloadModel")
            downLoadSchema.addField("status", Int::class.javaPrimitiveType!!)
        }
    }

}
