/*
 * Repeats a fade cascade over three child views for as long as the view stays visible.
 * onFinishInflate stores forward_0, forward_1 and forward_2 at indexes 2, 1 and 0 and makes them
 * transparent. setVisibility(VISIBLE) starts the cascade at index 2, and each HideRunnable end
 * action fades the next lower index. Because fadeOut maps index -1 back to 2, the order 2, 1, 0,
 * 2, … loops every 900 ms. The loop stops when a setVisibility call flags the runnable as
 * cancelled or the view is garbage collected.
 */
package alook.browser.video;

import alook.browser.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class VideoSpeedUpView extends LinearLayout {
    private View[] forwardViews = new View[3];
    private TextView speedText;
    private HideRunnable hideTask;

    public VideoSpeedUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void fadeOut(int index) {
        // HideRunnable reaches this with -1 after index 0 finishes, which restarts the cycle at
        // the last view.
        if (index < 0) {
            index = forwardViews.length - 1;
        }
        hideTask = new HideRunnable(this, index);
        forwardViews[index].setAlpha(1);
        forwardViews[index].animate().alpha(0.001f).setDuration(300).withEndAction(hideTask).start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        forwardViews[2] = findViewById(R.id.forward_0);
        forwardViews[1] = findViewById(R.id.forward_1);
        forwardViews[0] = findViewById(R.id.forward_2);
        for (int i = 0; i < forwardViews.length; ++i) {
            forwardViews[i].setAlpha(0.0f);
        }
        speedText = findViewById(R.id.forward_text);
    }

    /**
     * Float concatenation shows 1.5f as "1.5x" and 2f as "2.0x"; needs onFinishInflate to have run
     * first.
     */
    public void setSpeedUpSpeed(float speed) {
        speedText.setText(speed + "x");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Without this flag the running chain's next end action would keep restarting fades, on a
        // hidden view or beside a new chain.
        if (hideTask != null) hideTask.cancelled = true;
        hideTask = null;
        if (visibility == View.VISIBLE) {
            fadeOut(forwardViews.length - 1);
        }
    }

    private static class HideRunnable implements Runnable {
        private WeakReference<VideoSpeedUpView> viewRef;
        private int index;
        private boolean cancelled;

        HideRunnable(VideoSpeedUpView view, int index) {
            this.viewRef = new WeakReference<>(view);
            this.index = index;
        }

        @Override
        public void run() {
            if (cancelled) return;
            if (viewRef.get() == null) return;
            viewRef.get().fadeOut(index - 1);
        }
    }
}
