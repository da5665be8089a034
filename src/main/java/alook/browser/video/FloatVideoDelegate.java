/*
 * Declares what a video host must supply: loading and playing from a proxy URL, page URL and
 * headers; pausing, stopping and closing; expand, minimize, restore and full-screen window
 * changes; poster bitmap updates and comparison; and sharing or saving a bitmap.
 */
package alook.browser.video;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.Map;

public interface FloatVideoDelegate {
    void playVideo(String proxyUrl, String webUrl, Map<String, String> headers);
    void showMessage(String title, String message);
    void stopPlayback();
    void closeVideo();
    void setPoster(Bitmap posterCanvas);
    boolean isPosterChanged(Bitmap posterCanvas);
    void startPlayback();
    void pausePlayback();
    Activity getActivity();
    void loadVideo(String proxyUrl, String currentUrl, Map<String, String> headers);
    void dismiss();
    void hideFloatWindow();
    void expand();
    void minimize();
    void restore();
    void toggleFullScreen();
    void shareImage(Bitmap bitmap);
    boolean saveImageToPictures(Bitmap bitmap);
}
