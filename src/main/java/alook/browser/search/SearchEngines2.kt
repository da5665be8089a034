/*
 * Holds the built-in search engine definitions and the per-install settings that feed their URLs.
 * Each var setting is write-through: its initializer reads its preference key once when the object
 * initializes, and its setter updates the field and then stores the value under the same key.
 * Every engine is an OpenSearchEngine built once, during that same initialization. The ids it
 * needs are spliced into its templates at that moment, so the settings must stay declared above
 * the engines. pickBaiduId and pickUrlBaiduId use a stable per-install hash to choose one entry
 * from a configured id list.
 */
package alook.browser.search

import alook.browser.AppGlobals
import alook.browser.model.OpenSearchEngine
import java.util.UUID

object SearchEngines2 {
    const val baiduUrl = "https://www.baidu.com/"
    const val mobileBaiduURL = "https://m.baidu.com/"
    const val navigatorUrl = "alook://navigator"
    const val shenmaUrl = "https://www.sm.cn/"
    const val sogouUrl = "https://www.sogo.com/"

    /**
     * Each entry is a full origin with a scheme and a trailing slash. Set membership is exact
     * string equality, so http/https and host variants are listed one by one.
     */
    @JvmStatic
    val baiduHosts = setOf("https://m.baidu.com/", "https://www.baidu.com/", "http://baidu.com/", "http://www.baidu.com/", "http://m.baidu.com/")

    @JvmStatic
    val sogouHosts = setOf("https://www.sogo.com/", "http://wap.sogo.com/", "https://wap.sogou.com/", "https://m.sogou.com/", "https://www.sogou.com/")

    @JvmStatic
    val shenmaHosts = setOf("https://www.sm.cn/", "https://m.sm.cn/", "https://yz.m.sm.cn/")

    @JvmStatic
    val toutiaoUrl = "https://so.toutiao.com/"

    /**
     * After initialization, reads of this property return the field and do not go back to
     * preferences. Assigning it persists the value under the same key.
     */
    @JvmStatic
    var baiduModify = AppGlobals.getBooleanPref("baiduModify")
        set(value) {
            field = value
            AppGlobals.putBooleanPref("baiduModify", value)
        }

    /**
     * Defaults to true when the preference has never been written.
     */
    @JvmStatic
    var baiduBoxProcess = AppGlobals.getBooleanPrefOr("baiduBoxProcess", true)
        set(value) {
            field = value
            AppGlobals.putBooleanPref("baiduBoxProcess", value)
        }

    // Stable per-install value used to pick one of the configured ids
    private val userUUIDHash = loadUserUUIDHash()

    /**
     * Stored under baiduIds1 as one comma-joined string and split on read, so an id that contains
     * a comma comes back as two entries. split always returns at least one element, so the list
     * read here is never empty. This property and userUUIDHash must stay declared above the
     * engines whose initializers call pickBaiduId. Otherwise those initializers would read a zero
     * hash or a list that has not been set yet.
     */
    @JvmStatic
    var baiduIds: List<String> = AppGlobals.getStringPref("baiduIds1", "YOUR_BAIDU_ID_1,YOUR_BAIDU_ID_2").split(",")
        set(value) {
            field = value
            AppGlobals.putStringPref("baiduIds1", value.joinToString(","))
        }

    /**
     * The default holds the default baiduIds entries in reverse order. Both pickers use the same
     * index, so with these two-entry defaults they return different ids.
     */
    @JvmStatic
    var urlBaiduIds: List<String> = AppGlobals.getStringPref("urlBaiduIds1", "YOUR_BAIDU_ID_2,YOUR_BAIDU_ID_1").split(",")
        set(value) {
            field = value
            AppGlobals.putStringPref("urlBaiduIds1", value.joinToString(","))
        }

    /**
     * getString returns the literal default when the key is absent. The setter persists the value
     * under the same key.
     */
    @JvmStatic
    var urlBaiduWWWId: String = AppGlobals.defaultPrefs.getString("urlBaiduWWWId", "YOUR_BAIDU_WWW_ID")!!
        set(value) {
            field = value
            AppGlobals.putStringPref("urlBaiduWWWId", value)
        }

    /**
     * sogouEngine interpolates this value into its URL during initialization. Assigning a new
     * value persists it but leaves that engine's URL unchanged for as long as the object lives.
     */
    @JvmStatic
    var sogouId: String = AppGlobals.defaultPrefs.getString("sogouId", "YOUR_SOGOU_ID")!!
        set(value) {
            field = value
            AppGlobals.putStringPref("sogouId", value)
        }

    /**
     * Captured into shenmaEngine's URL at initialization, so a later assignment only affects the
     * stored preference and future initializations.
     */
    @JvmStatic
    var shenmaId: String = AppGlobals.defaultPrefs.getString("shenmaId", "YOUR_SHENMA_ID")!!
        set(value) {
            field = value
            AppGlobals.putStringPref("shenmaId", value)
        }

