/*
 * Runnable that sets the HUD progress to the raw position, not a percentage, and its label to the
 * name of the File at that position. For example, position 2 shows the third file's name and
 * progress 2.
 */
package alook.browser.files.fragment;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.List;

public final class ProgressNameUpdater implements Runnable {
    final KProgressHUD progressHud;
    final List files;
    final int position;

    public ProgressNameUpdater(KProgressHUD hud, int i, List list) {
        this.progressHud = hud;
        this.position = i;
        this.files = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.progressHud.setProgress(this.position);
        this.progressHud.setLabel(((File) this.files.get(this.position)).getName());
    }
}
