/*
 * Two callbacks on a DownloadModel: failure with a message, or finish.
 */
package alook.browser.download;

import alook.browser.model.DownloadModel;

public interface FileDownloadTaskListener {
    void onFailed(DownloadModel model, String str);

    void onFinished(DownloadModel model);
}