    /**
     * Interpolated as traffic_source into toutiaoEngine's URL when the object initializes. Later
     * changes are persisted but not applied to that engine.
     */
    @JvmStatic
    var toutiaoId: String = AppGlobals.defaultPrefs.getString("toutiaoId", "YOUR_TOUTIAO_ID")!!
        set(value) {
            field = value
            AppGlobals.putStringPref("toutiaoId", value)
        }

    /**
     * Becomes original_source in toutiaoEngine's URL and is captured at initialization like
     * toutiaoId. Its default is read when no preference is stored.
     */
    @JvmStatic
    var toutiaoSource: String = AppGlobals.defaultPrefs.getString("toutiaoSource", "1")!!
        set(value) {
            field = value
            AppGlobals.putStringPref("toutiaoSource", value)
        }

    /**
     * pickBaiduId is called once per template. Neither the hash nor baiduIds changes during
     * initialization, so both calls return the same id and the search and suggestion URLs carry
     * the same from value. baiduZhEngine is built the same way with the same uuid, and only its
     * display name differs.
     */
    @JvmStatic
    val baiduEngine = OpenSearchEngine("baidu", "Baidu", "file:///android_asset/icons/baidu.png",
        "https://m.baidu.com/s?word={searchTerms}&from=" + pickBaiduId(),
        "https://m.baidu.com/su?wd={searchTerms}&action=opensearch&ie=UTF-8&from=" + pickBaiduId())

    /**
     * {searchTerms} is the OpenSearch template parameter for the query. The last argument is the
     * suggestion template.
     */
    @JvmStatic
    val googleEngine = OpenSearchEngine("google-nocodes", "Google", "file:///android_asset/icons/google.png",
        "https://www.google.com/search?q={searchTerms}&ie=utf-8&oe=utf-8",
        "https://www.google.com/complete/search?client=firefox&q={searchTerms}")

    @JvmStatic
    val bingEngine = OpenSearchEngine("bing", "Bing", "file:///android_asset/icons/bing.png",
        "https://www.bing.com/search?q={searchTerms}&pc=MOZW&form=MOZWSB",
        "https://www.bing.com/osjson.aspx?query={searchTerms}&language={moz:locale}")

    @JvmStatic
    val yahooEngine = OpenSearchEngine("yahoo", "Yahoo", "file:///android_asset/icons/yahoo.png",
        "https://search.yahoo.com/yhs/search?ei=UTF-8&hspart=mozilla&hsimp=yhsm-002&p={searchTerms}&type=ios",
        "https://search.yahoo.com/sugg/ff?output=fxjson&appid=ffm&command={searchTerms}&nresults=4")

    @JvmStatic
    val duckDuckGoEngine = OpenSearchEngine("duckduckgo", "DuckDuckGo", "file:///android_asset/icons/duckduckgo.png",
        "https://duckduckgo.com/?q={searchTerms}&t=ffip",
        "https://ac.duckduckgo.com/ac/?q={searchTerms}&type=list")

    @JvmStatic
    val qwantEngine = OpenSearchEngine("qwant", "Qwant", "file:///android_asset/icons/qwant.png",
        "https://www.qwant.com/?q={searchTerms}&client=ff_ios",
        "https://api.qwant.com/api/suggest/?q={searchTerms}&client=ff_ios")

    /**
     * Passes null as the suggestion template, as do several engines below.
     */
    @JvmStatic
    val youtubeEngine = OpenSearchEngine("youtube", "YouTube", "file:///android_asset/icons/youtube.png",
        "https://www.youtube.com/results?q={searchTerms}", null)

    @JvmStatic
    val amazonEngine = OpenSearchEngine("amazondotcom", "Amazon.com", "file:///android_asset/icons/amazon.png",
        "https://www.amazon.com/gp/aw/s?k={searchTerms}&sourceid=Mozilla-search&tag=mozilla-20",
        "https://completion.amazon.com/search/complete?q={searchTerms}&search-alias=aps&mkt=1")

    @JvmStatic
    val twitterEngine = OpenSearchEngine("twitter", "Twitter", "file:///android_asset/icons/twitter.png",
        "https://mobile.twitter.com/search/?q={searchTerms}", null)

    /**
     * 亚马逊 (中国)
     */
    @JvmStatic
    val amazonCnEngine = OpenSearchEngine("amazoncn", "亚马逊", "file:///android_asset/icons/amazon.png",
        "https://www.amazon.cn/s?k={searchTerms}", null)

    /**
     * 必应 (中国)
     */
    @JvmStatic
    val bingCnEngine = OpenSearchEngine("bing-cn", "必应", "file:///android_asset/icons/bing.png",
        "https://cn.bing.com/search?q={searchTerms}",
        "https://cn.bing.com/osjson.aspx?query={searchTerms}")

    @JvmStatic
    val wikipediaEngine = OpenSearchEngine("wikipedia", "Wikipedia", "file:///android_asset/icons/wikipedia.png",
        "https://en.m.wikipedia.org/wiki/Special:Search?search={searchTerms}&sourceid=Mozilla-search",
        "https://en.wikipedia.org/w/api.php?action=opensearch&search={searchTerms}")

