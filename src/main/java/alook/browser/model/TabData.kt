/*
 * Realm record of one tab: its URL plus pinned, private and sleeping flags, under a random uuid.
 */
package alook.browser.model

import io.realm.RealmObject

import java.util.UUID

open class TabData : RealmObject() {

    var uuid = ""

    var url: String? = null

    var pinned = false

    var privateMode = false
    var sleeping = false

    init {
        uuid = UUID.randomUUID().toString()
    }
}
