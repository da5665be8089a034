package alook.browser

import alook.browser.misc.configBlacklist
import alook.browser.misc.hasNewerVersion
import alook.browser.widget.StopCopyFreelyBar

/**
 * 网页加载过滤器
 */
object SiteFilter {

    @JvmStatic
    var maxLoadCount = 5

    @JvmStatic
    var loaderThread: Thread? = null

    @JvmStatic
    var loading = false

    @JvmStatic
    var blocked = false

    @JvmStatic
    var copyBar: StopCopyFreelyBar? = null

    // 视频、音乐网站
    @JvmStatic
    val videoSites = arrayOf(
            "youku.com", // 优酷
            "iqiyi.com", // 爱奇艺
            ".iq.com", // 爱奇艺国际版
            "mgtv.com", // 芒果TV
            ".sohu.com", // 搜狐视频
            "www.qq.com",
            "xw.qq.com",
            "v.qq.com", // 腾讯视频
            "y.qq.com",
            ".le.com", // 乐视视频
            "miguvideo.com", // 咪咕视频
            ".fun.tv", // 风行
            "pptv.com", // PPTV
            "baofeng.com", // 暴风影音
            "1905.com", // 1905电影网
            "music.163.com", // 网易云音乐
            "kuwo.c", // 酷我音乐
            "kugou.c", // 酷狗音乐
            "ximalaya.com" // 喜马拉雅
    )

    /**
     * 搜索引擎及新闻门户网站
     */
    private val searchEngineHosts = arrayOf(
            "www.baidu.com", // 百度
            "m.baidu.com", // 百度
            "sm.cn", // UC、神马搜索
            "sogou.com", // 搜狗搜索
            "toutiao.com", // 今日头条
            "sina", // 新浪
            "ifeng.com", // 凤凰网
            "3g.163.com" // 网易新闻
    )

    /**
     * 搜索引擎等网站；hasNewerVersion() 为 false 时再加上微博、哔哩哔哩、虎扑
     */
    @JvmStatic
    val trustedHosts = if (hasNewerVersion()) searchEngineHosts else
        searchEngineHosts + arrayOf(
                "weibo.cn", // 微博
                "bilibili.com", // 哔哩哔哩
                "hupu.com" // 虎扑
        )

    // 其他音视频网站
    @JvmStatic
    val audioSites = arrayOf(
            "cctv.com", // 央视网
            "ixigua.com", // 西瓜视频
            "missevan.c", // 猫耳FM
            ".lrts.me", // 懒人听书
            "lizhi.fm", // 荔枝
            "qtfm.cn" // 蜻蜓
    )

    @JvmStatic
    var extraHosts: List<String>? = null

    /**
     * Returns true for a null URL or an empty host. With suffix, an entry must end the host, so
     * "v.qq.com" matches "m.v.qq.com". Otherwise any substring counts, so "sina" matches every
     * host containing it.
     */
    @JvmStatic
    fun isHostBlocked(url: String?, suffix: Boolean): Boolean {
        // host is null when url is null or has no parsed host, and both cases fall into the check
        // below.
        val host = url?.toUri()?.host

        if (host.isNullOrEmpty()) {
            // 空的地址，直接拦截
            return true
        }

        // Blocked only while hasNewerVersion() is false.
        if ("pan.baidu.com" == host && !hasNewerVersion()) {
            // 百度网盘拦截
            return true
        }

        // 判断是否为视频、音乐网站
        if (videoSites.any { if (suffix) host.endsWith(it) else host.contains(it) }) {
            return true
        }

        // The config blacklist is read on every call and uses the same suffix rule as videoSites.
        if (configBlacklist.any { if (suffix) host.endsWith(it) else host.contains(it) }) {
            // 在黑名单中，不信任的网页
            return true
        }

        return false
    }

    @JvmStatic
    fun isUrlBlocked(url: String?): Boolean {
        if (url == null) {
            return true
        }
        // Anything but a web URL is blocked before the host check runs. That check always uses
        // substring matching.
        return !url.isWebUrl() || isHostBlocked(url, false)
    }
}
