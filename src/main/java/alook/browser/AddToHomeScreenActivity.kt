/*
 * Lets the user edit a site's title, URL and icon and then request a pinned launcher shortcut for
 * it. onCreate picks the Site from the intent extras, builds the form with Anko and renders the
 * icon through loadThumbnail. Each icon edit (bundled colored icon, image URL, cropped picked
 * image, background color) writes a new icon source into site.memo inside a Realm transaction and
 * then redraws the thumbnail. Picking an image is a chain of calls: storage permission, then
 * picker, then UCrop, and onActivityResult tells the steps apart by request code. Saving checks
 * the fields and turns a screenshot of the icon container into the shortcut icon.
 */
package alook.browser

import alook.browser.widget.alert
import alook.browser.bookmarkedit.ColorSelectActivity
import alook.browser.model.Site
import alook.browser.utils.ThemeColors
import alook.browser.widget.SafeImageView
import alook.browser.widget.ToolbarLayout
import alook.browser.widget.ItemSheetDialog
import alook.browser.widget.showTextInput

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.yalantis.ucrop.UCrop

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.editText
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import alook.browser.AppGlobals.defaultRealm
import alook.browser.AppGlobals.getBooleanPref
import alook.browser.UiUtils.cellSideMargin
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.singleLineCellHeight
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.commonMargin

class AddToHomeScreenActivity : BaseActivity() {
    /**
     * Assigned first thing in onCreate and read by every later handler; memo holds the icon source
     * that loadThumbnail renders.
     */
    private lateinit var site: Site
    private lateinit var imageView: ImageView
    /**
     * Laid over imageView in the same frame; loadThumbnail receives both views.
     */
    private lateinit var defaultIcon: TextView
    /**
     * Tags the image picker result; the crop result comes back under UCrop.REQUEST_CROP and the
     * color screen under colorRequestCode.
     */
    private val pickImageRequestCode = 1
    private val colorRequestCode = 2
    private lateinit var urlEditText: EditText
    private lateinit var titleEditText: EditText
    /**
     * Holds both the image and the text icon; saveShortcut captures this view as a bitmap, so what
     * it shows is what gets pinned.
     */
    private lateinit var iconContainer: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // A missing url extra becomes an empty string, while title may stay null.
        val url = intent.getStringExtra("url") ?: ""
        val title = intent.getStringExtra("title")
        val uuid = intent.getStringExtra("uuid")
        // An item found by the uuid extra is edited in place; if there is no uuid or no item, a
        // new Site is built from url and title with the default bundled icon as memo.
        val item = uuid?.findItemByUuid()
        site = item ?: Site(url = url, title = title, memo = "file:///android_asset/icons/alook.png")

