/*
 * Draws, on each frame, a gradient trail above a thin line whose height comes from the uptime
 * clock. One sweep from top to bottom takes two seconds, and then the line jumps back to the top.
 * The colour comes from the indicator attribute and defaults to the theme colour.
 */
package link.zhidou.zdwidget.scanview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

/**
 * A scan line with a fading trail that sweeps top to bottom over an image while the view is
 * shown (e.g. while text is being recognised).
 */
public class ImageScanVerticalView extends View {

    private static final long SWEEP_MS = 2000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mColor;

    public ImageScanVerticalView(@NonNull Context context) {
        this(context, null);
    }

    public ImageScanVerticalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int color = context.getColor(R.color.zdwidget_theme);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZdwidgetIndicator);
            color = a.getColor(R.styleable.ZdwidgetIndicator_zdwidget_indicator_color, color);
            a.recycle();
        }
        mColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        // Nothing is drawn before layout gives the view a height; returning here also stops the
        // frame loop until the view is redrawn.
        if (h <= 0) {
            return;
        }
        // For example, 500 ms into a sweep on a 400 px view puts the line at y = 100.
        float y = (SystemClock.uptimeMillis() % SWEEP_MS) * h / (float) SWEEP_MS;
        float trail = h / 5f;
        // The trail is a fifth of the height. It shades from fully transparent at its top to half
        // alpha at the line, keeping the colour's RGB and replacing its alpha.
        mPaint.setShader(new LinearGradient(0, y - trail, 0, y, mColor & 0x00FFFFFF, (mColor & 0x00FFFFFF) | 0x80000000, Shader.TileMode.CLAMP));
        // Clamped at 0, so near the top only the part inside the view is drawn.
        canvas.drawRect(0, Math.max(0, y - trail), getWidth(), y, mPaint);
        // The shader is cleared so the line is painted in the solid colour.
        mPaint.setShader(null);
        mPaint.setColor(mColor);
        // The line is h/200 thick but at least 2 px.
        canvas.drawRect(0, y, getWidth(), y + Math.max(2f, h / 200f), mPaint);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
