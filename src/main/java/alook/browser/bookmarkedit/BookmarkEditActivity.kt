package alook.browser.bookmarkedit

import alook.browser.UiUtils.cellSideMargin
import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.singleLineCellHeight
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.tabWidth
import alook.browser.AppGlobals
import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.model.BookmarkFolder
import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.settings.AppSettings
import alook.browser.showFailHudRes
import alook.browser.loadThumbnail
import alook.browser.utils.ThemeColors
import alook.browser.pickImage
import alook.browser.getClipboardText
import alook.browser.findItemByUuid
import alook.browser.getTextString
import alook.browser.setBorderlessBackground
import alook.browser.setStrokeMedium
import alook.browser.setTextSizeSp
import alook.browser.setRoundedBackground
import alook.browser.toFileUri
import alook.browser.toUri
import alook.browser.truncateUrl
import alook.browser.md52
import alook.browser.isWebUrl
import alook.browser.widget.ItemSheetDialog
import alook.browser.widget.ShortcutHolder
import alook.browser.widget.SafeImageView
import alook.browser.widget.ToolbarLayout
import alook.browser.widget.showTextInput
import alook.browser.UiUtils

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yalantis.ucrop.UCrop

import java.io.ByteArrayOutputStream
import java.io.File

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class BookmarkEditActivity : BaseActivity() {

    /**
     * Request codes tell apart, in onActivityResult, the result from the image picker and the
     * result from ColorSelectActivity.
     */
    private val imageRequestCode = 1
    private val colorRequestCode = 2

    /**
     * The folder that holds the site now, set once in onCreate, or null if there is none. It adds
     * a "default bookmarks" row to the folder list, and saveSite puts a site whose URL was changed
     * back into it.
     */
    private var folders: BookmarkFolder? = null
    /**
     * The stored site with this uuid. Icon changes modify it directly, but only inside
     * executeTransaction, while saveSite edits a detached copy.
     */
    private lateinit var site: Site
    /**
     * This text view and imageView cover the same square, and loadThumbnail fills whichever one
     * fits the site's current icon data.
     */
    private lateinit var defaultIconView: TextView
    private lateinit var imageView: ImageView
    private lateinit var titleEditText: EditText
    private lateinit var urlEditText: EditText

    /**
     * Builds the icon menu. Each entry either writes memo right away or starts a flow whose result
     * comes back through onStoragePermissionGranted or onActivityResult.
     */
    private fun showIconMenu(view: View) {
        val menu = ItemSheetDialog.createDialogFromRes(this, R.string.edit_icon, R.string.reset_icon_hint, view)

        menu.addItemRes(R.string.image_url) { launchImageUrlDialog() }
        menu.addItemRes(R.string.choose_an_image) { checkStoragePermission(R.id.edit_icon_select_image_request_code) }
        menu.addItemRes(R.string.change_background_color) { startActivityForResult(intentFor<ColorSelectActivity>(), colorRequestCode) }
        menu.addItemRes(R.string.reset_icon) {
            // Resetting clears the custom icon: memo is removed and archived goes back to false,
            // so loadThumbnail falls back to the default icon.
            AppGlobals.defaultRealm.executeTransaction { site.apply { memo = null; archived = false; markSynced() } }
            site.loadThumbnail(imageView, defaultIconView)
        }

        menu.show()
    }

    /**
     * Runs after the storage permission check started from the icon menu succeeds. The picked
     * image comes back under imageRequestCode.
     */
    override fun onStoragePermissionGranted(requestCode: Int) {
        pickImage(imageRequestCode)
    }

    /**
     * One fixed cache path serves as both the crop destination and the file read back after
     * cropping, so only one crop can be in progress at a time.
     */
    private fun getTempImageFile(): File {
        return File(cacheDir, "tmp.png")
    }

    /**
     * Used by the move button and by the adapter's "default bookmarks" row. The activity closes
     * right after the repository call.
     */
    private fun addToBookmarks() {
        SiteRepository.addToFavorites(site)
        finish()
    }

    /**
     * Pinning also removes the site from every bookmark folder, so a homepage entry is never
     * listed in a folder.
     */
    private fun addToHomepage() {
        SiteRepository.addToPinned(site)
        BookmarkFolder.removeSiteFromAllFolders(site)
        finish()
    }

    /**
     * Checks the URL, returns early if nothing changed, and otherwise writes one updated copy. A
     * URL with no scheme part is rejected with a fail HUD and the screen stays open.
     */
    private fun saveSite() {
        val newUrl = urlEditText.getTextString()
        if (newUrl.isNullOrEmpty() || newUrl.toUri().scheme.isNullOrEmpty()) {
            showFailHudRes(R.string.invalid_url)
            return
        }

        val newTitle = titleEditText.getTextString()

        // The raw field text is compared with the stored values, so an unchanged form closes the
        // screen without any write.
        if (newTitle == site.title && newUrl == site.url) {
            finish()
            return
        }

        val realm = AppGlobals.defaultRealm
        // Edit a detached copy, then write it back in one transaction
        val s = realm.copyFromRealm(site)

        // When only the title changed, the copy keeps the same uuid, so the write below updates
        // the existing record.
        if (newTitle != site.title) {
            s.pinned = site.pinned
            s.title = newTitle.truncateUrl
            s.markSynced()
        }
        // A new URL gives a new identity, because the uuid is derived from the truncated URL. The
        // old record goes through deleteSiteIfSynced, the title is set again so it is still
        // applied when it did not change, and the new copy joins the current folder.
        if (newUrl != site.url) {
            SiteRepository.deleteSiteIfSynced(site)
            s.url = newUrl.truncateUrl
            s.uuid = s.url.md52
            s.title = newTitle.truncateUrl
            s.markSynced()
            folders?.addSite(s, false)
        }
        // Both kinds of change end in this single insertOrUpdate of the detached copy.
        AppGlobals.defaultRealm.executeTransaction { it.insertOrUpdate(s) }

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pan mode moves the window instead of resizing it, so the keyboard does not squeeze the
        // layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Precondition: the activity must be started with a "uuid" extra that resolves to a stored
        // site, or this line throws.
        site = intent.getStringExtra("uuid")?.findItemByUuid()!!
        // Worked out once. Later moves finish the activity, so the value is never refreshed.
        folders = site.findBookmarkType()

        val root = verticalLayout {
            backgroundColor = ThemeColors.cardBackground

            ankoView({ ToolbarLayout(it, false, false) }, 0) {
                ankoView({ ImageButton(it, null) }, 0) {
                    setImageResource(R.drawable.ic_action_back)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    imageTintList = ThemeColors.createButtonColors(ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.separatorColor)
                    setBorderlessBackground()
                    setOnClickListener { finish() }
                }.also {
                    it.layoutParams = FrameLayout.LayoutParams(bottomBarHeight, matchParent).apply {
                        marginStart = commonMargin
                    }
                }

                // Title text in toolbar
                ankoView({ TextView(it, null) }, 0) {
                    text = getString(R.string.edit_bookmark)
                    textColor = ThemeColors.textOnDark
                    textSize = 18f
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER
                    setStrokeMedium()
                }.also {
                    it.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                        gravity = Gravity.CENTER
                        // The 80dp side margins keep the centred title clear of the back button
                        // and the Done button.
                        setMargins(dip(80), 0, dip(80), 0)
                    }
                }

                // Done button saves the changes
                ankoView({ TextView(it, null) }, 0) {
                    text = AppGlobals.appContext.getString(R.string.done)
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeMedium()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.separatorColor))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    // Done is the only path that commits title and URL edits. Leaving with back
                    // drops them.
                    setOnClickListener { saveSite() }
                }.also {
                    it.layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                        gravity = Gravity.END
                        marginEnd = commonMargin
                    }
                }
            }.lparams(matchParent, bottomBarHeight)

            // Image view
            frameLayout {
                // These views are assigned during the build, so loadThumbnail at the end of
                // onCreate finds them ready.
                imageView = ankoView({ SafeImageView(it) }, 0) {
                    setRoundedBackground(10)
                    alpha = ThemeColors.imageAlpha
                }.lparams(tabWidth, tabWidth) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                defaultIconView = textView {
                    textColor = Color.WHITE
                    setTextSizeSp(if (AppSettings.isTabletLayout) 19.5f else 35f)
                    gravity = Gravity.CENTER
                    clipToOutline = true
                    alpha = ThemeColors.imageAlpha
                }.lparams(tabWidth, tabWidth) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                textView(R.string.tap_to_edit_icon) {
                    textSize = 16f
                    textColor = ThemeColors.hintOnLight
                }.lparams(wrapContent, wrapContent) {
                    // The hint sits one icon height plus a margin from the top, which places it
                    // just below the icon.
                    topMargin = tabWidth + commonMargin
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                // A tap anywhere in the icon area, hint included, opens the icon menu, anchored to
                // the tapped view.
                setOnClickListener { showIconMenu(it) }

            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = sideMargin
            }

            // Title and URL rows

            verticalLayout {
                backgroundColor = ThemeColors.surfaceBackground

                view {
                    backgroundColor = ThemeColors.backgroundSecondary
                }.lparams(matchParent, 1)

                linearLayout {
                    // Title row
                    textView(R.string.title) {
                        textColor = ThemeColors.textOnDark
                        textSize = 18f
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(wrapContent, matchParent)

                    titleEditText = editText {
                        setText(site.title)
                        textColor = ThemeColors.textOnDark
                        textSize = 18f
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        singleLine = true
                        // The title may be null. Then the cursor goes to position 0.
                        setSelection(site.title?.length?:0)
                        background = null
                    }.lparams(matchParent, matchParent) {
                        marginStart = commonMargin
                    }

                }.lparams(matchParent, singleLineCellHeight) {
                    marginStart = cellSideMargin
                    marginEnd = commonMargin
                }

                view {
                    backgroundColor = ThemeColors.backgroundSecondary
                }.lparams(matchParent, 1) {
                    marginStart = cellSideMargin
                }

                linearLayout {
                    // URL row
                    textView(R.string.url) {
                        textColor = ThemeColors.textOnDark
                        textSize = 18f
                        gravity = Gravity.CENTER_VERTICAL
                        singleLine = true
                    }.lparams(wrapContent, matchParent) {
                        gravity = Gravity.START
                    }

                    urlEditText = editText {
                        setText(site.url)
                        textColor = ThemeColors.textOnDark
                        textSize = 18f
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        singleLine = true
                        background = null
                        setSelection(site.url.length)
                    }.lparams(matchParent, matchParent) {
                        marginStart = commonMargin
                    }

                }.lparams(matchParent, singleLineCellHeight) {
                    marginStart = cellSideMargin
                    marginEnd = commonMargin
                }

                view {
                    backgroundColor = ThemeColors.backgroundSecondary
                }.lparams(matchParent, 1)

            }.lparams(matchParent, wrapContent) {
                topMargin = sideMargin
            }

            // Move between homepage and bookmarks

            frameLayout {
                backgroundColor = ThemeColors.surfaceBackground

                view {
                    backgroundColor = ThemeColors.backgroundSecondary
                }.lparams(matchParent, 1)

                // The label is chosen once, when the view is built. The click handler checks
                // isHomepageBookmark again when tapped.
                textView(if (site.isHomepageBookmark()) R.string.move_to_bookmarks else R.string.move_to_homepage){
                    setBorderlessBackground()
                    textColor = ThemeColors.highlightColor
                    gravity = Gravity.CENTER
                    textSize = 17f

                    setOnClickListener { if (site.isHomepageBookmark()) addToBookmarks() else addToHomepage() }
                }.lparams(matchParent, matchParent)

                view {
                    backgroundColor = ThemeColors.backgroundSecondary
                }.lparams(matchParent, 1) {
                    gravity = Gravity.BOTTOM
                }

            }.lparams(matchParent, singleLineCellHeight) {
                topMargin = dip(32)
            }

            textView(R.string.select_folder) {
                textColor = ThemeColors.hintOnLight
                textSize = 12f
                gravity = Gravity.BOTTOM
                setPaddingRelative(dip(20), 0, 0, dip(5))
            }.lparams(matchParent, singleLineCellHeight)

            view {
                backgroundColor = ThemeColors.backgroundSecondary
            }.lparams(matchParent, 1)

            // Bookmark folder selection recycler view

            recyclerView{
                layoutManager = LinearLayoutManager(this@BookmarkEditActivity, LinearLayoutManager.VERTICAL, false)
                adapter = BookmarkEditAdapter()
            }.lparams(matchParent, wrapContent)
        }

        // Passes the built tree to BaseActivity through rootView. There is no XML layout.
        rootView = root

        // Draws the current icon once imageView and defaultIconView both exist.
        site.loadThumbnail(imageView, defaultIconView)
    }

    /**
     * Lists every bookmark folder. When the site is in a folder and isCommonBookmark is true, an
     * extra first row, "default bookmarks", moves it back to plain bookmarks.
     */
    inner class BookmarkEditAdapter: RecyclerView.Adapter<ShortcutHolder>() {

        /**
         * A snapshot of the folders, sorted by creation, taken when the adapter is created.
         */
        private var folderItems = BookmarkFolder.getFoldersSortedByCreate()

        override fun onBindViewHolder(holder: ShortcutHolder, position: Int) {
            holder.imageButton.imageResource = R.drawable.ic_cell_right_forward_arrow
            holder.imageButton.setColorFilter(ThemeColors.disabledColor)

            // The same condition appears in getItemCount and in the offset below. All three must
            // agree, or row positions and folder indices drift apart.
            if (folders != null && site.isCommonBookmark() && position == 0) {
                holder.titleText.setText(R.string.default_bookmarks)
                holder.itemView.setOnClickListener {
                    addToBookmarks()
                }
                return
            }

            // Removes the extra first row from the position. For example, with that row present,
            // position 3 maps to folderItems[2]; without it, position 3 maps to folderItems[3].
            val actual = if (folders != null && site.isCommonBookmark()) position - 1 else position

            val folder = folderItems[actual]

            holder.titleText.text = folder.title

            holder.itemView.setOnClickListener {
                // Moving to a folder adds the site to bookmarks and to the chosen folder, then
                // drops it from its current folder.
                // Picking the folder that already holds the site leaves it there.
                if (folder.uuid != folders?.uuid) {
                    SiteRepository.addToFavorites(site)

                    // The site is added to the target folder before it is removed from the old
                    // one. When folders is null, nothing is removed.
                    folder.addSite(site, true)
                    folders?.removeSite(site, false)
                }

                finish()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutHolder {
            return ShortcutHolder.createHolder(parent, true)
        }

        /**
         * The count adds one for the "default bookmarks" row under the same condition used in
         * onBindViewHolder.
         */
        override fun getItemCount(): Int {
            if (folders != null && site.isCommonBookmark()) {
                return folderItems.size + 1
            } else {
                return folderItems.size
            }
        }
    }

    /**
     * Fills the dialog with the current memo if it is a web URL, otherwise with the clipboard text
     * if that is a web URL, and otherwise leaves it empty.
     */
    private fun launchImageUrlDialog() {
        var url: String? = null
        if (site.memo.isWebUrl(false)) {
            url = site.memo
        } else if (getClipboardText().isWebUrl(true)) {
            url = getClipboardText()
        }
        showTextInput(url, R.string.image_url, R.string.url) { result ->
            if (result.isNotEmpty() && result != site.memo) {
                AppGlobals.defaultRealm.executeTransaction { site.apply { memo = result; archived = true; markSynced() } }
                site.loadThumbnail(imageView, defaultIconView)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This branch reads tmp.png, which the crop started in the imageRequestCode branch writes
        // to. Without a RESULT_OK and an existing file, it only deletes the file.
        if (requestCode == 69) {
            if (resultCode == RESULT_OK && getTempImageFile().exists()) {
                val bitmap = BitmapFactory.decodeFile(getTempImageFile().path)

                // Transparency decides the format: PNG keeps alpha, JPEG does not. The quality of
                // 90 only affects JPEG, because PNG is lossless.
                val hasAlpha = bitmap.hasAlpha()

                val output = ByteArrayOutputStream()
                bitmap.compress(if (hasAlpha) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, output)

                // The MIME subtype in the data URI matches the format chosen above, for example
                // "data:image/png;base64,..." for an image with alpha.
                val base64 = String(Base64.encode(output.toByteArray(), Base64.DEFAULT))
                val imageType = if (hasAlpha) "png" else "jpeg"

                AppGlobals.defaultRealm.executeTransaction { site.apply { memo = "data:image/$imageType;base64,$base64"; archived = true; markSynced() } }

                site.loadThumbnail(imageView, defaultIconView)
            }

            // The temp file is deleted whether or not the crop succeeded, so a stale image is
            // never read on the next attempt.
            getTempImageFile().delete()
        } else if (requestCode == imageRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.data != null) {
                    val uri = data.data!!
                    // Crops the picked image to a square of at most 180×180, saved as PNG into
                    // tmp.png. The crop activity reports back to this activity.
                    UCrop.of(uri, getTempImageFile().toFileUri())
                        .withAspectRatio(1f, 1f)
                        .withOptions(UCrop.Options().apply { setCompressionFormat(Bitmap.CompressFormat.PNG) })
                        .withMaxResultSize(180, 180)
                        .start(this)
                } else {
                    showFailHudRes(R.string.unknown_error)
                }
            }
        } else if (requestCode == colorRequestCode) {
            // With no data, or no "color" extra, the method returns. A value of 0 counts as no
            // choice.
            val color = data?.getIntExtra("color", 0)?:return
            if (color != 0) {
                AppGlobals.defaultRealm.executeTransaction { site.apply { memo = "color://" + Integer.toHexString(color); archived = true; markSynced() } }
                site.loadThumbnail(imageView, defaultIconView)
            }
        }
    }
}
