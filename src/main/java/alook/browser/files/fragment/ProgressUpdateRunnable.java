package alook.browser.files.fragment;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.List;

public final class ProgressUpdateRunnable implements Runnable {
    final f.a.a.c.f_2 entry;

    final int position;

    final KProgressHUD loadingHud;

    final List entries;

    public ProgressUpdateRunnable(KProgressHUD hud, f.a.a.c.f_2 entry, int position, List list) {
        this.loadingHud = hud;
        this.entry = entry;
        this.position = position;
        this.entries = list;
    }

    @Override
    public final void run() {
        this.loadingHud.q(this.entry.l());
        // Percentage of position over the list size, truncated: position 3 of 8 entries gives
        // 37.5, stored as 37.
        this.loadingHud.s((int) (((((double) this.position) * 1.0d) / ((double) this.entries.size())) * 100.0d));
    }
}
