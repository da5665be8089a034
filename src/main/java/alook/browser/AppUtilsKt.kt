/*
 * Gathers extension helpers used across the browser: view styling and visibility, bitmap capture,
 * long-press tip menus, progress HUDs, download file naming and listing, clipboard access, cache
 * directory paths, object serialization, AES string encryption and Realm lookups. Most functions
 * are thin wrappers over Android calls with no state. Shared state lives in file-level fields: one
 * HUD slot that each show function empties before filling, and two theme background ids resolved
 * on first use. File naming chains: copyToImageDir takes a name and MIME type from
 * resolveDownloadName, then a free path from uniqueFile unless overwriting. Site thumbnails load
 * through Glide and fall back to a colored letter tile.
 */
@file:JvmName("AppUtilsKt")

package alook.browser

import alook.browser.files.FileManagerUtils
import alook.browser.model.BookmarkFolder
import alook.browser.model.DownloadModel
import alook.browser.model.Site
import alook.browser.settings.AppSettings
import alook.browser.utils.DrawableFactory
import alook.browser.utils.ErrorLogger
import alook.browser.utils.TipMenu
import alook.browser.utils.ThemeColors
import alook.browser.video.FloatingVideo
import alook.browser.widget.alert
import alook.browser.widget.alertWithTitle

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.regex.Pattern

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.math.abs

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.internals.AnkoInternals
import alook.browser.UiUtils.density
import alook.browser.UiUtils.getAppString
import alook.browser.UiUtils.pxToDpRounded
import alook.browser.UiUtils.runDelayed

/**
 * Enabling clipToOutline clips the view's drawing to its background outline, so content also
 * follows the rounded corners of the drawable set here.
 */
fun View.setGradientRoundedBackground(color: Int, radius: Int) {
    clipToOutline = true
    backgroundDrawable = DrawableFactory.createRoundedRect(color, radius)
}

/**
 * FILL_AND_STROKE plus a stroke width thickens glyph outlines as a faux bold; the width is in
 * pixels, for example 0.3 from setStrokeLight.
 */
fun TextView.setStrokeWidth2(width: Float) {
    paint.style = Paint.Style.FILL_AND_STROKE
    paint.strokeWidth = width
}

fun TextView.setEllipsizeEnd() {
    // Use the last truncate mode when it sits two places after END, otherwise END
    val lastMode = TextUtils.TruncateAt.values().last()
    ellipsize = if (lastMode.ordinal - TextUtils.TruncateAt.END.ordinal != 2) TextUtils.TruncateAt.END else lastMode
}

fun TextView.setStrokeLight() {
    setStrokeWidth2(0.3f)
}

fun TextView.setStrokeMedium() {
    setStrokeWidth2(0.5f)
}

/**
 * Resets both style and width, undoing setStrokeWidth2, whereas setFillStyle below resets only the
 * style and keeps the old stroke width.
 */
fun TextView.setFillNoStroke() {
    paint.style = Paint.Style.FILL
    paint.strokeWidth = 0f
}

fun TextView.setFillStyle() {
    paint.style = Paint.Style.FILL
}

fun TextView.setTextSizeSp(value: Float) {
    setTextSize(TypedValue.COMPLEX_UNIT_SP, value)
}

fun View.setRoundedBackground(radius: Int) {
    clipToOutline = true
    backgroundDrawable = DrawableFactory.createCornerDrawable(radius)
}

/**
 * The theme attribute is resolved once and cached in a file-level field where 0 means unresolved,
 * so later calls reuse the id found through the first caller's theme.
 */
fun View.setSelectableBackground() {
    if (selectableBackgroundRes == 0) {
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        selectableBackgroundRes = outValue.resourceId
    }
    backgroundResource = selectableBackgroundRes
}

/**
 * Same caching as setSelectableBackground, with a separate field for the borderless ripple that
 * createImageButton relies on.
 */
fun View.setBorderlessBackground() {
    if (borderlessBackgroundRes == 0) {
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
        borderlessBackgroundRes = outValue.resourceId
    }
    backgroundResource = borderlessBackgroundRes
}

/**
 * The two drawables swap places for right-to-left layouts, so the image DrawableFactory picks for
 * a given selected state is mirrored between the two directions.
 */
