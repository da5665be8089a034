// Stand-in for Anko's org.jetbrains.anko.AlertBuilder (Anko isn't served by any registry): the
// builder interface that the project's dialogs fill in and that alook.browser.widget.AndroidAlertBuilder
// implements over androidx's AlertDialog.Builder; okButton is a positive button labelled OK.
package org.jetbrains.anko

import android.content.DialogInterface

interface AlertBuilder<out D : DialogInterface> {
    var iconResource: Int
    var isCancelable: Boolean

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun neutralPressed(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun onCancelled(handler: (dialog: DialogInterface) -> Unit)
    fun items(items: List<CharSequence>, onItemSelected: (dialog: DialogInterface, index: Int) -> Unit)
    fun <T> items(items: List<T>, onItemSelected: (dialog: DialogInterface, item: T, index: Int) -> Unit)
}

fun AlertBuilder<*>.okButton(handler: (dialog: DialogInterface) -> Unit) =
    positiveButton(android.R.string.ok, handler)
