/*
 * Watches renderer health of an XWalkView. A renderer that becomes responsive only logs a
 * "Responsive" event, while an unresponsive one hands that same view to ReloadUnresponsiveAction
 * through AppGlobals.withAppContext.
 */
package alook.browser.tab;

import alook.browser.AppGlobals;

import com.torbelix.xwalk.refactor.XWalkClient;
import com.torbelix.xwalk.refactor.XWalkView;

// Reacts to renderer responsiveness changes of an XWalkView.
public final class RendererWatchdogClient extends XWalkClient
{
    @Override
    public void onRendererResponsive(final XWalkView xWalkView) {
        AppGlobals.INSTANCE.logEvent("Responsive", null);
    }
    
    @Override
    public void onRendererUnresponsive(final XWalkView xWalkView) {
        AppGlobals.withAppContext(new ReloadUnresponsiveAction(xWalkView));
    }
}
