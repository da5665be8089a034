package com.torbelix.xwalk.refactor;

import android.net.http.SslError;
import android.os.Message;

/**
 * Receives notifications about page state from an XWalkView.
 * The default implementations do nothing or take the default action.
 */
public class XWalkClient {

    public XWalkClient() {
    }

    /**
     * Notify the host application that an SSL error occurred while loading a
     * resource, but the view chose to proceed anyway.
     *
     * @param view The view that is initiating the callback.
     * @param error The SslError object that contains the certificate chain.
     */
    public void onProceededAfterSslError(XWalkView view, SslError error) {
    }

    /**
      * Tell the client that the renderer has become unresponsive to user
      * interaction for some time, and is likely to either be taking a long
      * time to process the work or be hung.
      * XWalkClient can react to this callback by showing a dialog giving the
      * user the option to terminate the renderer.
      */
    public void onRendererUnresponsive(XWalkView view) {

    }
    /**
     * Tell the client that the renderer which was become unresponsive has come
     * back.
     */
    public void onRendererResponsive(XWalkView view) {

    }

    /**
     * Called when the client has a chance to update its visited history.
     */
    public void doUpdateVisitedHistory(XWalkView view, String url,
        boolean isReload) {
    }


    /**
     * Kept for backward compatibility only.
     *
     * The default behavior is to send the first message.
     */
    @Deprecated
    public void onTooManyRedirects(XWalkView view, Message dontResend, Message resend) {
        // The default sends dontResend. An override should send exactly one of the two messages,
        // and should not fall through to this default after sending resend. An Android Message
        // already sent cannot be sent again while it is still in use.
        dontResend.sendToTarget();
    }

    /**
     * Called when a form resubmission is requested.
     * The default behavior is do not resend the data. The callback object
     * should be called when the client decides the action.
     */
    public void onFormResubmission(XWalkView view, Message dontResend, Message resend) {
        // Same rule as onTooManyRedirects: exactly one of dontResend and resend should be sent.
        dontResend.sendToTarget();
    }

}
