/*
 * Manages ad-block filter lists: it picks first-run subscriptions from the device locale, seeds
 * bundled files, and downloads and refreshes subscribed lists. Each code names a pair of files,
 * `<code>_block.dat` and `<code>_hiding.dat`, kept in the Chromium data directory.
 * `updateSubscriptions` fetches each gzipped file through `downloadFile` into the temp dir,
 * unpacks it and moves it into place when it changed. It then reloads blocking rules or
 * element-hiding data only for what changed. `autoUpdateIfNeeded` decides from file presence,
 * network type and stored settings whether to run that update. The `updating` flag and `initLock`
 * are the only mutable state shared across calls.
 */
package alook.browser.adblock

import alook.browser.AppGlobals
import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.dismissHud
import alook.browser.getTmpDir
import alook.browser.widget.alertWithTitle
import com.kaopiz.kprogresshud.KProgressHUD
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.torbelix.xwalk.refactor.ShieldsConfig
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.Semaphore
import java.util.zip.GZIPInputStream
import org.chromium.base.ContextUtils
import org.chromium.base.PathUtils
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.runOnUiThread
import alook.browser.AppGlobals.appContext
import alook.browser.AppGlobals.defaultPrefs
import alook.browser.AppGlobals.putIntPref
import alook.browser.UiUtils

object AdblockManager {

    /**
     * One permit, so concurrent `initAdblock` calls run `initBlock()` one at a time; the lock
     * covers only that call.
     */
    private val initLock = Semaphore(1)
    /**
     * Set for the whole run of `updateSubscriptions` and read through `isUpdating`.
     */
    private var updating = false

    /**
     * Chunk size used both for reading the HTTP stream and for gunzipping.
     */
    const val BUFFER_TO_READ = 16384

    /**
     * Keys are matched against `Locale.language` in `initAdblock`; values are display names, and
     * insertion order is kept.
     */
    private var languageNames = linkedMapOf(
        "zh" to "中文",
        "en" to "English",
        "fr" to "Français",
        "es" to "español",
        "ru" to "русский+українська",
        "ar" to "العربية",
        "de" to "Deutsch",
        "ja" to "日本語",
        "ko" to "한국어",
        "it" to "Italiano",
        "nl" to "Nederlands",
        "id" to "Bahasa",
        "cs" to "čeština+slovenčina",
        "lv" to "latviešuvaloda",
        "he" to "עברית",
        "lt" to "lietuviųkalba"
    )

    fun languages() : LinkedHashMap<String, String> {
        return languageNames
    }

    private const val HAS_INIT_ADBLOCK = "has_init_adblock"

    /**
     * Non-language list codes with display names; `getDisplayName` checks these after the language
     * map.
     */
    private val subscriptionNames = linkedMapOf(
        "easyprivacy" to "Easy Privacy",
        "enlite" to "English Lite",
        "annoylist" to "Annoyance List",
        "abpfx" to "Sample Rules",
        "sampleuser" to "Github/SampleUser"
    )

    fun subscriptions() : LinkedHashMap<String, String> {
        return subscriptionNames
    }

    /**
     * A missing or unrecognised stored code falls back to AllData.
     */
    var autoUpdateMode : AutoUpdateMode
        get() { return AutoUpdateMode.fromCode(defaultPrefs.getInt("kAutoUpdateKey", AutoUpdateMode.AllData.code)) ?: AutoUpdateMode.AllData }
        set (newValue) { putIntPref("kAutoUpdateKey", newValue.code) }

    var baseUrl : String
        get() { return defaultPrefs.getString("abpConfigBaseURL", "https://abp.browser.example/filters/")!! }
        /**
         * An empty string is ignored, so the stored or default URL stays in use.
         */
        set (newValue) { if (newValue.isNotEmpty()) { defaultPrefs.edit().putString("abpConfigBaseURL", newValue).apply() }}

    /**
     * Overwrites the zh and enlite block and hiding files in the data dir with the bundled assets;
     * any IOException propagates to the caller.
     */
    private fun copyAssetFiles() {
        for (languageCode in arrayOf("zh", "enlite")) {
            for (fileName in arrayOf("${languageCode}_block.dat", "${languageCode}_hiding.dat")) {
                val file = File(PathUtils.getDataDirectory(), fileName)
                appContext.assets.open(fileName).use { inputStream ->
                    FileOutputStream(file).use { outputStream ->
                        inputStream.copyTo(outputStream)
                        outputStream.flush()
                    }
                }
            }
        }
    }

