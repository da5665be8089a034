/*
 * Two callbacks on a DownloadModel: done, or a segment failure with a message.
 */
package alook.browser.download;

import alook.browser.model.DownloadModel;

public interface M3U8DownloadTaskListener {
    void onDone(DownloadModel model);

    void onSegmentFailed(DownloadModel model, String str);
}
