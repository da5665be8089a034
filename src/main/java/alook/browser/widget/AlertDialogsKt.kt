/*
 * Builds and shows the app's alert and text-input dialogs as Context and Activity extensions. The
 * two alert helpers fill an AndroidAlertBuilder with a title and message, let the caller's init
 * block add buttons, then show it. The input helpers build a dialog from
 * DarkModeManager.createAlertDialog and lay out one or more EditText fields. They report the typed
 * text through commitCallback, from either the positive button or the Enter key. Every helper
 * wraps show() in try/catch and logs a failure instead of throwing it.
 */
package alook.browser.widget

import alook.browser.DarkModeManager
import alook.browser.R
import alook.browser.UiUtils.dialogMargin
import alook.browser.getTextString
import alook.browser.UiUtils.getAppString
import alook.browser.utils.ErrorLogger
import alook.browser.utils.KeyboardUtils
import alook.browser.utils.ThemeColors
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import alook.browser.utils.ErrorLogger.logException
import alook.browser.utils.ThemeColors.textOnDark

/**
 * The init block runs before show(), so any buttons or options it sets appear in the shown dialog;
 * the builder is returned even when showing failed.
 */
fun Context.alert(messageId: Int, titleId: Int? = null, init: (AlertBuilder<DialogInterface>.() -> Unit)? = null): AlertBuilder<DialogInterface> {
    val c = AndroidAlertBuilder(this)

    if (titleId != null) {
        c.setTitle(titleId)
    }
    c.setMessage(messageId)

    init?.invoke(c)

    try {
        c.show()
    } catch (ex: Exception) {
        logException(ex)
    }

    return c
}

fun Context.alertWithTitle(message: CharSequence?, title: CharSequence? = null, init: (AlertBuilder<DialogInterface>.() -> Unit)? = null): AlertBuilder<AlertDialog> {
    val c = AndroidAlertBuilder(this)

    if (title != null) {
        c.setTitle(title)
    }

    // A null or empty message leaves the message unset, unlike alert(), which always sets one.
    if (!message.isNullOrEmpty()) {
        c.setMessage(message)
    }

    init?.invoke(c)

    try {
        c.show()
    } catch (ex: Exception) {
        logException(ex)
    }

    return c
}

/**
 * Resolves the optional title and hint resource IDs to strings and delegates with no cancel
 * callback, so Cancel only closes the dialog.
 */
fun Context.showTextInput(text: String?, title: Int?, hint: Int?, message: String? = null, commitButton: Int = R.string.ok, commitCallback: (String) -> Unit): EditText {
    return showTextInputDialog(text, title?.let { getAppString(it) }, hint?.let { getAppString(it) }, message, commitButton, commitCallback, null)
}

fun Context.showTextInputDialog(text: String?, title: String?, hint: String?, message: String? = null, commitButton: Int = R.string.ok, commitCallback: (String) -> Unit, cancelCallback: (() -> Unit)?): EditText {
    // Assigned inside the layout builder below, which runs before any button or key handler can
    // read it.
    lateinit var urlEditText: EditText
    val alert = DarkModeManager.createAlertDialog(this)

    if (title != null) alert.setTitle(title)
    if (!message.isNullOrEmpty()) alert.setMessage(message)

    val layout = AnkoContext.create(this).verticalLayout {
        layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)

        urlEditText = editText {
            setText(text)

            this.textColor = textOnDark
            hintTextColor = ThemeColors.tintColor

            if (hint != null) {
                this.hint = hint
            }
            // Puts the cursor after the prefilled text; null text puts it at 0.
            setSelection(text?.length ?: 0)

            maxHeight = dip(120)
        }.lparams(width = matchParent) {
            // The message already leaves room above the field
            val top = if (message == null) {
                // Top margin rule: with a message the field gets 0; without one, a title gives one
                // dialogMargin and no title gives two, e.g. 2 * 16 = 32 if dialogMargin() returned
                // 16.
                if (title == null) dialogMargin() * 2
                else dialogMargin()
            } else {
                0
            }
            setMargins(dialogMargin(), top, dialogMargin(), dialogMargin())
        }
    }

    // Local functions are passed by reference as button listeners; the positive button reads the
    // field's current text at click time.
    fun onUrlInputConfirmed(dialog: DialogInterface, which: Int) {
        commitCallback.invoke(urlEditText.getTextString())
    }

    fun onCancel(dialog: DialogInterface, which: Int) {
        cancelCallback?.invoke()
    }

    alert.setView(layout)
    alert.setPositiveButton(commitButton, ::onUrlInputConfirmed)
    alert.setNegativeButton(R.string.cancel, ::onCancel)

    val alertDialog = alert.create()
    // Key listener, focus and keyboard are set up only once the dialog is shown, so the field is
    // already in the shown window when it takes focus.
    alertDialog.setOnShowListener {
        // Enter commits the input
        fun onUrlKeyPressed(v: View, keyCode: Int, event: KeyEvent): Boolean {
            return if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Both key-down and key-up of Enter are consumed, so neither reaches the field's
                // default handling, but the commit runs only once, on key-down.
                if (event.action != KeyEvent.ACTION_DOWN) true
                else {
                    commitCallback.invoke(urlEditText.getTextString())
                    // Enter bypasses the positive button, so the dialog has to be dismissed here
                    // by hand.
                    alertDialog.dismiss()
                    true
                }
            } else false
        }

        urlEditText.setOnKeyListener(::onUrlKeyPressed)

        urlEditText.requestFocus()
        KeyboardUtils.showKeyboard(urlEditText)
    }

    // Set before show() so the window asks for the soft keyboard as soon as it gains focus.
    alertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

    try {
        alertDialog.show()
    } catch (ex: Exception) {
        logException(ex)
    }

    // Returned even when show() failed, so callers get the field in either case.
    return urlEditText
}

