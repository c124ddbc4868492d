/*
 * Drives the scroll with one self-reposting Runnable on the view's message queue: each run moves
 * the text one pixel, or jumps back to the top, and then posts itself again. Attach, detach, pause
 * and resume each post or remove that Runnable, and the paused flag decides whether attaching
 * starts it.
 */
package com.elrenia.gujaratiarogya.widgets;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that scrolls its text upward by itself, one pixel every duration milliseconds, and
 * starts again from the top after the end. It scrolls from the time it is shown until paused.
 */
public class VerticalMarqueeTextView extends TextView {
    private int duration = 50;
    private boolean paused = false;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            Layout layout = getLayout();
            // end is how far the text can move: layout height minus the inner visible height. For
            // example, 500 − (200 − 10 − 10) gives 320 pixels, about 16 seconds at 50 ms each.
            // With no layout yet end is 0, so each run stays at the top.
            int end = layout == null ? 0
                    : layout.getHeight() - (getHeight() - getTotalPaddingTop() - getTotalPaddingBottom());
            if (getScrollY() < end) {
                scrollBy(0, 1);
            } else {
                scrollTo(0, 0);
            }
            postDelayed(this, duration);
        }
    };

    public VerticalMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!paused) {
            postDelayed(step, duration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    public void pauseMarquee() {
        paused = true;
        removeCallbacks(step);
    }

    public void resumeMarquee() {
        paused = false;
        // Removing first keeps a single loop, since two posted copies would scroll two pixels per
        // period.
        removeCallbacks(step);
        postDelayed(step, duration);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Ends the current pass: the text goes back to the top. The scrolling itself ends for good when
     * the view leaves its window, as after the activity's onDestroy. (TextView's own private
     * stopMarquee() also lands here under Robolectric, on each new text layout.)
     */
    public void stopMarquee() {
        scrollTo(0, 0);
    }

    /** Milliseconds per pixel scrolled: a shorter duration scrolls faster. */
    public void setDuration(int duration) {
        // Values below 1, such as 0 or negative ones, become 1.
        this.duration = Math.max(duration, 1);
    }
}
