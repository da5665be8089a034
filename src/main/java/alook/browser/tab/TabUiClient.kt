/*
 * Bridges the engine's UI callbacks for one web view to its TabController. Each callback looks the
 * tab up through a weak reference, updates tab fields such as pendingUrl, typedUrl, referrer and
 * the loading flags, and forwards to the tab's delegate when one is set. Page alert, confirm and
 * prompt calls become native dialogs, but only for TabManager.currentTab, and the alert and
 * confirm buttons and cancel settle the XWalkJavascriptResult. Load start also pushes the site's
 * stored settings into the view's JavaScript and network-image switches. Without a delegate,
 * window creation and file choosing fall back to the engine's default handling.
 */
package alook.browser.tab

import alook.browser.DarkModeManager
import alook.browser.R
import alook.browser.isDefaultUrl
import alook.browser.settings.findSiteConfig
import alook.browser.toUri
import alook.browser.widget.showTextInputDialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.webkit.ValueCallback

import com.torbelix.xwalk.refactor.XWalkJavascriptResult
import com.torbelix.xwalk.refactor.XWalkUIClient
import com.torbelix.xwalk.refactor.XWalkView

import java.lang.ref.WeakReference

/**
 * Keeps only a weak reference to the tab, so most callbacks return early and do nothing once the
 * tab has been collected.
 */
class TabUiClient(private val weakTab: WeakReference<TabController>, webView: XWalkView): XWalkUIClient(webView) {
    /**
     * Listener adapters for the page dialogs below: each one settles the JavaScript result and
     * ignores the dialog and button index; a null result is skipped.
     */
    private fun confirmPrompt(result: XWalkJavascriptResult?, p0: DialogInterface, p1: Int) {
        result?.confirm()
    }

    private fun cancelPrompt(result: XWalkJavascriptResult?, p0: DialogInterface) {
        result?.cancel()
    }

    private fun confirmConfirm(result: XWalkJavascriptResult?, p0: DialogInterface, p1: Int) {
        result?.confirm()
    }

    private fun cancelConfirm(result: XWalkJavascriptResult?, p0: DialogInterface, p1: Int) {
        result?.cancel()
    }

    private fun cancelConfirmDialog(result: XWalkJavascriptResult?, p0: DialogInterface) {
        result?.cancel()
    }

    override fun onCreateWindowRequested(view: XWalkView?, initiateByInternal: XWalkUIClient.InitiateByInternal?, callback: ValueCallback<XWalkView>?): Boolean {
        // With the tab gone, false is returned without consulting the delegate or the engine;
        // otherwise the delegate decides, or the engine default does when there is no delegate.
        val tab = weakTab.get() ?: return false
        val delegate = tab.delegate
        return if (delegate != null) delegate.onCreateWindow(tab, view, initiateByInternal, callback) else super.onCreateWindowRequested(view, initiateByInternal, callback)
    }

    @SuppressLint("NewApi")
    override fun onDidChangeThemeColor(view: XWalkView?) {
        val tab = weakTab.get() ?: return
        val delegate = tab.delegate
        if (delegate != null) {
            // The theme colour falls back to 0 when the tab has no web view or no colour, and it
            // is sent with false as the third argument.
            delegate.onVisibilityChanged(tab, tab.webView?.themeColor ?: 0, false)
        }
    }

    override fun onDidStartLoading(view: XWalkView, url: String?) {
        val tab = weakTab.get() ?: return
        // Load start records the pending URL, sets loadedFromCache and active, and marks the
        // reader state unavailable; onPageLoadStopped later clears loadedFromCache, and
        // onNavigationStarted checks active.
        tab.pendingUrl = url
        tab.loadedFromCache = true
        tab.active = true
        tab.readerState = TabState.Unavailable

        val host = url?.toUri()?.host

        // Apply the per-site script and image settings
        if (!host.isNullOrEmpty() && url?.isDefaultUrl() == false) {
            // Reached only for a non-empty host of a non-default URL; other loads keep whatever
            // settings the view already had.
            val config = host.findSiteConfig()
            // Without a site config JavaScript stays enabled; otherwise it follows the config's
            // cookie flag.
            val allowJava = config?.cookie ?: true
            // Each setting is written only when it differs from the view's current value.
            if (view.settings.javaScriptEnabled != allowJava) {
                view.settings.javaScriptEnabled = allowJava
            }
            // Network images are blocked exactly when a config exists with fingerprint false:
            // fingerprint false gives blockFp true, while no config gives false.
            val blockFp = !(config?.fingerprint ?: true)
            if (view.settings.blockNetworkImage != blockFp) {
                view.settings.blockNetworkImage = blockFp
            }
        }

        val delegate = tab.delegate
        if (delegate != null) {
            // A null URL is passed on as an empty string.
            delegate.onDocumentLoaded(tab, view, url ?: "")
        }
    }

    override fun onFullscreenToggled(view: XWalkView, enterFullscreen: Boolean) {
        // The engine's own fullscreen handling runs before the delegate is told, and it runs even
        // when the tab is gone.
        super.onFullscreenToggled(view, enterFullscreen)

        val tab = weakTab.get() ?: return
        val delegate = tab.delegate
        if (delegate != null) {
            delegate.onPageLoadingChanged(tab, view, enterFullscreen)
        }
    }

    override fun onIconAvailable(view: XWalkView, url: String?) {
        val tab = weakTab.get() ?: return
        // The URL reported with the icon is stored as the tab's referrer before the delegate is
        // notified.
        tab.referrer = url
        val delegate = tab.delegate
        if (delegate != null) {
            delegate.onPageAttached(tab)
        }
    }

