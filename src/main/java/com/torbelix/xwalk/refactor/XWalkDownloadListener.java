/*
 * Abstract callback that subclasses implement to receive the details of a download start; the
 * constructor ignores its Context.
 */
package com.torbelix.xwalk.refactor;

import android.content.Context;

public abstract class XWalkDownloadListener {
    public XWalkDownloadListener(Context context) {
    }

    /**
     * The page title arrives as a char array and the response headers as raw bytes, unlike the
     * other text fields.
     */
    public abstract void onDownloadStart(String url, String userAgent,
                                         String contentDisposition, String mimetype,
                                         String suggestFilename, long contentLength, char[] pageTitle, String originalUrl, String referrer, byte[] responseHeaders);
}