    /**
     * On first run, subscribes to lists for the device locale and seeds bundled files, then loads
     * the blocking rules on every call.
     */
    fun initAdblock() {
        try {
            if (!ContextUtils.getAppSharedPreferences().getBoolean(HAS_INIT_ADBLOCK, false)) {
                val lan = Locale.getDefault().language

                var hasSubscribed = false
                // Only zh with country CN takes this branch; zh-TW falls to the loop below,
                // matches "zh", and also ends up with zh plus enlite.
                if (lan == Locale("zh").language && Locale.getDefault().country == "CN") {
                    ShieldsConfig.subscribeLanCode("zh")
                    ShieldsConfig.subscribeLanCode("enlite")
                } else if (lan == Locale("en").language) {
                    ShieldsConfig.subscribeLanCode("en")
                } else {
                    // For example, de-DE matches "de" and sets hasSubscribed, so enlite is added
                    // next; pt matches nothing and gets "en".
                    for (language in languageNames) {
                        if (lan == Locale(language.key).language) {
                            ShieldsConfig.subscribeLanCode(language.key)
                            hasSubscribed = true
                        }
                    }

                    if (hasSubscribed) {
                        ShieldsConfig.subscribeLanCode("enlite")
                    } else {
                        ShieldsConfig.subscribeLanCode("en")
                    }
                }

                copyAssetFiles()

                // The flag is written only after copying succeeds, so a copy failure repeats the
                // first-run setup on the next launch.
                ContextUtils.getAppSharedPreferences().edit().putBoolean(HAS_INIT_ADBLOCK, true).apply()
            }

            // If `acquire` is interrupted, the outer catch swallows the exception and `initBlock`
            // is skipped for this call.
            initLock.acquire()
            try {
                ShieldsConfig.getSharedShieldsConfig().initBlock()
            } finally {
                initLock.release()
            }
        } catch (e : InterruptedException) {
        }
    }

