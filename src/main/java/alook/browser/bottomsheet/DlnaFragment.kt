/*
 * Shows a bottom sheet that finds UPnP media renderers on the local network, lets the user pick
 * one, and sends the current video to it through the AVTransport service. onStart creates a
 * ControlPoint and starts it on a background thread. Its device listener updates `devices` on the
 * app context and refreshes the list, and onStop stops the ControlPoint. The chosen renderer is
 * remembered by friendly name in a preference, and the first device is used when no name matches.
 * When the URL is a file under external storage, an HTTP server held in the companion serves only
 * that file, at this phone's Wi-Fi address.
 */
package alook.browser.bottomsheet

import alook.browser.widget.alertWithTitle
import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.PadActionButtonWidth
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.UiUtils.toolbarWidth
import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.escapeHtml
import alook.browser.files.FileManagerUtils
import alook.browser.menu.SheetDialogFragment
import alook.browser.setBorderlessBackground
import alook.browser.setStrokeLight
import alook.browser.setTextSizeSp
import alook.browser.utils.ThemeColors
import alook.browser.utils.ErrorLogger
import alook.browser.video.FloatingVideo
import alook.browser.widget.ShortcutHolder
import alook.browser.UiUtils

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Date

import org.cybergarage.upnp.ControlPoint
import org.cybergarage.upnp.Device
import org.cybergarage.upnp.device.DeviceChangeListener
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.wrapContent
import fi.iki.elonen.SimpleWebServer

/**
 * Callers must set `url` before the fragment starts, because onStart reads this lateinit property
 * straight away.
 */
