/*
 * XWalkView subclass the viewer activity uses to render HTML files.
 */
package alook.browser.files.activity

import android.annotation.SuppressLint
import android.content.Context

import com.torbelix.xwalk.refactor.XWalkView

@SuppressLint("ViewConstructor")
class FileWebView(context: Context) : XWalkView(context)