        val root = verticalLayout {
            backgroundColor = ThemeColors.backgroundPrimary

            // Toolbar row: back button at the start, centered screen title and a Done button at
            // the end.
            ankoView({ ToolbarLayout(it, false, false) }, 0) {
                ankoView({ ImageButton(it, null) }, 0) {
                    setImageResource(R.drawable.ic_action_back)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    imageTintList = ThemeColors.createButtonColors(ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.disabledColor)
                    setBorderlessBackground()
                    setOnClickListener { finish() }
                }.lparams(bottomBarHeight, matchParent) {
                    marginStart = commonMargin
                }

                ankoView({ TextView(it, null) }, 0) {
                    text = getString(R.string.add_to_home_screen)
                    setTextColor(ThemeColors.hintOnLight)
                    textSize = 18F
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER
                    setStrokeMedium()
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.CENTER
                    // The 80dp side margins keep the centered title clear of the back and Done
                    // buttons.
                    setMargins(dip(80), 0, dip(80), 0)
                }


                ankoView({ TextView(it, null) }, 0) {
                    AppGlobals.appContext.getString(R.string.done)?.let { text = it }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5F)
                    singleLine = true
                    setStrokeMedium()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.disabledColor))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    // Done goes through confirmAndSave, which may show a hint before anything is
                    // saved.
                    setOnClickListener { confirmAndSave() }
                }.lparams(wrapContent, matchParent) {
                    gravity = Gravity.END
                    marginEnd = commonMargin
                }
            }.lparams(matchParent, bottomBarHeight)

            val iconSize = dip(60)
            // Wrapper for the icon and its hint; a tap anywhere in it, icon or hint, opens the
            // icon options.
            frameLayout {
                // Wrapper
                // Container
                iconContainer = frameLayout {
                    imageView = ankoView({ SafeImageView(it) }, 0) {
                        setRoundedBackground(10)
                    }.lparams(iconSize, iconSize)

                    // Same 60dp size as imageView and stacked on top of it, so one of the two
                    // supplies the visible icon.
                    defaultIcon = textView {
                        textColor = Color.WHITE
                        setTextSizeSp(36F)
                        gravity = Gravity.CENTER
                        clipToOutline = true
                    }.lparams(iconSize, iconSize)
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                // Hint Text
                textView {
                    textSize = 16F
                    setTextColor(ThemeColors.hintOnLight)
                    setText(R.string.tap_to_edit_icon)
                }.lparams(wrapContent, wrapContent) {
                    // FrameLayout stacks children at the top, so this margin of icon size plus one
                    // margin puts the hint just below the icon.
                    topMargin = iconSize + commonMargin
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                setOnClickListener {
                    showIconOptions(it)
                }
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = sideMargin
            }

            // Card section: the outline-colored background shows around 1px divider views between
            // the title and URL rows.
            verticalLayout {
                backgroundColor = ThemeColors.cardOutline
                view {
                    setBackgroundColor(ThemeColors.cardBackground)
                }.lparams(matchParent, 1)

                linearLayout {
                    textView {
                        setTextColor(ThemeColors.hintOnLight)
                        textSize = 18f
                        gravity = Gravity.CENTER_VERTICAL
                        setText(R.string.title)
                    }.lparams(wrapContent, matchParent)

                    titleEditText = editText {
                        setTextColor(ThemeColors.hintOnLight)
                        setText(site.title)
                        textSize = 18F
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        singleLine = true
                        background = null
                        // Puts the cursor after the existing title, or at 0 when the title is
                        // null.
                        setSelection(site.title?.length ?: 0)
                    }.lparams(matchParent, matchParent) {
                        marginStart = commonMargin
                    }
                }.lparams(matchParent, singleLineCellHeight) {
                    marginStart = cellSideMargin
                    marginEnd = commonMargin
                }

                view {
                    setBackgroundColor(ThemeColors.cardBackground)
                }.lparams(matchParent, 1) {
                    marginStart = cellSideMargin
                }
                linearLayout {
                    textView {
                        setTextColor(ThemeColors.hintOnLight)
                        textSize = 18f
                        gravity = Gravity.CENTER_VERTICAL
                        singleLine = true
                        setText(R.string.url)
                    }.lparams(wrapContent, matchParent) {
                        gravity = Gravity.START
                    }

                    urlEditText = editText {
                        setTextColor(ThemeColors.hintOnLight)
                        setText(site.url)
                        textSize = 18F
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        singleLine = true
                        background = null
                        // Puts the cursor at the end of the URL, which is never null here.
                        setSelection(site.url.length)
                    }.lparams(matchParent, matchParent) {
                        marginStart = commonMargin
                    }
                }.lparams(matchParent, singleLineCellHeight) {
                    marginStart = cellSideMargin
                    marginEnd = commonMargin
                }

                view {
                    setBackgroundColor(ThemeColors.cardBackground)
                }.lparams(matchParent, 1)
            }.lparams(matchParent, wrapContent) {
                topMargin = sideMargin
            }
        }
        setContentView(root)
        rootView = root

        // Runs after setContentView because it needs imageView and defaultIcon to exist.
        site.loadThumbnail(imageView, defaultIcon)
    }

    private fun showIconOptions(anchor: View) {
        val dialog = ItemSheetDialog.createDialogFromRes(this, R.string.edit_icon, R.string.reset_icon_hint, anchor)
        dialog.addItemRes(R.string.alook_icon) { showColorMenu(anchor) }
        dialog.addItemRes(R.string.image_url) { showImageUrlDialog() }
        // Image picking waits for the storage permission check; onStoragePermissionGranted then
        // opens the picker.
        dialog.addItemRes(R.string.choose_an_image) { checkStoragePermission(R.id.edit_icon_select_image_request_code) }
        dialog.addItemRes(R.string.change_background_color) {
            startActivityForResult(intentFor<ColorSelectActivity>(), colorRequestCode)
        }
        dialog.addItemRes(R.string.reset_icon) {
            // Reset gives alook: URLs the bundled default icon and clears memo to null for every
            // other URL.
            val url = if (site.url.startsWith("alook:")) "file:///android_asset/icons/alook.png" else null
            setIcon(url)
        }
        dialog.show()
    }

    override fun onStoragePermissionGranted(requestCode: Int) {
        // The request code passed in is ignored; a grant always opens the picker under
        // pickImageRequestCode.
        pickImage(pickImageRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == UCrop.REQUEST_CROP) {
            // The crop result is re-encoded as a data URI: a bitmap with alpha becomes
            // "data:image/png;base64,…", one without becomes JPEG at quality 90.
            if (resultCode == RESULT_OK && tempIconFile.exists()) {
                val bitmap = BitmapFactory.decodeFile(tempIconFile.path)
                val hasAlpha = bitmap.hasAlpha()
                val stream = ByteArrayOutputStream()
                val format = if (hasAlpha) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                bitmap.compress(format, 90, stream)
                val base64 = Base64.encode(stream.toByteArray(), Base64.DEFAULT)
                val extension = if (hasAlpha) "png" else "jpeg"
                setIcon("data:image/${extension};base64,${String(base64)}")
            }
            // The temp file is deleted whether the crop succeeded, failed or was cancelled.
            tempIconFile.delete()
        } else if (requestCode == pickImageRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data == null || data.data == null) {
                    showFailHudRes(R.string.unknown_error)
                    return
                }
                // The picked image is cropped to a square of at most 180×180, written as PNG to
                // tempIconFile, and returns here under UCrop.REQUEST_CROP.
                val source = data.data!!
                val destination = tempIconFile.toFileUri()
                val uCrop = UCrop.of(source, destination)

                uCrop.withAspectRatio(1f, 1f)

                uCrop.withOptions(UCrop.Options().apply {
                    setCompressionFormat(Bitmap.CompressFormat.PNG)
                })

                uCrop.withMaxResultSize(180, 180)
                uCrop.start(this)
            }
        } else if (requestCode == colorRequestCode) {
            val color = data?.getIntExtra("color", 0) ?: return

            if (color != 0) {
                defaultRealm.executeTransaction {
                    site.memo = "color://${Integer.toHexString(color)}"
                    site.synced = false
                    site.markSynced()
                }
                site.loadThumbnail(imageView, defaultIcon)
            }
        }
    }

    /**
     * Shared by reset, image URL, bundled-color and crop paths; null stores no icon source, then
     * the thumbnail is redrawn from the new memo.
     */
    private fun setIcon(url: String?) {
        defaultRealm.executeTransaction {
            site.memo = url
            site.synced = false
            site.markSynced()
        }

        site.loadThumbnail(imageView, defaultIcon)
    }

    // Output file of the icon crop
    private val tempIconFile get() = File(cacheDir, "tmp.png")

    private fun showImageUrlDialog() {
        // The dialog starts with the current memo if it is a web URL, else the clipboard text if
        // that is one, else empty.
        val initialUrl = if (site.memo.isWebUrl(false)) {
            site.memo
        } else if (getClipboardText().isWebUrl(true)) {
            getClipboardText()
        } else null
        showTextInput(initialUrl, R.string.image_url, R.string.url) { result ->
            if (result != initialUrl) {
                setIcon(result)
            }
        }
    }

    private fun showColorMenu(anchor: View) {
        val menu = ItemSheetDialog.createDialogFromRes(this, R.string.alook_icon, anchorView = anchor)
        val colorResList = arrayOf(
            R.string.default_str,
            R.string.green,
            R.string.blue,
            R.string.yellow,
            R.string.black,
            R.string.watermelon_red,
            R.string.dark_gray
        )
        // Each label index selects the file at the same index below, so both arrays must keep the
        // same order and length; index 2 (blue) gives alook_blue.png.
        for ((index, resId) in colorResList.withIndex()) {
            menu.addItemRes(resId) {
                val filename = arrayOf(
                    "alook",
                    "alook_green",
                    "alook_blue",
                    "alook_yellow",
                    "alook_black",
                    "alook_red",
                    "alook_gray"
                )
                setIcon("file:///android_asset/icons/${filename[index]}.png")
            }
        }

        menu.show()
    }

    private fun confirmAndSave() {
        // Once the addHomeScreenHint preference is set the shortcut is saved at once; otherwise a
        // hint alert offers OK, don't remind and settings actions, each given this activity.
        if (getBooleanPref("addHomeScreenHint")) {
            saveShortcut()
        } else {
            alert(R.string.add_to_home_hint, R.string.hint) {
                positiveButton(android.R.string.ok, AddHomeScreenConfirmAction(this@AddToHomeScreenActivity))
                negativeButton(R.string.don_t_remind, AddHomeScreenHintAction(this@AddToHomeScreenActivity))
                neutralPressed(R.string.go_setting, OpenHomeScreenSettingsAction(this@AddToHomeScreenActivity))
            }
        }
    }

    /**
     * Checks run in order and the first failure shows a message and returns without finishing, so
     * the user can correct the field.
     */
    internal fun saveShortcut() {
        val targetUrl = urlEditText.text.toString()
        if (targetUrl.isEmpty()) {
            showFailHudRes(R.string.invalid_url)
            return
        }
        val uriScheme = targetUrl.toUri().scheme
        if (uriScheme.isNullOrEmpty()) {
            showFailHudRes(R.string.invalid_url)
            return
        }
        val name = titleEditText.text.toString()
        if (name.isEmpty()) {
            showFailHudRes(R.string.name_can_t_be_empty)
            return
        }
        // When pinning is not supported no shortcut is requested, yet the activity still finishes
        // below.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            // A random id makes every save a separate shortcut.
            val shortcutId = UUID.randomUUID().toString()

            // Launching the shortcut opens IntentReceiverActivity with ACTION_VIEW and the edited
            // URL as data.
            val intent = Intent(this, IntentReceiverActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.data = targetUrl.toUri()

            // The icon is taken from what the container shows on screen, so it reflects the last
            // loadThumbnail result.
            val icon = IconCompat.createWithBitmap(iconContainer.captureScreenshot())

            val shortcut = ShortcutInfoCompat.Builder(this, shortcutId)
                .setShortLabel(name)
                .setLongLabel(name)
                .setIcon(icon)
                .setIntent(intent)
                .build()

            // No callback intent is passed, so nothing reports whether the user accepted the pin.
            ShortcutManagerCompat.requestPinShortcut(this, shortcut, null)
        }

        finish()
    }
}
