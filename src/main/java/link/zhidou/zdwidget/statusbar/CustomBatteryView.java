/*
 * Draws a battery icon whose inner bar is filled to a percentage, with its colours and an optional
 * bolt chosen from a BatteryManager status code. Callers push values through setBatteryLevel and
 * setBatteryStatus; each stores its value and requests a redraw, and onDraw reads both fields on
 * every frame. The icon is a stroked round-cornered body with a solid cap on the right, and all
 * sizes derive from the padded width and height. The paint, rectangle and bolt path are reused
 * across draws, so drawing allocates nothing.
 */
package link.zhidou.zdwidget.statusbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

/**
 * A battery icon filled to its level (0-100). The status takes the
 * {@link BatteryManager}.BATTERY_STATUS_* values: charging draws a bolt and green fill, full
 * draws green fill, otherwise a level under 20 is drawn red.
 */
public class CustomBatteryView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mBolt = new Path();
    /**
     * Held in 0..100 by setBatteryLevel, so the fill bar never grows past the inner body.
     */
    private int mLevel;
    private int mStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;

    public CustomBatteryView(@NonNull Context context) {
        this(context, null);
    }

    public CustomBatteryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBatteryLevel(int level) {
        // Out-of-range input is clamped rather than rejected: 130 becomes 100 and -5 becomes 0.
        mLevel = Math.max(0, Math.min(100, level));
        invalidate();
    }

    public void setBatteryStatus(int status) {
        mStatus = status;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 26 by 13 dp; resolveSize keeps it unless the parent's spec fixes the
        // size or caps it lower.
        setMeasuredDimension(resolveSize((int) (26 * d), widthMeasureSpec), resolveSize((int) (13 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // The stroke scales with height but never drops below one pixel; for example, h = 39 gives
        // 3.9.
        float stroke = Math.max(1f, h / 10f);
        // The cap takes a twelfth of the width; for example, w = 78 gives a cap of 6.5 and a body
        // of 71.5.
        float cap = w / 12f;
        float body = w - cap;
        int outline = getContext().getColor(R.color.zdwidget_text);
        boolean charging = mStatus == BatteryManager.BATTERY_STATUS_CHARGING;
        // Charging or full takes priority over the low colour, so a charging battery at 10 percent
        // is still green; otherwise the bar is red below 20 and the outline colour from 20 up.
        int fill = charging || mStatus == BatteryManager.BATTERY_STATUS_FULL
                ? getContext().getColor(R.color.zdwidget_battery_charging)
                : mLevel < 20 ? getContext().getColor(R.color.zdwidget_battery_low) : outline;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(outline);
        // The rectangle is inset by half a stroke so the stroke's outer edge stays inside the
        // view.
        mRect.set(stroke / 2, stroke / 2, body - stroke / 2, h - stroke / 2);
        canvas.drawRoundRect(mRect, stroke * 1.5f, stroke * 1.5f, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(body, h * 0.3f, w, h * 0.7f, mPaint);

        // A two-stroke inset leaves a visible gap between the outline and the fill bar.
        float inset = stroke * 2;
        float inner = body - 2 * inset;
        mPaint.setColor(fill);
        // The fill width is proportional to the level: an inner width of 60 at level 25 gives a
        // bar 15 wide.
        mRect.set(inset, inset, inset + inner * mLevel / 100f, h - inset);
        canvas.drawRect(mRect, mPaint);

        if (charging) {
            mPaint.setColor(outline);
            // The bolt is centred on the body, not on the whole width, so the cap does not shift
            // it; its two middle points sit half a stroke above and below centre to form the
            // zigzag.
            float cx = body / 2, top = inset, bottom = h - inset, bw = body / 6;
            mBolt.reset();
            mBolt.moveTo(cx + bw * 0.3f, top);
            mBolt.lineTo(cx - bw, (top + bottom) / 2 + stroke / 2);
            mBolt.lineTo(cx, (top + bottom) / 2 + stroke / 2);
            mBolt.lineTo(cx - bw * 0.3f, bottom);
            mBolt.lineTo(cx + bw, (top + bottom) / 2 - stroke / 2);
            mBolt.lineTo(cx, (top + bottom) / 2 - stroke / 2);
            mBolt.close();
            canvas.drawPath(mBolt, mPaint);
        }
        canvas.restore();
    }
}
