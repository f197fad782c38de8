/*
 * Runs a one-second Runnable on the view's handler that decrements mSecondsLeft, redraws the text
 * through mFormat and reports to the listener until the count reaches zero. start posts the first
 * tick, and cancel and detaching remove the pending one. Reattaching either starts the layout
 * count the first time or resumes a running count.
 */
package link.zhidou.zdwidget.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

import link.zhidou.zdwidget.R;

/**
 * Counts down whole seconds, showing each remaining second through a format
 * (zdwidget_cdv_format, "%1$ds" by default), and tells its listener when it reaches zero. A
 * count set in the layout (zdwidget_cdv_seconds) starts when the view is attached.
 */
public class CountDownView extends AppCompatTextView {

    public interface OnCountDownListener {
        void onTick(int secondsLeft);

        void onFinish();
    }

    private String mFormat;
    private int mAutoStartSeconds;
    /**
     * -1 marks a count that has never started. onAttachedToWindow relies on it so the layout count
     * starts only once.
     */
    private int mSecondsLeft = -1;
    /**
     * Stays true across a detach so onAttachedToWindow can resume the chain. It is cleared only by
     * finishing or by cancel.
     */
    private boolean mRunning;
    private OnCountDownListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the check, so start(3) shows 3, then 2 and 1 with onTick,
            // then 0 with onFinish, and onTick is never called with 0. A start value of 1 or less
            // finishes on the first tick, clamped to 0.
            mSecondsLeft--;
            if (mSecondsLeft <= 0) {
                mSecondsLeft = 0;
                mRunning = false;
                showSeconds();
                if (mListener != null) {
                    mListener.onFinish();
                }
                return;
            }
            showSeconds();
            if (mListener != null) {
                mListener.onTick(mSecondsLeft);
            }
            // Reposting is what continues the count. Removing the pending callback is enough to
            // stop it.
            postDelayed(this, 1000);
        }
    };

    public CountDownView(@NonNull Context context) {
        this(context, null);
    }

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mFormat = context.getString(R.string.zdwidget_count_down_format);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
            mAutoStartSeconds = a.getInt(R.styleable.CountDownView_zdwidget_cdv_seconds, 0);
            String format = a.getString(R.styleable.CountDownView_zdwidget_cdv_format);
            if (format != null) {
                mFormat = format;
            }
            a.recycle();
        }
    }

    public void setOnCountDownListener(@Nullable OnCountDownListener listener) {
        mListener = listener;
    }

    /**
     * (Re)starts the count at the given number of seconds.
     */
    public void start(int seconds) {
        // Removes a pending tick first, so a restart doesn't leave two chains decrementing the
        // same counter.
        removeCallbacks(mTick);
        mSecondsLeft = seconds;
        mRunning = true;
        // The starting value is shown at once, without an onTick call.
        showSeconds();
        postDelayed(mTick, 1000);
    }

    public void cancel() {
        // The text and mSecondsLeft stay at their last value, and no listener method is called.
        mRunning = false;
        removeCallbacks(mTick);
    }

    private void showSeconds() {
        // mFormat must accept one int argument, such as %1$d, because other conversions make
        // String.format throw.
        setText(String.format(Locale.getDefault(), mFormat, mSecondsLeft));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once any count has started, mSecondsLeft is 0 or more, so reattaching never restarts the
        // layout count.
        if (mSecondsLeft < 0 && mAutoStartSeconds > 0) {
            start(mAutoStartSeconds);
        } else if (mRunning) {
            // A running count resumes with a full one-second delay, and time spent detached is not
            // counted.
            removeCallbacks(mTick);
            postDelayed(mTick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
