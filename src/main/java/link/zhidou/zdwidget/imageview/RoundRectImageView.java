/*
 * Draws an image view's content clipped to a rounded rectangle that covers the whole view. The
 * corner radius comes from zdwidget_rriv_radius and defaults to 8dp. The clip path is rebuilt from
 * the current size on every draw, so it follows size changes without extra bookkeeping.
 */
package link.zhidou.zdwidget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import link.zhidou.zdwidget.R;

/**
 * An image view clipped to a rounded rectangle (zdwidget_rriv_radius, 8dp by default).
 */
public class RoundRectImageView extends AppCompatImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundRectImageView(@NonNull Context context) {
        this(context, null);
    }

    public RoundRectImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The default is converted to pixels first so it can serve as the fallback for
        // getDimension, which also returns pixels.
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView);
            mRadius = a.getDimension(R.styleable.RoundRectImageView_zdwidget_rriv_radius, mRadius);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Path and rect are reused fields, so each frame resets them instead of allocating.
        // Rebuilding here keeps the corners right after any resize.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving before clipping and restoring afterwards limits the clip to the image drawn by
        // super.onDraw. The background, drawn before onDraw, is not clipped.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
