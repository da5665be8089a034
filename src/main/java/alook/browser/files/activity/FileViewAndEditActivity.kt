/*
 * Shows one file passed in the intent, either as editable text or, for HTML, rendered in a web
 * view, and lets the user switch into an edit mode and save. onCreate builds a toolbar, an editor,
 * an optional web view and a spinner in one frame, all from the starting editing flag. onStart
 * then calls loadFile. toggleEditMode flips the shared editing flag and brings button labels,
 * visibility, focus and keyboard back in line, reloading HTML so the newly visible view gets
 * content. Back leaves edit mode before it leaves the screen.
 */
package alook.browser.files.activity

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.isVisible
import alook.browser.readFileDetectCharset
import alook.browser.setBorderlessBackground
import alook.browser.setStrokeLight
import alook.browser.setStrokeMedium
import alook.browser.setTextSizeSp
import alook.browser.setVisibleOrInvisible
import alook.browser.showSuccessHud
import alook.browser.AppGlobals
import alook.browser.files.utils.isHtml
import alook.browser.utils.KeyboardUtils
import alook.browser.utils.ThemeColors
import alook.browser.widget.ToolbarLayout
import alook.browser.widget.alertWithTitle
import alook.browser.UiUtils

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.kaopiz.kprogresshud.SpinView

import java.io.File

import org.jetbrains.anko.allCaps
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.okButton
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent

class FileViewAndEditActivity : BaseActivity() {
    private lateinit var file: File
    private lateinit var editOrSaveActionButton: TextView
    private lateinit var cancelButton: TextView
    /**
     * Readable from outside but set only in this class; it decides which of back or cancel, and
     * which of web view or editor, is shown.
     */
    var editing: Boolean = false
        private set
    private lateinit var backButton: ImageButton
    private var webView: FileWebView? = null
    private lateinit var textView: EditText
    private lateinit var loadingView: View
    /**
     * Set on the first onStart so that, while editing, a later start does not read the file again
     * over unsaved text.
     */
    private var fileLoaded = false

    // HTML files are rendered in the web view unless they are being edited
    private fun loadFile() {
        // The editor's visibility picks the path: non-HTML files always show the editor, and HTML
        // shows it only while editing, so an HTML file being edited loads its source as text.
        if (textView.isVisible()) {
            // The file is read on a background thread, and the result is applied on the UI thread
            // because views may only be touched there.
            doAsync {
                val text = file.readFileDetectCharset
                runOnUiThread {
                    textView.setText(text)
                    loadingView.setVisibleOrInvisible(false)
                }
            }
        } else {
            // This path is reached only for HTML that is not being edited, which is also the only
            // case where webView exists.
            webView?.loadUrl(file.toURI().toString())
            loadingView.setVisibleOrInvisible(false)
        }
    }

    /**
     * Writes the editor's contents back synchronously and replaces the whole file. Edit mode stays
     * on after a save, and a thrown exception becomes an alert with its message.
     */
    private fun saveFile() {
        val message = textView.text.toString()
        try {
            // Kotlin's writeText defaults to UTF-8, whatever charset the file was read with.
            file.writeText(message)
            showSuccessHud(R.string.saved)
        } catch (e: Exception) {
            alertWithTitle(e.localizedMessage, UiUtils.getAppString(R.string.save_failed)) {
                okButton {

                }
            }
        }
    }

    /**
     * The flag is flipped first because every following line reads the new value.
     */
    private fun toggleEditMode() {
        editing = !editing

        editOrSaveActionButton.textResource = if (editing) R.string.save else R.string.edit
        backButton.setVisibleOrInvisible(!editing)
        cancelButton.setVisibleOrInvisible(editing)
        webView?.setVisibleOrInvisible(!editing)
        // Non-HTML files keep the editor visible in both modes, so leaving edit mode only makes it
        // non-focusable.
        textView.setVisibleOrInvisible(if (file.isHtml()) {
            editing
        } else {
            true
        })
        textView.isFocusableInTouchMode = editing
        if (editing) {
            textView.requestFocus()
            KeyboardUtils.showKeyboard(textView)
        } else {
            textView.clearFocus()
            KeyboardUtils.hideKeyboard(textView)
        }
        // Entering edit mode on HTML reads the source from disk into the editor again. Leaving it
        // renders the file on disk in the web view.
        if (file.isHtml()) {
            loadFile()
        }
    }

