package link.zhidou.zdwidget.voicewave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import link.zhidou.zdwidget.R;

/**
 * A seek bar drawn as a row of voice bars: the bars before the progress are in the theme colour,
 * the rest grey. Seeking works as in any seek bar.
 */
public class VoiceWaveSeekBar extends AppCompatSeekBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceWaveSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public VoiceWaveSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setProgressDrawable(null);
        setThumb(null);
        setBackground(null);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float barWidth = Math.max(2f, getResources().getDisplayMetrics().density * 2);
        float gap = barWidth;
        int bars = (int) (w / (barWidth + gap));
        float played = getMax() > 0 ? getProgress() / (float) getMax() : 0f;
        mPaint.setStrokeWidth(barWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < bars; i++) {
            // fixed bar profile: a sum of two sines gives an uneven, voice-like outline
            float shape = 0.3f + 0.7f * (float) Math.abs(Math.sin(i * 0.55) * 0.6 + Math.sin(i * 1.7) * 0.4);
            float half = Math.min(1f, shape) * (h / 2f - barWidth);
            float x = getPaddingLeft() + i * (barWidth + gap) + barWidth / 2;
            mPaint.setColor(getContext().getColor(i < bars * played ? R.color.zdwidget_theme : R.color.zdwidget_divider));
            canvas.drawLine(x, cy - half, x, cy + half, mPaint);
        }
    }
}