/**
 * Follows the same flow as showTextInputDialog, but builds one field per entry of texts and
 * matches hints and passwordFields to fields by index. hints may be shorter than texts, while
 * passwordFields, when given, needs an entry for every field. Returns the shown dialog, or null
 * when show() throws.
 */
fun Activity.showMultiInputDialog(texts: List<String?>, title: String?, hints: List<Int?>, showKeyboard: Boolean, message: String? = null,
                               commitButton: Int = R.string.ok, passwordFields: List<Boolean>? = null, cancelCallback: (() -> Unit)? = null,
                               optionalButton: Int? = null, optionalCallback: (() -> Unit)? = null, commitCallback: (List<String>) -> Unit): AlertDialog? {

    val alert = DarkModeManager.createAlertDialog(this, false)

    if (!title.isNullOrEmpty()) alert.setTitle(title!!)

    val urlEditTexts = ArrayList<EditText>()

    if (!message.isNullOrEmpty()) alert.setMessage(message!!)

    val layout = AnkoContext.create(this).verticalLayout {
        layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)

        for ((i, origText) in texts.withIndex()) {
            urlEditTexts += editText {
                setText(origText)

                this.textColor = textOnDark
                hintTextColor = ThemeColors.tintColor

                // A missing or null hint leaves that field without one; e.g. three texts with
                // hints [id, null] give a hint only to the first field.
                if (i < hints.size && hints[i] != null) {
                    setHint(hints[i]!!)
                }
                setSelection(origText?.length ?: 0)
            }.lparams(width = matchParent) {
                // Every field gets the same top margin, chosen as in showTextInputDialog, except
                // that an empty title counts as no title.
                val top = when {
                    message != null -> 0
                    title.isNullOrEmpty() -> dialogMargin() * 2
                    else -> dialogMargin()
                }
                setMargins(dialogMargin(), top, dialogMargin(), dialogMargin())
            }
        }
    }

    fun onInputConfirmed(dialog: DialogInterface, which: Int) {
        commitCallback.invoke(urlEditTexts.map { it.text.toString() })
    }

    fun onCancel(dialog: DialogInterface, which: Int) {
        cancelCallback?.invoke()
    }

    // Back-press or outside-touch cancels route here, while the Cancel button goes through
    // onCancel, so each path calls cancelCallback once.
    fun onDismissCallback(dialog: DialogInterface) {
        cancelCallback?.invoke()
    }

    fun onOptionalButton(dialog: DialogInterface, which: Int) {
        optionalCallback?.invoke()
    }

    // Runs after all fields exist; TYPE_TEXT_VARIATION_PASSWORD masks the typed text.
    for ((i, view) in urlEditTexts.withIndex()) {
        if (passwordFields?.get(i) == true) {
            view.inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    alert.setView(layout)
    alert.setPositiveButton(commitButton, ::onInputConfirmed)

    alert.setNegativeButton(R.string.cancel, ::onCancel)

    if (cancelCallback != null) {
        alert.setOnCancelListener(::onDismissCallback)
    }

    // The neutral button appears only when a label is given.
    if (optionalButton != null) {
        alert.setNeutralButton(optionalButton, ::onOptionalButton)
    }

    val alertDialog = alert.create()
    alertDialog.setOnShowListener {
        // Enter commits all inputs
        fun onUrlKeyPressed(v: View, keyCode: Int, event: KeyEvent): Boolean {
            return if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action != KeyEvent.ACTION_DOWN) true
                else {
                    commitCallback.invoke(urlEditTexts.map { it.text.toString() })
                    alertDialog.dismiss()
                    true
                }
            } else false
        }

        for (editText in urlEditTexts) {
            editText.setOnKeyListener(::onUrlKeyPressed)
        }

        // When showKeyboard is false, no field takes focus here; firstOrNull avoids an index error
        // when texts is empty.
        if (showKeyboard) {
            urlEditTexts.firstOrNull()?.requestFocus()
            KeyboardUtils.showKeyboard(urlEditTexts.firstOrNull())
        }
    }

    alertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

    try {
        alertDialog.show()
    } catch (ex: Exception) {
        logException(ex)
        // Unlike the other helpers, a failed show yields null rather than the dialog.
        return null
    }

    return alertDialog
}
