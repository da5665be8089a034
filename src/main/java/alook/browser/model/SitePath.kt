/*
 * Keeps, per host, a Realm record of path strings stored as one delimited string, plus a
 * non-persisted cached list so reads don't re-split it. The add and remove helpers copy the list,
 * edit it and assign it back through pathList, whose setter updates both the cache and the stored
 * string; on a managed record they must therefore run inside a write transaction.
 */
package alook.browser.model

import alook.browser.md52
import alook.browser.truncateUrl

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

import java.util.UUID

open class SitePath() : RealmObject() {
    @PrimaryKey
    var uuid: String = ""
    var createAt: Long = 0
    var updatedAt: Long = 0
    var deleted: Boolean = false

    var synced: Boolean = false

    var host: String = ""
    // paths joined by "-|-"
    var paths: String = ""
    var currentPath: String? = null

    // 创建缓存
    @Ignore
    private var _pathList: List<String>? = null

    /**
     * init runs before this body, so its random uuid is replaced by one derived from the host as
     * passed, while host itself is stored truncated.
     */
    constructor(host: String) : this() {
        this.host = host.truncateUrl
        this.uuid = host.md52
    }

    init {
        this.uuid = UUID.randomUUID().toString()
        this.createAt = System.currentTimeMillis()
        this.updatedAt = System.currentTimeMillis()
        this.host = ""
        this.paths = ""
    }

    /**
     * Duplicates are ignored, but the list is still assigned back.
     */
    fun addPath(path: String) {
        val list = pathList.toMutableList()
        if (!list.contains(path)) {
            list.add(path)
        }
        pathList = list
    }

    /**
     * Removes only the first equal entry.
     */
    fun removePath(path: String) {
        val list = this.pathList.toMutableList()
        if (list.any { it == path }) {
            list.remove(path)
        }
        pathList = list
    }

    /**
     * Out-of-range positions leave the list unchanged.
     */
    fun removePathAt(position: Int) {
        val list = this.pathList.toMutableList()
        if (position >= 0 && position < list.size) {
            list.removeAt(position)
        }
        pathList = list
    }

    /**
     * The first read fills _pathList and later reads return it without looking at paths again;
     * only this setter refreshes it.
     */
    var pathList: List<String>
        get() {
            if (_pathList != null) {
                return _pathList!!
            }
            val list = ArrayList<String>()
            val pathSplit = paths.split("-|-")
            for (path in pathSplit) {
                if (path.isNotEmpty()) {
                    list.add(path)
                }
            }
            _pathList = list
            return list
        }
        set(newValue) {
            _pathList = newValue
            paths = if (newValue.isEmpty()) {
                ""
            } else {
                newValue.joinToString("-|-")
            }
        }

    fun resetSync() {
        this.updatedAt = System.currentTimeMillis()
        this.synced = false
    }

    companion object
}
