// Stand-in for Realm Java's Kotlin extension io.realm.kotlin.where (see io.realm.Realm).
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery

inline fun <reified T : RealmObject> Realm.where(): RealmQuery<T> = this.where(T::class.java)
