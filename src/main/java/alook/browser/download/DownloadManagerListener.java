/*
 * Life-cycle callbacks for a DownloadModel: start, progress as a long, pause, error with a
 * message, completion and cancel.
 */
package alook.browser.download;

import alook.browser.model.DownloadModel;

public interface DownloadManagerListener {
    void onStart(DownloadModel task);
    void onProgress(DownloadModel task, long progress);
    void onPaused(DownloadModel task);
    void onError(DownloadModel task, String errorMessage);
    void onComplete(DownloadModel task);
    void onCancel(DownloadModel task);
}