    /**
     * Back while editing acts like Cancel and leaves edit mode without saving.
     */
    override fun callSuperOnBackPressed() {
        if (editing) {
            toggleEditMode()
        } else {
            super.callSuperOnBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller must pass the file as a serializable "file" extra; an "edit" extra set to
        // true opens the screen already in edit mode.
        file = intent?.getSerializableExtra("file") as File
        editing = intent?.getBooleanExtra("edit", false) ?: false
        val rootLayout = frameLayout {
            backgroundColor = ThemeColors.toolbarColor
            // The toolbar is bottomBarHeight tall at the top of the frame; the editor and web view
            // use the same height as their top margin so they sit below it.
            ankoView({ ToolbarLayout(it, false, false) }, theme = 0) {
                layoutParams = FrameLayout.LayoutParams(matchParent, bottomBarHeight)
                backButton = ankoView({ ImageButton(it, null) }, theme = 0) {
                    setImageResource(R.drawable.ic_action_back)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    imageTintList = ThemeColors.createButtonColors(ThemeColors.iconPrimary, ThemeColors.pressedColor, ThemeColors.iconDisabled)
                    setBorderlessBackground()
                    // The starting visibility here matches what toggleEditMode sets, so building
                    // the screen already in edit mode gives the same state.
                    setVisibleOrInvisible(!editing)
                    layoutParams = FrameLayout.LayoutParams(bottomBarHeight, bottomBarHeight).apply {
                        marginStart = commonMargin
                        gravity = Gravity.BOTTOM
                    }
                    setOnClickListener {
                        onBackPressed()
                    }
                }
                cancelButton = ankoView({ TextView(it, null) }, theme = 0) {
                    text = AppGlobals.appContext.getString(R.string.cancel)
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    allCaps = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.iconPrimary, ThemeColors.pressedColor, ThemeColors.iconDisabled))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    setVisibleOrInvisible(editing)
                    layoutParams = FrameLayout.LayoutParams(
                        wrapContent,
                        matchParent).apply {
                        marginStart = commonMargin
                    }
                    setOnClickListener {
                        toggleEditMode()
                    }
                }
                ankoView({ TextView(it, null) }, theme = 0) {
                    text = file.name
                    textColor = ThemeColors.textOnDark
                    textSize = 18f
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER
                    setStrokeMedium()
                    layoutParams = FrameLayout.LayoutParams(
                        matchParent,
                        bottomBarHeight
                    ).apply {
                        gravity = Gravity.BOTTOM
                        // The 80dp side margins leave room for the buttons at each end so the
                        // centred title does not run under them.
                        setMargins(dip(80), 0, dip(80), 0)
                    }
                }
                editOrSaveActionButton = ankoView({ TextView(it, null) }, theme = 0) {
                    text = AppGlobals.appContext.getString(if (editing) R.string.save else R.string.edit)
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    allCaps = true
                    setStrokeLight()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.iconPrimary, ThemeColors.pressedColor, ThemeColors.iconDisabled))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    layoutParams = FrameLayout.LayoutParams(
                        wrapContent,
                        matchParent
                    ).apply {
                        marginEnd = commonMargin
                        gravity = Gravity.END
                    }
                    // While editing, this button saves and stays in edit mode; otherwise it enters
                    // edit mode. Leaving edit mode goes only through cancel or back.
                    setOnClickListener {
                        if (editing) {
                            saveFile()
                        } else {
                            toggleEditMode()
                        }
                    }
                }
            }
            textView = editText {
                textColor = ThemeColors.textOnDark
                isFocusableInTouchMode = editing
                if (editing) {
                    requestFocus()
                } else {
                    clearFocus()
                }
                // Same rule as in toggleEditMode: always visible for non-HTML, and for HTML only
                // while editing.
                setVisibleOrInvisible(editing || !file.isHtml())
                gravity = Gravity.START or Gravity.TOP
                isVerticalScrollBarEnabled = true
                background = null
                layoutParams = FrameLayout.LayoutParams(
                    matchParent,
                    matchParent
                ).apply {
                    topMargin = bottomBarHeight
                }
            }
            // The web view is created only for HTML files, which is why other code reaches it
            // through webView?.
            if (file.isHtml()) {
                webView = ankoView({ FileWebView(it) }, theme = 0) {
                    setVisibleOrInvisible(!editing)
                    layoutParams = FrameLayout.LayoutParams(
                        matchParent,
                        matchParent
                    ).apply {
                        topMargin = bottomBarHeight
                    }
                }
            }
            // Added last so the spinner draws above the editor and the web view; loadFile hides it
            // once content is in place.
            loadingView = ankoView({ SpinView(it) }, theme = 0) {
                layoutParams = FrameLayout.LayoutParams(
                    dip(31),
                    dip(31)
                ).apply {
                    gravity = Gravity.CENTER
                    bottomMargin = bottomBarHeight
                }
            }
        }
        rootView = rootLayout
    }

    override fun onStart() {
        super.onStart()
        // Runs after onCreate has built the views that loadFile needs; in edit mode only the first
        // start loads, so a later start keeps the editor's contents.
        if (!editing || !fileLoaded) {
            fileLoaded = true
            loadFile()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is destroyed explicitly when the activity ends.
        webView?.destroy()
    }

}