    /**
     * 百度
     */
    @JvmStatic
    val baiduZhEngine = OpenSearchEngine("baidu", "百度", "file:///android_asset/icons/baidu.png",
        "https://m.baidu.com/s?word={searchTerms}&from=" + pickBaiduId(),
        "https://m.baidu.com/su?wd={searchTerms}&action=opensearch&ie=UTF-8&from=" + pickBaiduId())

    /**
     * 头条搜索
     */
    @JvmStatic
    val toutiaoEngine = OpenSearchEngine("toutiao", "头条搜索", "file:///android_asset/icons/toutiao.png",
        "https://so.toutiao.com/search?keyword={searchTerms}&pd=synthesis&traffic_source=$toutiaoId&original_source=$toutiaoSource&source=client", null)

    /**
     * 搜狗搜索
     */
    @JvmStatic
    val sogouEngine = OpenSearchEngine("sougou", "搜狗", "file:///android_asset/icons/sogo.png",
        "https://m.sogou.com/web/searchList.jsp?keyword={searchTerms}&bid=$sogouId", null)

    /**
     * 神马搜索
     */
    @JvmStatic
    val shenmaEngine = OpenSearchEngine("shenma", "神马", "file:///android_asset/icons/shenma.png",
        "https://yz.m.sm.cn/s?q={searchTerms}&from=$shenmaId", null)

    /**
     * 维基百科 (中文)
     */
    @JvmStatic
    val wikipediaZhCnEngine = OpenSearchEngine("wikipedia-zh-CN", "维基百科", "file:///android_asset/icons/wikipedia.png",
        "https://zh.m.wikipedia.org/wiki/Special:搜索?search={searchTerms}&sourceid=Mozilla-search",
        "https://zh.wikipedia.org/w/api.php?action=opensearch&search={searchTerms}")

    /**
     * 知乎
     */
    @JvmStatic
    val zhihuEngine = OpenSearchEngine("zhihu", "知乎", "file:///android_asset/icons/zhihu.png",
        "https://www.zhihu.com/search?q={searchTerms}", null)

    /**
     * 微信搜索
     */
    @JvmStatic
    val wechatEngine = OpenSearchEngine("wechat", "微信", "file:///android_asset/icons/wechat.png",
        "http://weixin.sogou.com/weixinwap?ie=utf8&s_from=input&type=2&query={searchTerms}", null)

    @JvmStatic
    val doubanEngine = OpenSearchEngine("douban", "豆瓣电影", "file:///android_asset/icons/douban.png",
        "https://m.douban.com/search/?query={searchTerms}", null)

    /**
     * 360 搜索引擎
     */
    @JvmStatic
    val so360Engine = OpenSearchEngine("360", "360", "file:///android_asset/icons/360.png",
        "https://www.so.com/s?q={searchTerms}", null)

    /**
     * Its search template uses plain http and it has no suggestion template.
     */
    @JvmStatic
    val baiduImageEngine = OpenSearchEngine("baidu-image", "百度图片", "file:///android_asset/icons/baidu-image.png",
        "http://image.baidu.com/search/wiseala?tn=wiseala&word={searchTerms}", null)

    /**
     * 微博
     */
    @JvmStatic
    val weiboEngine = OpenSearchEngine("weibo", "微博", "file:///android_asset/icons/weibo.png",
        "https://m.weibo.cn/search?containerid=100103&q={searchTerms}", null)

    /**
     * 百度百科
     */
    @JvmStatic
    val baikeEngine = OpenSearchEngine("baike", "百度百科", "file:///android_asset/icons/baike.png",
        "https://wapbaike.baidu.com/search?word={searchTerms}", null)

    /**
     * 百度地图
     */
    @JvmStatic
    val baiduMapEngine = OpenSearchEngine("baidumap", "百度地图", "file:///android_asset/icons/baidumap.png",
        "https://map.baidu.com/mobile/webapp/search/search/qt=s&wd={searchTerms}", null)

    /**
     * The index is the per-install hash modulo the list size, so an install keeps getting the same
     * entry while the list is unchanged. For example, hash 7 with two ids gives index 1, the
     * second id. Assigning a list of a different length can change which entry is chosen.
     */
    @JvmStatic
    fun pickBaiduId(): String {
        var i = (userUUIDHash % baiduIds.size)
        return baiduIds[i]
    }

    /**
     * Uses the same selection rule as pickBaiduId over urlBaiduIds, so lists of equal length are
     * indexed identically.
     */
    @JvmStatic
    fun pickUrlBaiduId(): String {
        var i = (userUUIDHash % urlBaiduIds.size)
        return urlBaiduIds[i]
    }

    /**
     * -1 is the default for a missing key, and any stored value of zero or below is also treated
     * as absent. In that case a new value is taken as the absolute value of a random UUID string's
     * hashCode. It is written asynchronously with apply so later launches reuse it.
     */
    private fun loadUserUUIDHash(): Int {
        var hash = AppGlobals.defaultPrefs.getInt("userUUIDHash", -1)
        if (hash <= 0) {
            hash = Math.abs(UUID.randomUUID().toString().hashCode())
            AppGlobals.defaultPrefs.edit().putInt("userUUIDHash", hash).apply()
        }
        return hash
    }
}
