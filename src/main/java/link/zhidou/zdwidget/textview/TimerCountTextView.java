/*
 * Counts elapsed time from SystemClock.elapsedRealtime. The total is split into mAccumulatedMs,
 * holding finished runs, plus the span since mStartedAt, which is -1 while stopped. While running,
 * a Runnable shows the time and re-posts itself at the next whole second. Detaching removes the
 * Runnable and attaching posts it again. Because the total is derived from the clock rather than
 * from counted ticks, time spent detached is still counted.
 */
package link.zhidou.zdwidget.textview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows elapsed time as mm:ss (h:mm:ss past an hour). {@link #start()} counts on from where
 * {@link #pause()} stopped; {@link #reset()} stops and goes back to zero.
 */
public class TimerCountTextView extends AppCompatTextView {

    private long mAccumulatedMs;
    /**
     * -1 while stopped; otherwise the elapsedRealtime value at the last start.
     */
    private long mStartedAt = -1;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            showElapsed();
            if (mStartedAt >= 0) {
                // Waits until the next second boundary: an elapsed time of 2300 ms gives a 700 ms
                // delay.
                postDelayed(this, 1000 - getElapsedMs() % 1000);
            }
        }
    };

    public TimerCountTextView(@NonNull Context context) {
        this(context, null);
    }

    public TimerCountTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        showElapsed();
    }

    public void start() {
        // A repeat start is ignored so the running span is not restarted and lost.
        if (mStartedAt >= 0) {
            return;
        }
        mStartedAt = SystemClock.elapsedRealtime();
        // Removes any pending tick so that only one re-posting chain ever runs.
        removeCallbacks(mTick);
        post(mTick);
    }

    public void pause() {
        if (mStartedAt >= 0) {
            mAccumulatedMs += SystemClock.elapsedRealtime() - mStartedAt;
            mStartedAt = -1;
        }
        removeCallbacks(mTick);
        showElapsed();
    }

    public void reset() {
        removeCallbacks(mTick);
        mStartedAt = -1;
        mAccumulatedMs = 0;
        showElapsed();
    }

    private long getElapsedMs() {
        return mAccumulatedMs + (mStartedAt >= 0 ? SystemClock.elapsedRealtime() - mStartedAt : 0);
    }

    private void showElapsed() {
        long s = getElapsedMs() / 1000;
        // Hours appear only from 3600 s up: 3725 s shows 1:02:05 and 125 s shows 02:05.
        setText(s >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStartedAt >= 0) {
            post(mTick);
        }
    }
}
