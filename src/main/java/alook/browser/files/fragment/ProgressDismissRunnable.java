/*
 * Runnable that dismisses the given progress HUD and then calls the fragment's refreshFiles, so
 * the list reloads after the indicator closes.
 */
package alook.browser.files.fragment;

import com.kaopiz.kprogresshud.KProgressHUD;

public final class ProgressDismissRunnable implements Runnable {
    final KProgressHUD progressHud;
    final FileListFragment2 fragment;

    public ProgressDismissRunnable(KProgressHUD hud, FileListFragment2 fileListFragment2) {
        this.progressHud = hud;
        this.fragment = fileListFragment2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.progressHud.dismiss();
        this.fragment.refreshFiles();
    }
}
