package alook.browser.widget

import alook.browser.alertDialogBuilder
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.AlertBuilder

/**
 * Maps Anko's AlertBuilder calls onto a wrapped AlertDialog.Builder; nothing appears until show().
 */
class AndroidAlertBuilder(ctx: Context) : AlertBuilder<AlertDialog> {
    val context: Context = ctx
    private val builder = context.alertDialogBuilder(false)

    /**
     * Both text and id negative-button setters write the same slot, so the last call wins.
     */
    override fun a(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(
                buttonText
        ) { dialog, which ->
            onClicked(dialog)
        }
    }

    override fun b(items: List<CharSequence>, onItemSelected: (dialog: DialogInterface, index: Int) -> Unit) {
        // Items are shown through toString(); the callback gets the tapped index.
        builder.setItems(items.map { it.toString() }.toTypedArray()) { dialog: DialogInterface, which: Int ->
            onItemSelected(dialog, which)
        }
    }

    override fun c(id: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(
                id
        ) { dialog, which ->
            onClicked(dialog)
        }
    }

    override fun d(id: Int) {
        builder.setIcon(id)
    }

    override fun e(id: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(
                id
        ) { dialog, which ->
            onClicked(dialog)
        }
    }

    override fun f(id: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNeutralButton(
                id
        ) { dialog, which ->
            onClicked(dialog)
        }
    }

    override fun g(cancelable: Boolean) {
        builder.setCancelable(cancelable)
    }

    override fun h(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(
                buttonText
        ) { dialog, which ->
            onClicked(dialog)
        }
    }

    override fun i(handler: (dialog: DialogInterface) -> Unit) {
        builder.setOnCancelListener { dialog ->
            handler(dialog)
        }
    }

    override fun <T> j(
        items: List<T>,
        onItemSelected: (dialog: DialogInterface, item: T, index: Int) -> Unit
    ) {
        // The tapped index is looked up in the original list, so the callback gets the typed item,
        // not its label.
        builder.setItems(items.map { it.toString() }.toTypedArray()) { dialog: DialogInterface, which: Int ->
            onItemSelected(dialog, items[which], which)
        }
    }

    fun setMessage(value: CharSequence) {
        builder.setMessage(value)
    }

    fun setMessage(id: Int) {
        builder.setMessage(id)
    }

    fun setTitle(value: CharSequence) {
        builder.setTitle(value)
    }

    fun setTitle(id: Int) {
        builder.setTitle(id)
    }

    /**
     * Each call builds and shows a new dialog from the same builder settings.
     */
    fun show(): AlertDialog {
        return builder.show()
    }
}