fun ImageView.setRtlAwareDrawable(rtlResId: Int, ltrResId: Int) {
    setImageDrawable(
        if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            DrawableFactory.createSelectedStateDrawable(
                context.getDrawable(ltrResId),
                context.getDrawable(rtlResId)
            )
        } else {
            DrawableFactory.createSelectedStateDrawable(
                context.getDrawable(rtlResId),
                context.getDrawable(ltrResId)
            )
        }
    )
}

/**
 * GONE frees the layout space; setVisibleOrInvisible below uses INVISIBLE, which keeps the space
 * reserved.
 */
fun View.setHidden(isHidden: Boolean) {
    this.visibility = if (isHidden) View.GONE else View.VISIBLE
}

fun View.isGone(): Boolean = this.visibility == View.GONE

fun View.isVisible(): Boolean = this.visibility == View.VISIBLE

fun View.setVisibleOrInvisible(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.hapticFeedback() {
    // Feedback is skipped entirely when the app setting disables vibration.
    if (!AppSettings.isDisableVibration) {
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 2)
    }
}

/**
 * Detaches the receiver from its parent when that parent is a ViewGroup; a null receiver or a
 * missing parent does nothing, and the removal runs through AppGlobals.runSafely.
 */
fun View?.runOnMainThread() {
    AppGlobals.runSafely {
        (this?.parent as? ViewGroup)?.removeView(this)
    }
}

/**
 * Tears down depth first: each nested ViewGroup strips its children's click, touch and long-click
 * listeners and removes them before this group removes its own children.
 */
fun ViewGroup.clearClickListeners() {
    for (index in 0 until childCount) {
        getChildAt(index)?.let { child ->
            child.setOnClickListener(null)
            child.setOnTouchListener(null)
            child.setOnLongClickListener(null)
            if (child is ViewGroup) {
                child.clearClickListeners()
            }
        }
    }
    AppGlobals.runSafely {
        removeAllViews()
    }
}

/**
 * Acts on direct children only, with no recursion; a plain View is left unchanged, and
 * hideChildren below mirrors this with GONE.
 */
fun View.showChildren() {
    if (this is ViewGroup) {
        val childLimit = childCount
        for (index in 0 until childLimit) {
            var currentChild = getChildAt(index)
            currentChild.visibility = View.VISIBLE
        }
    }
}

fun View.hideChildren() {
    if (this is ViewGroup) {
        val childLimit = childCount
        for (index in 0 until childLimit) {
            var currentChild = getChildAt(index)
            currentChild.visibility = View.GONE
        }
    }
}

/**
 * Bitmap dimensions come from pxToDpRounded and the canvas is scaled by 1/density, so the full
 * view is drawn shrunk into the smaller bitmap; at density 2 every drawn pixel is halved in each
 * direction. RGB_565 drops alpha to halve memory, and an exception, such as createBitmap rejecting
 * a zero width, yields null.
 */
fun View.captureSmallBitmap(): Bitmap? {
    return try {
        val converted = Bitmap.createBitmap(
            pxToDpRounded(width),
            pxToDpRounded(height),
            Bitmap.Config.RGB_565
        )
        val canvasInstance = Canvas(converted)
        val scaleAmount1 = 1f / density
        val scaleAmount2 = 1f / density
        canvasInstance.scale(scaleAmount1, scaleAmount2)
        draw(canvasInstance)
        converted
    } catch (ignored: Exception) {
        null
    }
}

/**
 * Unlike captureSmallBitmap this keeps full size with alpha, re-lays the view out at the origin
 * before drawing, and lets a zero-size view throw.
 */
fun View.captureScreenshot(): Bitmap {
    val screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(screenshot)
    layout(0, 0, width, height)
    draw(canvas)
    return screenshot
}