    /**
     * Streams the file through MD5 in 1 KB chunks; `read` returns -1 at EOF, and that ends the
     * loop.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun md5Checksum(filename: String): ByteArray {
        val _input = FileInputStream(filename)
        val buffer = ByteArray(1024)
        val digest = MessageDigest.getInstance("MD5")
        var numRead = 0
        while (numRead != -1) {
            numRead = _input.read(buffer)
            if (numRead > 0) digest.update(buffer, 0, numRead)
        }
        _input.close()
        return digest.digest()
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun md5HexOf(filename: String): String {
        var ret = ""
        // Adding 256 forces three hex digits so `substring(1)` keeps a zero-padded pair: byte 0x0a
        // gives 266, "10a", then "0a".
        for (b in md5Checksum(filename)) ret += ((((b.toInt() and 0xff) + 256).toString(16)).substring(1))
        return ret
    }

    /**
     * Downloads a gzipped file to the temp dir, verifies its length, unpacks it, and moves it into
     * the data dir only if its MD5 differs from the current file.
     */
    private fun downloadFile(hud: KProgressHUD?, fileName: String, urlString: String) : Int {
        // Returns: -1 if failed, 0 if the file is unchanged, 1 otherwise.
        var inputStream: InputStream? = null
        var urlConnection: HttpURLConnection? = null

        try {
            val url = URL(urlString)
            urlConnection = url.openConnection() as HttpURLConnection

            // `contentLength` is -1 when the server sends no length; the check below then never
            // passes and the call returns -1.
            val fileLength = urlConnection.contentLength

            // download the file
            urlConnection.connect()

            if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                val zipped = File(getTmpDir(), "$fileName.zip")

                // Clears any leftover from an earlier attempt so the length check measures only
                // this download.
                zipped.delete()
                inputStream = urlConnection.inputStream

                val fileOutputStream = FileOutputStream(zipped)

                val buffer = ByteArray(BUFFER_TO_READ)
                val bytesRead = Ref.IntRef()

                try {
                    var len = inputStream!!.read(buffer)
                    while (len != -1) {
                        bytesRead.element += len
                        fileOutputStream.write(buffer, 0, len)

                        if (hud != null) {
                            // Posted to the UI thread because this loop runs on the caller's
                            // thread.
                            AppGlobals.appContext.runOnUiThread(ProgressUpdateAction(hud, bytesRead, fileLength))
                        }

                        len = inputStream.read(buffer)
                    }
                } finally {
                    fileOutputStream.close()
                }

                // Both the counted bytes and the file size on disk must equal the advertised
                // length; a truncated transfer returns -1.
                if (fileLength == bytesRead.element && fileLength.toLong() == zipped.length()) {
                    val fileUnCompressed = File(getTmpDir(), fileName)
                    fileUnCompressed.delete()

                    GZIPInputStream(FileInputStream(zipped)).use { inf ->
                        FileOutputStream(fileUnCompressed).use { outf ->
                            var c: Int
                            while ((inf.read(buffer, 0, BUFFER_TO_READ)).also { c = it } != -1) {
                                outf.write(buffer, 0, c)
                            }
                        }
                    }

                    if (fileUnCompressed.exists()) {
                        val dst = File(PathUtils.getDataDirectory(), fileName)
                        if (dst.exists()) {
                            // If hashing fails, the exception is swallowed and the new file still
                            // replaces the old one.
                            try {
                                if (md5HexOf(fileUnCompressed.absolutePath) == md5HexOf(dst.absolutePath)) {
                                    return 0
                                }
                            } catch (e : Exception) {
                            }
                        }

                        // The new file is moved only when the content differs or there was no
                        // previous file.
                        fileUnCompressed.renameTo(dst)
                    } else {
                        return -1
                    }
                } else {
                    return -1
                }

                return 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect()
            }
        }
        // Reached when the response is not 200 OK; the finally block has already closed the stream
        // and connection.
        return -1
    }

    internal fun getDisplayName(name : String) : String {
        // Language names take precedence, then subscription names, then the raw code.
        return languageNames[name] ?: subscriptionNames[name] ?: name
    }

    private fun showErrorDialog(activity : BaseActivity, selectedNames: List<String>, errorNames : ArrayList<String>) {
        activity.dismissHud()

        var text = ""
        for (name in selectedNames) {
            if (text.isNotEmpty()) {
                text += "\n"
            }

            // Builds one line per selected code, such as "English:" followed by either the error
            // or the success string.
            text += "${getDisplayName(name)}:" + UiUtils.getAppString(if (name in errorNames) R.string.abp_downloaderror else R.string.success)
        }

        activity.alertWithTitle(text, init = OkAlertAction)
    }

    /**
     * Performs network I/O on the calling thread and posts HUD, dialog and event work to the UI
     * thread.
     */
    fun updateSubscriptions(codes : List<String>, activity: BaseActivity?, hud: KProgressHUD?) {
        updating = true
        var errorNames = ArrayList<String>()
        var cssNames = ArrayList<String>()
        var reloadBasic = false
        for (name in codes) {
            val blockFileName = "${name}_block.dat"

            if (hud != null) {
                AppGlobals.appContext.runOnUiThread(UpdatingMessageAction(hud, name))
            }

            val ret = downloadFile(hud, blockFileName, "$baseUrl$blockFileName")
            if (ret == -1) {
                errorNames.add(name)
            } else if (ret == 1) {
                reloadBasic = true
            }

            val hidingFileName = "${name}_hiding.dat"
            val ret2 = downloadFile(hud, hidingFileName, "$baseUrl$hidingFileName")
            if (ret2 == 1) {
                cssNames.add(name)
            } else if (ret2 == -1 && name !in errorNames) {
                errorNames.add(name)
            }
        }

        // Rules are reloaded once, and only if at least one block file actually changed.
        if (reloadBasic) {
            ShieldsConfig.getSharedShieldsConfig().initBlock()
        }

        for (name in cssNames) {
            ElementHidingManager.updateDomain(name)
        }

        ShieldsConfig.setUpdateEnd()

        if (activity != null) {
            // The dialog lists every requested code, not just the failed ones.
            activity.runOnUiThread {
                showErrorDialog(activity, codes, errorNames)
            }
        }

        updating = false

        AppGlobals.appContext.runOnUiThread(PostEventAction)
    }

    val isUpdating : Boolean get() { return updating }

    fun autoUpdateIfNeeded() {
        val names = SubscribeLanguages.getSubscribeLanguages()
        if (names.isEmpty()) {
            return
        }

        // has0Files means a base list (zh, en, enlite) is subscribed but its block file is missing
        // or empty; has1Files means some block file has content.
        var has0Files = false
        var has1Files = false

        for (name in names) {
            val file = File(PathUtils.getDataDirectory(), "${name}_block.dat")
            // The loop stops at the first missing base list, because that alone forces an update.
            if ((name == "zh" || name == "en" || name == "enlite") && (!file.exists() || file.length() == 0L)) {
                has0Files = true
                break
            }

            if (file.exists() && file.length() > 0L) {
                has1Files = true
            }
        }

        // Missing base lists force an update; otherwise respect the auto-update settings.
        if (!has0Files && has1Files) {
            if (autoUpdateMode != AutoUpdateMode.Off && ShieldsConfig.getIsAdblockEnable()) {
                // With AllData the mode check alone passes; with WifiOnly, off-wifi updates go
                // ahead only before the first update or once the interval has elapsed.
                val netType = NetworkUtils.getNetWorkTypeName(AppGlobals.appContext)

                // 432000000 ms = five days
                if ((ShieldsConfig.getLastUpdateTime() <= 0L) ||
                        netType == "wifi" ||
                        autoUpdateMode != AutoUpdateMode.WifiOnly ||
                        System.currentTimeMillis() - ShieldsConfig.getLastUpdateTime() >= 432000000L) {

                    // `shouldUpdate()` has the final say even after the checks above pass.
                    if (ShieldsConfig.shouldUpdate()) {
                        updateSubscriptions(names, null, null)
                    }
                }
            }
        } else {
            // Runs even when updates are off or adblock is disabled, because a base list is
            // missing or no block file has any content.
            updateSubscriptions(names, null, null)
        }
    }
}
