/*
 * Animates three overlaid sine waves, each smaller and paler than the one before, whose height
 * eases toward the level given to setVolume. setVolume only stores a target. Each onDraw moves the
 * amplitude a fifth of the way toward that target, takes the phase from the clock, draws the
 * waves, and requests the next frame while the view is shown, so the animation runs only while the
 * view is visible.
 */
package link.zhidou.zdwidget.voicewave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

/**
 * Three moving sine waves whose height follows the volume (0-100) given by
 * {@link #setVolume(int)}, easing towards each new value.
 */
public class VoiceSinWaveView extends View {

    /**
     * This floor keeps a faint wave moving even at zero volume.
     */
    private static final float MIN_AMPLITUDE = 0.05f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mTarget = MIN_AMPLITUDE;
    private float mAmplitude = MIN_AMPLITUDE;

    public VoiceSinWaveView(@NonNull Context context) {
        this(context, null);
    }

    public VoiceSinWaveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int color = context.getColor(R.color.zdwidget_theme);
        if (attrs != null) {
            // The colour attribute comes from the indicator styleable; when it is absent, the
            // theme colour is used.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZdwidgetIndicator);
            color = a.getColor(R.styleable.ZdwidgetIndicator_zdwidget_indicator_color, color);
            a.recycle();
        }
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setVolume(int volume) {
        // Maps 0..100 to a fraction with a floor: 50 gives 0.5, 3 gives 0.05, 150 gives 1, and
        // negative values give 0.05.
        mTarget = Math.max(MIN_AMPLITUDE, Math.min(100, volume) / 100f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Eases by 20 percent per frame: going from 0.05 toward 0.5, the first frame reaches 0.14.
        mAmplitude += (mTarget - mAmplitude) * 0.2f;
        // The phase makes one full turn per second of uptime.
        float phase = (SystemClock.uptimeMillis() % 1000) / 1000f * (float) (2 * Math.PI);
        mPaint.setStrokeWidth(Math.max(2f, h / 40f));
        for (int k = 0; k < 3; k++) {
            // Waves 0, 1 and 2 are scaled to 1, 0.7 and 0.4, with alpha 255, 175 and 95.
            float scale = 1f - k * 0.3f;
            mPaint.setAlpha(255 - k * 80);
            mPath.reset();
            for (int x = 0; x <= w; x += 4) {
                float t = x / (float) w;
                // the window keeps the wave's ends on the centre line
                float window = (float) Math.sin(Math.PI * t);
                // Draws two cycles across the width, with each wave offset by k radians; the peak
                // is capped at half the height minus the stroke so the line is not clipped.
                float y = h / 2f + (float) Math.sin(2 * Math.PI * 2 * t + phase + k) * mAmplitude * scale * window * (h / 2f - mPaint.getStrokeWidth());
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }
        // When the view is hidden, frames stop being requested; the next invalidate, for example
        // from setVolume, starts them again.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