fun Activity.clearKeepScreenOn() {
    // The keep-screen-on flag stays set while a floating video is active.
    if (!FloatingVideo.isVideoActive()) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

fun View.setLongClickTipMenu(menus: List<Int>, tipMenuDelegate: (Int) -> Unit) {
    longClickWithTipMenu(menus, tipMenuDelegate, null)
}

/**
 * Replaces any existing touch and long-click listeners on the view. The touch listener records the
 * latest raw screen coordinates and returns false, so the event still reaches long-press
 * detection; the long-click listener then places the TipMenu at that point. The coordinates stay
 * null if no touch came first, and returning true consumes the long click.
 */
fun View.longClickWithTipMenu(menus: List<Int>, tipMenuDelegate: (Int) -> Unit, beforeShow: (() -> Unit)?) {
    var rawX: Float? = null
    var rawY: Float? = null
    setOnTouchListener { _, motionEvent ->
        rawX = motionEvent.rawX
        rawY = motionEvent.rawY
        false
    }
    setOnLongClickListener { anchor ->
        beforeShow?.invoke()
        val provider = TipMenu(anchor.context, true)
        val candidateItems = menus.map {
            getAppString(it)
        }
        provider.setup(this, candidateItems, PopupMenuCallbackAdapter(tipMenuDelegate), rawX, rawY)
        provider.show()
        true
    }
}

/**
 * Pattern.quote treats the query literally and (?i) ignores case, so text "Google Search" with
 * query "goo" colors range 0 to 3. An empty query sets the plain text with no spans.
 */
fun TextView.highlightQuery(text: String, query: String) {
    if (query.isNotEmpty()) {
        val spannable = SpannableString(text)
        val regexPattern = Pattern.compile("(?i)" + Pattern.quote(query))
        val matcher = regexPattern.matcher(text.toLower())
        while (matcher.find()) {
            spannable.setSpan(
                ForegroundColorSpan(ThemeColors.bottomBarColor),
                matcher.start(),
                matcher.end(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        this.text = spannable
    } else {
        this.text = text
    }
}

/**
 * Builds the button with a context wrapped by AnkoInternals and applies customize before attaching
 * it to the parent, so the customizations are in place before the view is added.
 */
fun ViewManager.createImageButton(resourceId: Int, customize: (ImageButton.() -> Unit)? = null): ImageButton {
    val button = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
    button.setImageResource(resourceId)
    button.setBorderlessBackground()
    customize?.invoke(button)
    AnkoInternals.addView(this, button)
    return button
}

fun PopupMenu.addMenuItem(itemId: Int, str: Int, isRed: Boolean = false) {
    val title = AppGlobals.appContext.getString(str)
    // Group 1 with order size + 1 keeps items in insertion order; the red variant replaces the
    // title with a span covering the whole string.
    val item = menu.add(1, itemId, menu.size() + 1, title)
    if (isRed) {
        item.title = SpannableString(title).apply {
            setSpan(ForegroundColorSpan(Color.RED), 0, title.length, 0)
        }
    }
}

/**
 * Colors stored as signed ARGB ints, read only through drawableTagColors.
 */
private const val LightGray = -2105377

private const val Gray = -7434605

private const val DarkGray = -9803158

private const val LightOrange = -1205962

private const val LightBlue = -11629321

private const val DarkBlue = -12685849

private const val Red = -1562083

private const val Orange = -2333908

/**
 * Cached theme resource ids; 0 means not yet resolved.
 */
private var borderlessBackgroundRes = 0

private var selectableBackgroundRes = 0

// Placeholder key; the same bytes also serve as the IV
private val key: ByteArray = "REPLACE_WITH_KEY".toByteArray()

fun FragmentManager.beginAnimatedTransaction(fade: Boolean): FragmentTransaction {
    return beginTransaction().apply {
        val enter = if (fade) {
            R.anim.fade_in
        } else {
            R.anim.slide_right_to_left_in
        }
        val exit = if (fade) {
            R.anim.fade_out
        } else {
            R.anim.slide_left_to_right_out
        }
        // The same pair serves as pop animations, so going back replays the forward enter and
        // exit.
        setCustomAnimations(enter, exit, enter, exit)
    }
}

/**
 * Single HUD slot shared by every show function in every activity; a new HUD always dismisses the
 * previous one first.
 */
private var hud: KProgressHUD? = null

fun Activity.showHudWithIcon(icon: Int, message: String?) {
    dismissHud()
    val view = ImageView(this)
    view.setImageResource(icon)
    val customHud = KProgressHUD.create(this)
    customHud.setCustomView(view)
    if (!message.isNullOrEmpty()) {
        customHud.setLabel(message)
    }
    customHud.show()
    // The timer dismisses only if its own HUD is still current. Example: a success HUD at 0 ms and
    // a fail HUD at 500 ms; the first timer fires at 800 ms, finds the fail HUD, and leaves it
    // until its own timer at 1300 ms.
    runDelayed(800L) { if (hud === customHud) dismissHud() }
    hud = customHud
}

fun Activity.showSuccessHud(message: Int) {
    showHudWithIcon(R.drawable.success, getString(message))
}

fun Activity.showTimedHud(str: String) {
    dismissHud()
    val customHud = KProgressHUD.create(this)
    customHud.setLabel(str)
    customHud.show()
    // Same identity guard as showHudWithIcon, with a 1000 ms lifetime and no icon.
    runDelayed(1000L) { if (hud === customHud) dismissHud() }
    hud = customHud
}

fun Activity.showTimedHudRes(res: Int) {
    showTimedHud(getAppString(res))
}

/**
 * No timer here: the HUD stays until dismissHud or another show call replaces it.
 */
fun Activity.showHudWithText(message: Int? = null) {
    dismissHud()
    val customHud = KProgressHUD.create(this)
    if (message != null) {
        customHud.setLabel(getString(message))
    }
    customHud.show()
    hud = customHud
}

/**
 * Returns the HUD so callers can push progress into the determinate style; like showHudWithText it
 * stays until dismissed.
 */
fun Activity.showStyledHud(style: KProgressHUD.Style = KProgressHUD.Style.ANNULAR_DETERMINATE, message: Int? = null): KProgressHUD {
    dismissHud()
    val customHud = KProgressHUD.create(this, style)
    if (message != null) {
        customHud.setLabel(getString(message))
    }
    customHud.show()
    hud = customHud
    return customHud
}

/**
 * Works on the shared slot whatever activity is the receiver, and clearing it disarms pending
 * timers through their identity check.
 */
fun Activity.dismissHud() {
    hud?.dismiss()
    hud = null
}

fun Activity.showFailHud(message: String?) {
    showHudWithIcon(R.drawable.fail, message)
}

fun Activity.showFailHudRes(resource: Int) {
    showFailHud(getString(resource))
}

fun Context.openAppSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, otherwise
    // startActivity throws.
    if (this !is Activity) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    intent.data = Uri.fromParts("package", packageName, null)
    startActivity(intent)
}

fun Activity.keepScreenOn() {
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

fun Activity.getScreenHeight(): Int {
    return com.shuyu.gsyvideoplayer.utils.CommonUtil.getScreenHeight(this)
}

fun Activity.applyOrientationLock(enabled: Boolean) {
    // Portrait is locked only when enabled outside incognito; UNSPECIFIED otherwise leaves
    // orientation to the system.
    if (enabled && !AppGlobals.incognito) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    } else {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}

fun Activity.isAutoRotateOff(): Boolean {
    // A missing setting defaults to 1, so auto-rotate counts as on unless the system value is
    // exactly 0.
    return Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1) == 0
}

fun Activity.pickImage(requestCode: Int) {
    try {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, requestCode)
    } catch (error: Exception) {
        alertWithTitle(error.localizedMessage) {
            positiveButton(R.string.alert_ok) { }
        }
    }
}

fun Context.isPackageInstalled(packageName: String): Boolean {
    return try {
        // getPackageInfo throws when the package is absent, and that maps to false.
        packageManager.getPackageInfo(packageName, 0) != null
    } catch (ignored: Exception) {
        false
    }
}

fun Context.showExternalStorageDialog() {
    alert(R.string.setting_external_storage) {
        positiveButton(R.string.ok) { this@showExternalStorageDialog.openAppSettings() }
    }
}

fun File.copyToImageDir(imgDir: File, overwrite: Boolean, url: String, suggestedName: String?, index: Int): Pair<File, String>? {
    // mkdir creates one level only; if a parent is missing the copy below fails and the function
    // returns null.
    if (!imgDir.exists()) {
        imgDir.mkdir()
    }
    val (fileName, mimeType) = resolveDownloadName(url, suggestedName, index)
    // Overwrite writes to the exact resolved name; otherwise uniqueFile adds a numeric suffix to
    // avoid clobbering.
    val target = if (overwrite) {
        File(imgDir, fileName)
    } else {
        imgDir.uniqueFile(fileName)
    }
    try {
        copyTo(target, true)
    } catch (ignored: Exception) {
        return null
    }
    return Pair(target, mimeType)
}

/**
 * Returns the plain name when free; otherwise counts up from 1: with "a.jpg" taken it tries
 * "a(1).jpg", "a(2).jpg" and so on, and with no extension "a(1)".
 */
fun File.uniqueFile(fileName: String): File {
    var file = File(this, fileName)
    val baseName = file.nameWithoutExtension
    val extension = file.extension
    if (file.exists()) {
        for (i in 1 until Int.MAX_VALUE) {
            file = if (extension.isEmpty()) {
                File(this, "$baseName($i)")
            } else {
                File(this, "$baseName($i).${file.extension}")
            }
            if (!file.exists()) {
                return file
            }
        }
    }
    return file
}

fun File.getLowerExtension(): String {
    return extension.toLower()
}

/**
 * inJustDecodeBounds reads only the header without allocating pixels; outMimeType stays null when
 * the file is not a decodable image.
 */
fun File.getImageMimeType(): String? {
    return BitmapFactory.Options().apply {
        inJustDecodeBounds = true
        BitmapFactory.decodeFile(absolutePath, this)
    }.outMimeType
}

/**
 * Files that are not decodable images are reported as image/gif. A suggested name with a known
 * extension is shortened, sanitized and suffixed, so "cat" as PNG at index 2 becomes "cat(2).png";
 * index 0 adds no suffix.
 */
fun File.resolveDownloadName(url: String, suggestedName: String?, index: Int): Pair<String, String> {
    val mimeType = getImageMimeType() ?: "image/gif"
    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
    if (!suggestedName.isNullOrEmpty() && !extension.isNullOrEmpty()) {
        val base = suggestedName.truncateUrl(45).sanitizeFileName()
        val baseName = if (index > 0) "$base($index)" else base
        return "$baseName.$extension" to mimeType
    }
    // Otherwise URLUtil guesses a name from the URL and MIME type, and if urlDecode returns null
    // the md52 of the URL is used.
    val guessedName = URLUtil.guessFileName(url, null, mimeType).urlDecode() ?: url.md52
    return guessedName to mimeType
}

/**
 * Fourteen tile colors, chosen by host hash in showPlaceholder.
 */
private val drawableTagColors = arrayOf(
    LightGray, Gray, DarkGray, LightOrange, LightBlue,
    DarkBlue, LightGray, Red, LightGray, LightBlue,
    LightOrange, Orange, LightBlue, Gray
)

/**
 * Shows the letter tile instead of the image; colorIndex is passed on as the corner radius of the
 * tile background.
 */
private fun Site.showPlaceholder(image: ImageView, label: TextView, colorIndex: Int) {
    label.visibility = View.VISIBLE
    image.visibility = View.GONE
    val drawableUrl = memo
    val iconUri = (drawableUrl ?: "").toUri()
    val pageUri = url.toUri()
    var firstChar = title?.firstOrNull()?.toString()
    if (firstChar.isNullOrEmpty()) {
        firstChar = pageUri.stripHostPrefix()?.firstOrNull()?.toString()
    }
    // The host hash picks a color: a hash of -30 gives abs 30, 30 % 14 = 2, which is DarkGray.
    var colorValue = drawableTagColors[abs(pageUri.host?.hashCode() ?: 0) % drawableTagColors.size]
    if (iconUri.scheme == "color") {
        iconUri.host?.takeIf { it.isNotEmpty() }?.let {
            it.parseColor?.let { parsed -> colorValue = parsed }
        }
    }
    label.text = firstChar?.uppercase(Locale.getDefault())
    label.setGradientRoundedBackground(colorValue, colorIndex)
}

/**
 * An empty memo or a color scheme shows the tile and clears any Glide request on the image, so a
 * recycled view cannot later receive an older image.
 */
fun Site.loadThumbnail(image: ImageView, label: TextView, colorIndex: Int = 10) {
    val drawableUrl = memo
    if (drawableUrl.isNullOrEmpty() || drawableUrl.toUri().scheme == "color") {
        showPlaceholder(image, label, colorIndex)
        Glide.with(image).clear(image)
        image.setImageDrawable(null)
        return
    }
    image.visibility = View.VISIBLE
    label.visibility = View.GONE
    val loadState = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            showPlaceholder(image, label, colorIndex)
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }
    }
    // The fallback request reloads the same URL normally after the primary one fails; both share
    // loadState, which shows the tile on failure and returns false so Glide still handles the
    // target.
    val thumbnailRequest = Glide.with(image).load(drawableUrl).error(Glide.with(image).load(drawableUrl).listener(loadState))
    // For URLs starting with "http" the first attempt reads only from Glide's cache, leaving
    // network loading to the fallback request.
    thumbnailRequest.onlyRetrieveFromCache(drawableUrl.startsWith("http")).listener(loadState).into(image)
}

