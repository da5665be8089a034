/*
 * Stores user-script extensions in Realm and decides which ones apply to a page. The companion
 * queries read JsExtension rows sorted newest-updated first. getExtensions keeps a process-wide
 * list of enabled user extensions until clearCache is called, so callers must clear it after
 * edits. Each instance splits its pattern on "@@" into regex pieces and caches them in an
 * unpersisted list that clearPatternList resets. matchesUrl tests a URL against those pieces.
 */
package alook.browser.model

import alook.browser.AppGlobals
import alook.browser.settings.AppSettings
import alook.browser.toUri
import io.realm.RealmObject
import io.realm.Sort
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class JsExtension : RealmObject() {

    companion object {

        /**
         * Holds the result of queryEnabledUserExtensions between calls; null means the next
         * getExtensions call re-reads Realm.
         */
        private var cachedExtensions: List<JsExtension>? = null

        fun queryBuiltInExtensions(): List<JsExtension> {
            val realm = AppGlobals.defaultRealm
            val realmResults = realm.where(JsExtension::class.java)
            realmResults.equalTo("type", 0L)
            realmResults.sort("updatedAt", Sort.DESCENDING)
            return realmResults.findAll().toList()
        }

        private fun queryEnabledUserExtensions(): List<JsExtension> {
            val realm = AppGlobals.defaultRealm
            val realmResults = realm.where(JsExtension::class.java)
            realmResults.equalTo("mode", 1L)
            realmResults.sort("updatedAt", Sort.DESCENDING)
            val results = realmResults.findAll()
            val itemList = results.toList()
            // Rows with mode 1 still drop out when their uuid is in the disabled set from
            // AppSettings, so getExtensions only sees a change to that set after clearCache.
            return itemList.filter { !AppSettings.disabledJsExtensions.contains(it.readUuid()) }
        }

        fun queryAllExtensions(): List<JsExtension> {
            val realm = AppGlobals.defaultRealm
            val realmResults = realm.where(JsExtension::class.java)
            realmResults.sort("updatedAt", Sort.DESCENDING)
            return realmResults.findAll().toList()
        }

        fun getExtensions(): List<JsExtension> {
            if (cachedExtensions == null) {
                cachedExtensions = queryEnabledUserExtensions()
            }
            return cachedExtensions!!
        }

        fun clearCache() {
            cachedExtensions = null
        }

        /**
         * Returns the message of the first piece that fails to compile as a case-insensitive
         * regex, or null when every piece compiles. Pieces equal to "*" are skipped, and so are
         * empty pieces from doubled separators. Example: for "a@@[b", "a" compiles, then "[b"
         * throws and its message is returned.
         */
        fun validatePattern(reg: String): String? {
            if (reg == "*") return null
            reg.split("@@").filter { it.isNotEmpty() }.forEach {
                if (it == "*") return@forEach
                try {
                    it.toRegex(RegexOption.IGNORE_CASE)
                } catch (e: Exception) {
                    return e.localizedMessage
                }
            }
            return null
        }
    }

    @PrimaryKey
    var uuid = UUID.randomUUID().toString()
        private set

    var createdAt = System.currentTimeMillis()
        private set

    var updatedAt = System.currentTimeMillis()
        private set

    var enabled = false
        private set

    var dirty = false
        private set

    var script = ""
        private set

    var mode = 0
        private set

    var title = ""
        private set

    var type = 0
        private set

    var pattern = "*"
        private set

    /**
     * Not stored in Realm. It is filled on the first read of patterns and kept until
     * clearPatternList, so updatePattern alone leaves the old pieces in use.
     */
    @Ignore
    private var patternList: List<String>? = null

    var order = 0
        private set

    private val patterns: List<String>
        get() {
            if (patternList == null) patternList = pattern.split("@@").filter { it.isNotEmpty() }
            return patternList!!
        }

    /**
     * title
     */
    fun readTitle() = title

    /**
     * 类型
     */
    fun readType() = type

    /**
     * 脚本
     */
    fun readScript() = script

    /**
     * 地址
     */
    fun readPattern() = pattern

    /**
     * 排序
     */
    fun readOrder() = order

    /**
     * 模式
     */
    fun readMode() = mode

    /**
     * 唯一id
     */
    fun readUuid() = uuid

    /**
     * 默认模式
     */
    val isDefaultMode get() = mode == 0

    /**
     * 是否匹配地址
     */
    fun matchesUrl(url: String): Boolean {
        // A whole pattern of "*" matches anything, even a URL that has no host.
        if (pattern == "*") return true
        val input =
            if (type != 0) url else (url.toUri().host ?: return false).also {
                if (it.isEmpty()) return false
            }
        val list = patterns
        list.forEach {
            if (it == "*") return true
            try {
                // A piece that is not a valid regex is skipped rather than failing the whole
                // match.
                if (it.toRegex(RegexOption.IGNORE_CASE).containsMatchIn(input)) return true
            } catch (e: Exception) {
                // ignore
            }
        }
        return false
    }

    fun clearPatternList() {
        patternList = null
    }

    fun updateTitle(newVal: String) {
        title = newVal
    }

    fun updateType(newVal: Int) {
        type = newVal
    }

    /**
     * updatedAt drives the newest-first sort of every query above, and dirty is reset to false at
     * the same time.
     */
    fun touch() {
        updatedAt = System.currentTimeMillis()
        dirty = false
    }

    fun updateScript(newVal: String) {
        script = newVal
    }

    fun updatePattern(newVal: String) {
        pattern = newVal
    }

    fun updateOrder(newVal: Int) {
        order = newVal
    }

    fun updateMode(newVal: Int) {
        mode = newVal
    }

}