class DlnaFragment : SheetDialogFragment() {
    companion object{
        /**
         * Set once startServer has run. ensureServerRunning only restarts a server while this is
         * true; it never starts the first one.
         */
        private var serverStarted : Boolean = false
        // The one file that is being cast, as the server sees its path; nothing else is served.
        private var castPath: String? = null
        /**
         * Held in the companion, so it outlives one sheet. onStop never stops it, so it keeps
         * serving castPath after the sheet is dismissed.
         */
        private var httpServer : SimpleWebServer ?= null
        // 缓存上次搜索到的设备
        private var cachedDevices : ArrayList<Device>  = ArrayList<Device>()

        /**
         * WifiInfo.ipAddress packs the address low byte first, so the lowest byte becomes the
         * first octet. For example, 0x0101A8C0 gives 192.168.1.1.
         */
        private fun getLocalIp(): String {
            val wifiManager = AppGlobals.appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo ?: return ""
            val ip = wifiInfo.ipAddress
            return "${ip and 0xff}.${(ip shr 8) and 0xff}.${(ip shr 16) and 0xff}.${(ip shr 24) and 0xff}"
        }

        /**
         * A URL counts as local only when it is a plain path under the storage root; anything
         * starting with "http", https included, is remote. For example, with root
         * "/storage/emulated/0", "/storage/emulated/0/Movies/a.mp4" is local.
         */
        fun isLocalFile(url: String): Boolean {
            return !url.startsWith("http") && url.startsWith(FileManagerUtils.getExternalStorageRoot().absolutePath)
        }

        fun ensureServerRunning() {
            // Restarts the server only when it was started before and is now missing or no longer
            // alive.
            if(serverStarted && (httpServer==null || httpServer?.isAlive == false)) {
                startServer()
            }
        }

        fun startServer() {
            serverStarted = true
            httpServer?.stop()
            // Listens on all interfaces with port 0, so the system picks a free port.
            // buildServerBaseUrl later reads that port from listeningPort. Files are served
            // relative to the storage root.
            httpServer = object : SimpleWebServer("0.0.0.0", 0, FileManagerUtils.getExternalStorageRoot(), true) {
                // Any request whose URI is not exactly castPath, such as "/Movies/a.mp4", gets a
                // 403 with an empty body, so other files under the root stay unreachable.
                override fun serve(session: IHTTPSession): Response = if (session.uri == castPath) super.serve(session)
                    else newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "")
            }.also { it.start() }
        }
    }

    /**
     * Starts as the very same list object as cachedDevices, so renderers found by an earlier sheet
     * appear at once. Adds and removes change the shared list.
     */
    internal var devices: ArrayList<Device> = cachedDevices
    private var controlPoint: ControlPoint? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * Runs ControlPoint.start off the main thread; onStop interrupts it if it is still running.
     */
    private var refreshThread: Thread? = null
    /**
     * Escaped and put into the DIDL metadata; when null, a fixed default title is used.
     */
    var title: String? = null
    /**
     * Escaped into the metadata; when null, that element is left empty.
     */
    var playlist: String? = null
    lateinit var url: String

    /**
     * DIDL-Lite metadata sent with SetAVTransportURI. The four %…% placeholders are filled in by
     * sendToDevice. The wildcard protocolInfo leaves the format to the renderer.
     */
    private val didlTemplate = """
<DIDL-Lite
    xmlns="urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/"
    xmlns:dc="http://purl.org/dc/elements/1.1/"
    xmlns:upnp="urn:schemas-upnp-org:metadata-1-0/upnp/"
    xmlns:dlna="urn:schemas-dlna-org:metadata-1-0/">
    <item sign="id" id="0" parentID="-1" restricted="1">
        <upnp:artist>UNKNOWN</upnp:artist>
        <upnp:storageMedium>UNKNOWN</upnp:storageMedium>
        <upnp:writeStatus>UNKNOWN</upnp:writeStatus>
        <upnp:class>object.item.videoItem</upnp:class>
        <dc:title>%title%</dc:title>
        <res protocolInfo="http-get:*:*/*:*">%url%</res>
        <dc:date>%date%</dc:date>
        <dc:alookplaylist>%playlist%</dc:alookplaylist>
    </item>
</DIDL-Lite>
    """.trimIndent()

    /**
     * Shown by showFaqDialog, whose button is added only in test mode.
     */
    private val faqText = """

A. 找不到设备？

1. 检查是否和设备处于同一局域网内。

2. 请确认设备上的DLNA服务已启动。

3. 请确认路由器【AP隔离】已关闭。

4. 用其他带DLNA投屏的App如Bilibili测试能否找到设备。


B. 发送成功但是播放失败？

1. 有些网站视频链接的过期时间很短，故请在第一时间投送。

2. 如第一时间投送还失败，请在电视下载安装【Alook DLNA投屏】App。


C. 投屏后无法倍速？

1. 请在电视安装【Alook DLNA投屏】App。


D. 【Alook DLNA投屏】App是什么？

1. 它是电视端DLNA接收器，接收从移动设备（如手机，平板等）发送的DLNA投屏请求，在电视大屏上播放音/视频。

2. 支持多种音视频格式，支持硬件解码，倍速播放，循环播放，后台播放，镜像播放，设置显示模式。

3. 通过遥控器可快速进行暂停，播放，快进，快退，加速播放等操作。

4. 通过【Alook浏览器】和【Alook DLNA投屏】协作可实现完善的的播放效果。


E. 如何安装【Alook DLNA投屏】？

1. 小米电视可直接在电视应用商店搜索【Alook DLNA投屏】下载安装即可。

2. 点击下方按钮下载【Alook DLNA投屏】安装包后导入U盘安装（具体U盘安装方法请搜索对应的电视型号）。
    """.trimIndent()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vto = view.viewTreeObserver
        vto.addOnPreDrawListener(BottomSheetPreDrawListener(view, vto, view))
    }

    /**
     * Builds a header bar of bottomBarHeight, a 320dp device list pushed below it by its top
     * margin, and a bottom bar of toolbarWidth holding Done and Send. Without a context it falls
     * back to the superclass view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = context ?: return super.onCreateView(inflater, container, savedInstanceState)
        return ctx.frameLayout {
            backgroundColor = ThemeColors.toolbarColor
            lparams(matchParent, wrapContent)
            relativeLayout {
                backgroundColor = ThemeColors.backgroundPrimary

                textView {
                    id = R.id.dlna_title
                    textColor = ThemeColors.hintOnLight
                    textSize = 17f
                    setStrokeLight()
                    setText(R.string.dlna)
                }.lparams(wrapContent, wrapContent) {
                    centerVertically()
                    marginStart = commonMargin
                }

                progressBar {
                    indeterminateTintList = ColorStateList.valueOf(ThemeColors.tintColor)
                }.lparams (dip(18), dip(18)){
                    centerVertically()
                    addRule(RelativeLayout.END_OF, R.id.dlna_title)
                    marginStart = commonMargin
                }

                // The FAQ button is created only in test mode.
                if(AppGlobals.testMode)
                    imageButton {
                        setImageResource(R.drawable.ic_dlna_faq)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        imageTintList =
                                ThemeColors.createButtonColors(ThemeColors.highlightColor,ThemeColors.linkColor,ThemeColors.separatorColor )
                        setBorderlessBackground()
                        setColorFilter(ThemeColors.toolbarIcon)
                        setOnClickListener { showFaqDialog() }
                    }.lparams(iosMiniTouchSize, matchParent){
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                    }
            }.lparams(matchParent, bottomBarHeight)
            // This sets the lateinit recyclerView that refreshDeviceList later notifies.
            recyclerView = recyclerView {
                layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
                adapter = DeviceAdapter()
            }.lparams(matchParent, dip(320)){
                topMargin = bottomBarHeight
                bottomMargin = toolbarWidth
            }

            frameLayout {
                backgroundColor = ThemeColors.backgroundPrimary
                textView {
                    text  = AppGlobals.appContext.getString(R.string.done)
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.separatorColor))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    minWidth = PadActionButtonWidth
                    setOnClickListener { dismiss() }
                }.lparams(UiUtils.dpToPxRounded(110), matchParent) {
                    gravity = Gravity.CENTER
                    marginEnd = UiUtils.dpToPxRounded(110 / 2)
                }

                textView {
                    text  = AppGlobals.appContext.getString(R.string.dlna_send)
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.separatorColor))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    minWidth = PadActionButtonWidth
                    setOnClickListener { sendToDevice() }
                }.lparams(UiUtils.dpToPxRounded(110), matchParent) {
                    gravity = Gravity.CENTER
                    marginStart = UiUtils.dpToPxRounded(110 / 2)
                }

            }.lparams(matchParent, toolbarWidth) {
                gravity = Gravity.BOTTOM
            }
        }
    }

    private fun showFaqDialog() {
        val floatingVideo = AppGlobals.currentActivity?.floatingVideo
        // Fades the floating video out while the FAQ dialog is open; both dialog buttons receive
        // the same view.
        floatingVideo?.animate()?.alpha(0f)?.setDuration(300)?.start()
        requireActivity().alertWithTitle(faqText, "DLNA常见问题"){
            positiveButton(android.R.string.ok, FloatingVideoFadeIn(floatingVideo))
            negativeButton("下载【Alook DLNA投屏】", OpenDlnaPageAction(floatingVideo, this@DlnaFragment))
        }
    }

    override fun onStart() {
        super.onStart()

        // 在第一次需要用时也可以启动本地服务器
        if(isLocalFile(url)) castPath = url.replace(FileManagerUtils.getExternalStorageRoot().absolutePath, "")
        // A server is started only for local files, and only when none is alive. Remote URLs never
        // start one.
        if(isLocalFile(url)&&(httpServer==null||httpServer?.isAlive == false) )startServer()

        try {
            // If construction throws, controlPoint stays null. The later calls through ?. then do
            // nothing, and the list shows only cached devices.
            controlPoint = ControlPoint()
        }catch (ex: Exception){
            ErrorLogger.logException(ex)
            ShowErrorToast(ex)(requireActivity())
        }

        controlPoint?.addDeviceChangeListener(object : DeviceChangeListener {
            override fun deviceRemoved(device: Device?) {
                // Removal runs on the app context. The list is refreshed only when the device was
                // actually in it.
                device?.let { d ->
                    AppGlobals.withAppContext { if(devices.remove(d))refreshDeviceList() }
                }
            }

            override fun deviceAdded(device: Device?) {
                device?: return
                // Only MediaRenderer:1 devices are kept, since only renderers can play a pushed
                // URL. Other UPnP devices are ignored.
                if (device.deviceType != "urn:schemas-upnp-org:device:MediaRenderer:1")
                    return
                AppGlobals.withAppContext {

                // The friendly name is the identity key. A renderer that announces itself again
                // under the same name replaces its old entry.
                val id = device.friendlyName

                // 在列表中查找是否已存在同名设备
                val existingDevice = devices.find{ it.friendlyName == id }

                // 记录旧设备的位置（如果存在）
                val index = existingDevice?.let {
                    val pos = devices.indexOf(it)
                    devices.remove(it)
                    pos
                } ?: -1

                // 添加新设备对象，尝试维持原位置
                if (!devices.contains(device))devices.add(if(index==-1) devices.size else index,device)
                refreshDeviceList()
                }
            }
        })

        // ControlPoint.start does network discovery, so it runs on its own thread. Failures are
        // logged and shown as a toast on the app context.
        refreshThread = object : Thread() {
            override fun run() {
                try { controlPoint?.start() } catch (ex: Exception) {
                    ErrorLogger.logException(ex)
                    AppGlobals.withAppContext { toast(ex.toString()) }
                }
            }
        }
        refreshThread?.start()
    }

    override fun onStop() {
        super.onStop()

        try{
            // Stops discovery before interrupting the thread. The HTTP server is left running.
            controlPoint?.stop()

            refreshThread?.let {thread->
                if (thread.isAlive) {
                    thread.interrupt() // 触发中断
                }
            }
        }catch (ex: Exception) {
            ErrorLogger.logException(ex)
        }
    }

    private fun refreshDeviceList() {
        AppGlobals.withAppContext {
            // Points cachedDevices at the current list so the next sheet opens with it.
            // notifyDataSetChanged rebinds every row, which is also how the checkmark moves.
            cachedDevices=devices
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private inner class DeviceAdapter : RecyclerView.Adapter<ShortcutHolder>() {
        override fun getItemCount() = devices.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutHolder {
            return ShortcutHolder.createHolder(parent, withImage = true)
        }

        /**
         * The highlighted row is the one whose name matches the saved name. When none matches, row
         * 0 is marked, the same fallback sendToDevice uses.
         */
        override fun onBindViewHolder(holder: ShortcutHolder, pos: Int) {
            val device = devices[pos]
            holder.titleText.text = device.friendlyName

            var selectedIndex = -1
            AppGlobals.runSafely {
                selectedIndex = devices.indexOfFirst { it.friendlyName == loadLastDeviceName() }
            }
            val isSelected = (selectedIndex == pos || (selectedIndex == -1 && pos == 0))
            holder.setHighlighted(isSelected)

            holder.imageView?.setImageResource(
                if (isSelected) R.drawable.check_mark else R.drawable.ic_uncheck
            )

            // Tapping only saves the choice and redraws; sending waits for the Send button.
            holder.rootView.setOnClickListener {
                val id = device.friendlyName
                saveLastDeviceName(id)
                refreshDeviceList()
            }
        }
    }

    private fun sendToDevice() {
        val id: String? = loadLastDeviceName()
        // Uses the same choice rule as the list. With no devices, nothing happens.
        val device : Device = devices.find { it.friendlyName == id } ?: devices.firstOrNull() ?: return

        // A renderer without AVTransport:1 is silently skipped.
        val avtService = device.getService("urn:schemas-upnp-org:service:AVTransport:1")?:return
        // UPnP control calls block on the network, so they run in the background. Results come
        // back to the app context as toasts.
        doAsync {
            try {
            // 设置媒体源
            val action = avtService.getAction("SetAVTransportURI")
            action.setArgumentValue("InstanceID", "0")
            // A local file is replaced by its URL on this phone's server, since the renderer
            // cannot read local paths.
            val mediaUrl = if (isLocalFile(url)) buildMediaUrl() else url

            action.setArgumentValue("CurrentURI", mediaUrl)
            // Values are escaped before insertion because they sit inside XML. The date uses local
            // time with no zone.
            val metadata = didlTemplate
                .replace("%title%", title?.escapeHtml()?:"Alook")
                .replace("%playlist%", playlist?.escapeHtml()?:"")
                .replace("%url%", mediaUrl.escapeHtml())
                .replace("%date%", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(
                    Date()))
            action.setArgumentValue("CurrentURIMetaData", metadata)
            // The order matters: the renderer must accept the URI before Play is sent. If it
            // refuses, the method stops after a failure toast.
            if (!action.postControlAction()) {
                AppGlobals.withAppContext { toast(getString(R.string.failed)) }
                return@doAsync
            }

            // 触发播放
            val play = avtService.getAction("Play")
            play.setArgumentValue("InstanceID", "0")
            // Passes the floating video's current speed as text, so 1.5 becomes "1.5".
            play.setArgumentValue("Speed", FloatingVideo.currentSpeed.toString()) //  倍速同步

            val sent = play.postControlAction()
            AppGlobals.withAppContext { toast(getString(if (sent) R.string.dlna_sent else R.string.failed)) }
            } catch (ex: Exception) {
                ErrorLogger.logException(ex)
                AppGlobals.withAppContext { toast(ex.toString()) }
            }
        }
    }

    /**
     * Stores the friendly name passed by the adapter under the "lastDeviceName" key.
     */
    private fun saveLastDeviceName(locationUrl: String) {
        AppGlobals.putStringPref("lastDeviceName", locationUrl)
    }

    internal fun loadLastDeviceName(): String? = AppGlobals.getStringPref("lastDeviceName")

    private fun buildServerBaseUrl(): String {
        val ip = getLocalIp()
        return "http://${ip}:${httpServer?.listeningPort ?: 0}"
    }

    /**
     * Strips the storage root and percent-encodes everything except slashes. For example,
     * "/Movies/my file.mp4" becomes "/Movies/my%20file.mp4".
     */
    private fun buildMediaUrl(): String = buildServerBaseUrl() +
            Uri.encode(url.replace(FileManagerUtils.getExternalStorageRoot().absolutePath, ""), "/")
}
