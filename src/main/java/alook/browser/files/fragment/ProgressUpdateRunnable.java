/*
 * Runnable that labels the HUD with a zip entry's file name and sets its progress to position as a
 * percentage of the entry count.
 */
package alook.browser.files.fragment;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.List;

import net.lingala.zip4j.model.FileHeader;

public final class ProgressUpdateRunnable implements Runnable {
    final FileHeader entry;

    final int position;

    final KProgressHUD loadingHud;

    final List entries;

    public ProgressUpdateRunnable(KProgressHUD hud, FileHeader entry, int position, List list) {
        this.loadingHud = hud;
        this.entry = entry;
        this.position = position;
        this.entries = list;
    }

    @Override
    public final void run() {
        this.loadingHud.setLabel(this.entry.getFileName());
        // The percentage is truncated, so position 3 of 8 gives 37. An empty list makes the
        // quotient NaN or infinite, and the cast turns that into 0 or Integer.MAX_VALUE.
        this.loadingHud.setProgress((int) (((((double) this.position) * 1.0d) / ((double) this.entries.size())) * 100.0d));
    }
}