fun File.listFilesFiltered(showHidden: Boolean): Array<File> {
    var fileList = listFilesSafe()
    // At the external storage root the SD card entry is appended: the SD card directory below API
    // 30, the SD card root from API 30 on.
    if (absolutePath == FileManagerUtils.getExternalStorageRoot().absolutePath) {
        FileManagerUtils.getSdCardDir()?.let {
            var mutable = fileList.toMutableList()
            (if (Build.VERSION.SDK_INT < 30) it else FileManagerUtils.getSdCardRoot())?.let { sdCard ->
                mutable.add(sdCard)
            }
            fileList = mutable.toTypedArray()
        }
    }
    // Hidden filtering runs after the append, so a hidden SD entry is dropped too.
    if (!showHidden) {
        fileList = fileList.filter { !it.isHidden }.toTypedArray()
    }
    return fileList
}

fun File.listFilesSafe(): Array<File> {
    // listFiles returns null for a non-directory or on I/O error, which becomes an empty array.
    return listFiles() ?: emptyArray()
}

fun EditText.getTextString(): String {
    return text.toString()
}

fun Activity.copyToClipboard(message: String?) {
    copyText(message)
    showSuccessHud(R.string.copied)
}

/**
 * A null argument puts an empty string on the clipboard.
 */
fun copyText(content: String?) {
    (AppGlobals.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = content ?: ""
}

fun getClipboardText(): String? {
    // Returns null when the clipboard holds no text; any text is trimmed.
    return (AppGlobals.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text?.toString()?.trim()
}

fun getTmpDir(): File {
    // mkdirs runs on every call so callers can write straight away; getShareImageCacheDir below
    // does not create its subfolder.
    return File(AppGlobals.appContext.cacheDir, "tmp").apply {
        mkdirs()
    }
}

fun getM3u8Dir(): File {
    return File(AppGlobals.appContext.cacheDir, "m3u8").apply {
        // mkdirs on the .nomedia path also creates the m3u8 directory itself.
        File(this, ".nomedia").mkdirs()
    }
}

fun Context.getShareImageCacheDir(): File {
    return File(getTmpDir(), "ShareImageCache")
}

/**
 * This directory and TabState below are not created here; writers such as serialize and saveBitmap
 * create parents themselves.
 */
fun getTabScreenshotDir(): File {
    return File(AppGlobals.appContext.filesDir, "TabScreenshot")
}

fun getTabStateDir(): File {
    return File(AppGlobals.appContext.filesDir, "TabState")
}

fun String.toFile(): File {
    return File(this)
}

fun File.toFileUri(): Uri {
    return Uri.fromFile(this)
}

fun File.toUriString(): String {
    return toFileUri().toString()
}

fun String.toLower(): String {
    return lowercase(Locale.getDefault())
}

fun String.toUpper(): String {
    return uppercase(Locale.getDefault())
}

fun File.decodeBitmap(): Bitmap? {
    return try {
        val path = absolutePath
        var options = BitmapFactory.Options()
        // RGB_565 halves memory and drops alpha; decodeFile also returns null for unreadable
        // files.
        options.inPreferredConfig = Bitmap.Config.RGB_565

        val img = BitmapFactory.decodeFile(path, options)
        img
    } catch (e: Exception) {
        null
    }
}

fun saveBitmap(bitmap: Bitmap?, file: File, format: Bitmap.CompressFormat, quality: Int): Boolean {
    return try {
        // The old file is deleted before the null check, so a null bitmap leaves no file and
        // returns false.
        file.delete()
        if (bitmap == null) {
            return false
        }
        file.parentFile.mkdirs()
        FileOutputStream(file).use {
            bitmap.compress(format, quality, it)
        }
        // True means no exception was thrown; the result of compress is not checked.
        true
    } catch (error: Exception) {
        false
    }
}

fun Uri.stripHostPrefix(): String? {
    if (host == null) {
        return null
    }
    for (prefix in arrayOf("www.", "mobile.", "m.", "3g.", "wap.")) {
        if (host?.startsWith(prefix) == true) {
            return host!!.substring(prefix.length)
        }
    }
    return host
}

/**
 * Java deserialization; any failure, from a missing file to a class mismatch, yields null, and
 * callers must cast the result.
 */
fun File.deserialize(): Any? {
    return try {
        FileInputStream(this).use { fileStream ->
            ObjectInputStream(fileStream).use { objectStream ->
                objectStream.readObject()
            }
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Creates parents and the file, then overwrites its contents; exceptions propagate, unlike in
 * deserialize.
 */
fun File.serialize(value: Any?) {
    parentFile.mkdirs()
    createNewFile()
    FileOutputStream(this).use { fileStream ->
        ObjectOutputStream(fileStream).use { objectStream ->
            objectStream.writeObject(value)
        }
    }
}

/**
 * The key bytes serve as AES key and CBC IV, so they must be 16, 24 or 32 bytes long and exactly
 * 16 for the IV, otherwise init throws. Equal input always yields equal output, and Base64.DEFAULT
 * inserts line breaks. Failures are logged and return an empty string.
 */
fun String.encrypt(): String {
    return try {
        val secretKey = SecretKeySpec(key, "AES")
        val iv = IvParameterSpec(key)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv)
        val encrypted = Base64.encode(cipher.doFinal(toByteArray(Charsets.UTF_8)), Base64.DEFAULT)
        String(encrypted, StandardCharsets.UTF_8)
    } catch (e: Exception) {
        ErrorLogger.logException(e)
        ""
    }
}

/**
 * An empty string returns "" before any crypto. isEncrypted picks PKCS5 padding to match encrypt;
 * otherwise NoPadding needs input that is a multiple of 16 bytes and keeps any padding bytes in
 * the result. Errors are logged, rethrown in debug builds, and return "" otherwise.
 */
fun String.decrypt(isEncrypted: Boolean = false): String {
    var result = ""
    try {
        if (isEmpty()) {
            return ""
        }

        val secretKey = SecretKeySpec(key, "AES")
        val iv = IvParameterSpec(key)
        val cipher =
            Cipher.getInstance(if (isEncrypted) "AES/CBC/PKCS5Padding" else "AES/CBC/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)

        result = String(cipher.doFinal(Base64.decode(this, Base64.DEFAULT)), Charsets.UTF_8)
    } catch (e: Exception) {
        ErrorLogger.logException(e)
        if (AppGlobals.isDebug)
            throw e
    }
    return result
}

fun saveDownloadFile(downloadModel: DownloadModel, file: File) {
    // Realm objects that are deleted or invalid are skipped before the transaction opens.
    if (!downloadModel.isValid) {
        return
    }
    // All fields change in one defaultRealm transaction; size and name update only when the file
    // already exists, and the system task id resets to 0.
    AppGlobals.defaultRealm.executeTransaction {
        downloadModel.filePath = file.toUriString()
        downloadModel.isRunning = true
        downloadModel.systemTaskIdValue = 0L
        if (file.exists()) {
            downloadModel.size = file.length()
            downloadModel.fileName = file.name
        }
    }
}

/**
 * Returns the first Site whose uuid matches, or null if none does.
 */
fun String.findItemByUuid(): Site? {
    return AppGlobals.defaultRealm.where(Site::class.java).equalTo("uuid", this).findFirst()
}

fun String.findItemByKey(): Site? {
    // Site uuids are keyed by the md52 of the URL's truncateUrl form, so lookups must apply the
    // same derivation.
    return truncateUrl.md52.findItemByUuid()
}

fun String.findModelByUuid(): BookmarkFolder? {
    return AppGlobals.defaultRealm.where(BookmarkFolder::class.java).equalTo("uuid", this).findFirst()
}

/**
 * The search engines of the Chinese edition (Baidu, Weibo, ...) for a Chinese system language;
 * the international list otherwise.
 */
fun useFullEngineList(): Boolean = Locale.getDefault().language == Locale.CHINESE.language
