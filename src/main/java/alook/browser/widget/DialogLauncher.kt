/*
 * Creates ItemSheetDialog instances that hold weak references to the activity and an optional
 * anchor view, with the title and message filled from strings or resources.
 */
package alook.browser.widget

import android.view.View
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * The sheet factories; ItemSheetDialog's companion is one, so callers write ItemSheetDialog.createEmptyDialog(...).
 */
@Suppress("unused")
open class DialogLauncher {

        fun createEmptyDialog(activity: FragmentActivity, anchorView: View?): ItemSheetDialog {
            // Empty strings fail the isNullOrEmpty checks, so the sheet starts with no title or
            // message.
            return createDialogarationFromStrings(activity, "", "", anchorView)
        }

        fun createDialogFromRes(activity: FragmentActivity, titleRes: Int? = null, messageRes: Int? = null, anchorView: View? = null): ItemSheetDialog {
            return createDialogarationFromStrings(activity, titleRes?.let { activity.getString(it) }, messageRes?.let { activity.getString(it) }, anchorView)
        }

        fun createDialogarationFromStrings(activity: FragmentActivity, title: String? = null, message: String? = null, anchorView: View? = null): ItemSheetDialog {
            val h = ItemSheetDialog()
            // Weak references keep the sheet from holding the activity or anchor alive; a null
            // anchor still gets a reference, to null.
            h.anchorViewRef = WeakReference(anchorView)
            h.activityRef = WeakReference(activity)
            if (!title.isNullOrEmpty()) {
                h.title = title
            }
            if (!message.isNullOrEmpty()) {
                h.message = message
            }
            return h
        }
}
