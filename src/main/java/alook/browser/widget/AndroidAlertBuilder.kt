/*
 * Adapts a dialog builder from DarkModeManager.createAlertDialog to Anko's AlertBuilder interface,
 * so Anko-style init blocks can configure it. Each button and list method wraps the caller's
 * one-argument handler in the two-argument listener the builder expects, dropping the button
 * index. Settings build up on the single private builder until show() creates and displays the
 * dialog.
 */
package alook.browser.widget

import alook.browser.DarkModeManager
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.AlertBuilder

class AndroidAlertBuilder(ctx: Context) : AlertBuilder<AlertDialog> {
    val context: Context = ctx
    private val builder = DarkModeManager.createAlertDialog(context, false)

    override fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(
                buttonText
        ) { dialog, which ->
            onClicked(dialog)
        }
    }

    override fun items(items: List<CharSequence>, onItemSelected: (dialog: DialogInterface, index: Int) -> Unit) {
        builder.setItems(items.map { it.toString() }.toTypedArray()) { dialog: DialogInterface, which: Int ->
            onItemSelected(dialog, which)
        }
    }

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(
                buttonTextResource
        ) { dialog, which ->
            onClicked(dialog)
        }
    }

    /**
     * Keeps the last value so the getter can report it, and forwards each change to the builder;
     * the value is 0 until set.
     */
    override var iconResource: Int = 0
        set(id) {
            field = id
            builder.setIcon(id)
        }

    override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(
                buttonTextResource
        ) { dialog, which ->
            onClicked(dialog)
        }
    }

    override fun neutralPressed(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNeutralButton(
                buttonTextResource
        ) { dialog, which ->
            onClicked(dialog)
        }
    }

    /**
     * The field starts false, while the builder keeps its own setting until this property is
     * assigned.
     */
    override var isCancelable: Boolean = false
        set(cancelable) {
            field = cancelable
            builder.setCancelable(cancelable)
        }

    override fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(
                buttonText
        ) { dialog, which ->
            onClicked(dialog)
        }
    }

    override fun onCancelled(handler: (dialog: DialogInterface) -> Unit) {
        builder.setOnCancelListener { dialog ->
            handler(dialog)
        }
    }

    /**
     * Labels come from each item's toString(), and the tapped index recovers the original item;
     * e.g. tapping the second label passes items[1] and 1.
     */
    override fun <T> items(
        items: List<T>,
        onItemSelected: (dialog: DialogInterface, item: T, index: Int) -> Unit
    ) {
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
     * Creates and shows a dialog from the builder's current settings; calling it again builds
     * another dialog.
     */
    fun show(): AlertDialog {
        return builder.show()
    }
}
