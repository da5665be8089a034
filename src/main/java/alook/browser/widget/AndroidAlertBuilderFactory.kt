/*
 * Creates a new AndroidAlertBuilder for whatever Context it is invoked with.
 */
package alook.browser.widget

import android.content.Context

internal class AndroidAlertBuilderFactory : (Context) -> AndroidAlertBuilder {
    override fun invoke(ctx: Context): AndroidAlertBuilder = AndroidAlertBuilder(ctx)
}
