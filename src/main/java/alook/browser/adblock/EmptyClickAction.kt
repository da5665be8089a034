/*
 * A dialog click handler that does nothing for any dialog.
 */
package alook.browser.adblock

import android.content.DialogInterface

object EmptyClickAction : (DialogInterface) -> Unit by {}
