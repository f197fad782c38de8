package link.zhidou.free.talk.weight.convert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Waveform of the audio being recorded: the newest levels scroll in from the right. Levels
 * (0-100) are fed through {@link #addLevel(int)}; with none yet it draws the centre line.
 */
public class AudioWaveformView extends View {

    private static final int MAX_LEVELS = 512;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mLevels = new int[MAX_LEVELS];
    private int mCount;
    private int mHead;

    public AudioWaveformView(@NonNull Context context) {
        this(context, null);
    }

    public AudioWaveformView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF2F80ED);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void addLevel(int level) {
        mLevels[mHead] = Math.max(0, Math.min(100, level));
        mHead = (mHead + 1) % MAX_LEVELS;
        mCount = Math.min(MAX_LEVELS, mCount + 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float step = getResources().getDisplayMetrics().density * 4;
        mPaint.setStrokeWidth(step / 2);
        float cy = h / 2f;
        canvas.drawLine(0, cy, w, cy, mPaint);
        int visible = Math.min(mCount, (int) (w / step));
        for (int i = 0; i < visible; i++) {
            int level = mLevels[(mHead - 1 - i + MAX_LEVELS) % MAX_LEVELS];
            float x = w - i * step - step / 2;
            float half = level / 100f * (h / 2f - step / 2);
            canvas.drawLine(x, cy - half, x, cy + half, mPaint);
        }
    }
}