    override fun onJavascriptCloseWindow(view: XWalkView?) {
        val tab = weakTab.get() ?: return
        val delegate = tab.delegate
        if (delegate != null) {
            delegate.onTabFocused(tab)
        }
    }

    override fun onJsAlert(view: XWalkView?, url: String?, message: String?, result: XWalkJavascriptResult?): Boolean {
        val tab = weakTab.get()
        val context = view?.context
        // Only the current tab may show dialogs; for a collected tab, a view without context or a
        // background tab, the page's call is cancelled and true is still returned.
        if (tab == null
                || context == null
                || tab != TabManager.currentTab) {
            result?.cancel()
            return true
        }

        val builder = DarkModeManager.createAlertDialog(context, true)
        builder.setTitle(url?.toUri()?.host)
        builder.setMessage(message)
        // OK confirms the result; cancelling the dialog cancels it.
        builder.setPositiveButton(R.string.ok) { p0, p1 -> confirmPrompt(result, p0, p1) }
        builder.setOnCancelListener { p0 -> cancelPrompt(result, p0) }
        builder.show()

        return true
    }

    override fun onJsConfirm(view: XWalkView?, url: String?, message: String?, result: XWalkJavascriptResult?): Boolean {
        val tab = weakTab.get()
        val context = view?.context
        if (tab == null
                || context == null
                || tab != TabManager.currentTab) {
            result?.cancel()
            return true
        }

        val builder = DarkModeManager.createAlertDialog(context, true)
        builder.setTitle(url?.toUri()?.host)
        builder.setMessage(message)
        // OK confirms, while both the Cancel button and cancelling the dialog cancel the result.
        builder.setPositiveButton(R.string.ok) { p0, p1 -> confirmConfirm(result, p0, p1) }
        builder.setNegativeButton(R.string.cancel) { p0, p1 -> cancelConfirm(result, p0, p1) }
        builder.setOnCancelListener { p0 -> cancelConfirmDialog(result, p0) }
        builder.show()

        return true
    }

    override fun onJsPrompt(view: XWalkView?, url: String?, message: String?, defaultValue: String?, result: XWalkJavascriptResult?): Boolean {
        val tab = weakTab.get()
        val context = view?.context
        if (tab == null
                || context == null
                || tab != TabManager.currentTab) {
            result?.cancel()
            return true
        }

        // Prompts use the text input dialog, prefilled with defaultValue and titled by the host;
        // its commit and cancel callbacks wrap the same result.
        context.showTextInputDialog(defaultValue, message, null, url?.toUri()?.host, commitCallback = JavascriptConfirmAction(result), cancelCallback = JavascriptCancelAction(result))

        return true
    }

    override fun onNavigationStarted(view: XWalkView?, url: String?, isReload: Boolean, isHistory: Boolean, isRedirect: Boolean) {
        val tab = weakTab.get() ?: return
        // Proceeds only for a reload while the tab is still marked active from onDidStartLoading;
        // any other navigation leaves the tab untouched.
        if (!isReload || !tab.active) return
        tab.webView?.applyBackgroundColor()
        tab.pendingUrl = url
        // A history navigation keeps typedUrl and referrer; any other navigation clears both.
        if (!isHistory) {
            tab.typedUrl = null
            tab.referrer = null
        }
        // A history navigation forces fullscreenRequested to true, so navigating ends up equal to
        // isHistory: isHistory true gives true for both, while false leaves fullscreenRequested as
        // it was and sets navigating to false.
        tab.fullscreenRequested = tab.fullscreenRequested || isHistory
        tab.navigating = isHistory && tab.fullscreenRequested
        // Clearing active means a later reload is ignored until the next load start sets it again.
        tab.active = false
    }

    override fun onPageLoadStopped(view: XWalkView, url: String?, status: XWalkUIClient.LoadStatusInternal?) {
        val tab = weakTab.get() ?: return
        tab.typedUrl = if (view.title?.contains("127.0.0.1") == true) null else view.title
        // Load end resets the per-load flags that were set during loading.
        tab.loadedFromCache = false
        tab.fullscreenRequested = false
        tab.popupBlocked = false

        val delegate = tab.delegate
        if (delegate != null) {
            // The delegate receives an empty string for a null URL.
            delegate.onLoadUrl(tab, view, url ?: "")
        }
    }

    override fun onReceivedTitle(view: XWalkView?, title: String?) {
        val tab = weakTab.get() ?: return
        // The received title overwrites typedUrl before the delegate's history callback runs.
        tab.typedUrl = title
        val delegate = tab.delegate
        if (delegate != null) {
            delegate.onHistoryChanged(tab)
        }
    }

    override fun onWebContentsDestroy() {
        val tab = weakTab.get() ?: return
        val delegate = tab.delegate
        if (delegate != null) {
            delegate.onTabReloaded(tab)
        }
    }

    override fun openFileChooser(view: XWalkView?, uploadFile: ValueCallback<Array<String>>?, acceptType: String?, capture: String?, fileChooserParams: String?, isMultiple: Boolean, isCapture: Int) {
        // The delegate gets the chooser only when there is a callback, a live tab and a delegate;
        // every other case goes to the engine's default handler.
        if (uploadFile != null && weakTab.get() != null) {
            val tab = weakTab.get()!!
            val delegate = tab.delegate
            if (delegate != null) {
                delegate.onShowFileChooser(tab, uploadFile)
            } else super.openFileChooser(view, uploadFile, acceptType, capture, fileChooserParams, isMultiple, isCapture)
        } else super.openFileChooser(view, uploadFile, acceptType, capture, fileChooserParams, isMultiple, isCapture)
    }
}
