/*
 * Plays a one-shot fade cascade over three child views when shown, then hides itself.
 * onFinishInflate stores forward_0, forward_1 and forward_2 at indexes 2, 1 and 0 and makes them
 * transparent. setVisibility(VISIBLE) starts the cascade at index 2. Each fade runs for 300 ms,
 * and its end action, a HideRunnable, fades the next lower index, so forward_0, forward_1 and
 * forward_2 fade in that order. After index 0, the runnable sets the view GONE. Any other
 * visibility value flags the current runnable as cancelled, which stops the chain.
 */
package alook.browser.video;

import alook.browser.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class VideoDoubleForwardBackwardView extends RelativeLayout {
    private View[] forwardViews = new View[3];
    private ViewPropertyAnimator animator;
    private TextView timeText;
    private HideRunnable hideTask;

    public VideoDoubleForwardBackwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void fadeOut(int index) {
        if (index < 0) {
            index = forwardViews.length - 1;
        }
        // Cancelling the previous fade keeps its end action from running, so a restart leaves only
        // one chain going.
        if (animator != null) animator.cancel();
        hideTask = new HideRunnable(this, index);
        forwardViews[index].setAlpha(1);
        animator = forwardViews[index].animate().alpha(0.001f).setDuration(300).withEndAction(hideTask);
        animator.start();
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
        timeText = findViewById(R.id.forward_text);
    }

    /**
     * Needs onFinishInflate to have run first; a value of 12 shows as "12s".
     */
    public void setTimeSecond(int second) {
        timeText.setText(second + "s");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            fadeOut(forwardViews.length - 1);
        } else {
            if (hideTask != null) hideTask.cancelled = true;
            hideTask = null;
        }
    }

    private static class HideRunnable implements Runnable {
        private WeakReference<VideoDoubleForwardBackwardView> viewRef;
        private int index;
        private boolean cancelled;

        HideRunnable(VideoDoubleForwardBackwardView view, int index) {
            this.viewRef = new WeakReference<>(view);
            this.index = index;
        }

        @Override
        public void run() {
            if (cancelled) return;
            if (viewRef.get() == null) return;
            if (index - 1 < 0) {
                viewRef.get().setVisibility(View.GONE);
            } else {
                viewRef.get().fadeOut(index - 1);
            }
        }
    }
}
