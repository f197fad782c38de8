package link.zhidou.free.talk.weight.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Loading indicator: three dots that grow and shrink in turn while the view is shown.
 */
public class SpinKitView extends View {

    private static final long CYCLE_MS = 1200;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpinKitView(@NonNull Context context) {
        this(context, null);
    }

    public SpinKitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF2F80ED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float r = Math.min(w / 6f, h / 2f);
        float t = (SystemClock.uptimeMillis() % CYCLE_MS) / (float) CYCLE_MS;
        for (int i = 0; i < 3; i++) {
            // each dot is a third of a cycle behind the previous one
            float p = (t - i / 6f + 1f) % 1f;
            float scale = (float) Math.abs(Math.sin(Math.PI * p));
            canvas.drawCircle(w / 6f * (2 * i + 1), h / 2f, r * scale, mPaint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
