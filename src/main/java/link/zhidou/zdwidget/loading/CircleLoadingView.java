/*
 * Draws a round-capped 270-degree arc whose start angle comes from the uptime clock, so it turns
 * once per second whatever the frame rate. It keeps requesting the next animation frame while the
 * view is shown. The colour comes from the shared indicator attribute and is white by default.
 */
package link.zhidou.zdwidget.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

/**
 * A spinning arc, redrawn while the view is shown.
 */
public class CircleLoadingView extends View {

    /**
     * Length of one full turn in milliseconds.
     */
    private static final long TURN_MS = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircleLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public CircleLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int color = Color.WHITE;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZdwidgetIndicator);
            color = a.getColor(R.styleable.ZdwidgetIndicator_zdwidget_indicator_color, color);
            a.recycle();
        }
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side but never under 2 px; for example, a 48 px
        // view gets 4.8 px.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        mPaint.setStrokeWidth(stroke);
        // Insets the oval by the stroke width so the thick line stays inside the view bounds.
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Maps the uptime into 0..360 degrees; for example, 250 ms into a turn gives 90 degrees.
        float start = (SystemClock.uptimeMillis() % TURN_MS) * 360f / TURN_MS;
        canvas.drawArc(mOval, start, 270f, false, mPaint);
        // Stops scheduling frames once the view or an ancestor is hidden; drawing resumes only
        // when something triggers onDraw again.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
