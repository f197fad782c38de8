/*
 * Adjusts an image view's measured height so that width divided by height matches a ratio. The
 * ratio comes from the zdwidget_riv_ratio attribute, or from the drawable's intrinsic size when
 * that attribute is unset or not positive. The width is taken from the normal measurement pass and
 * only the height is replaced.
 */
package link.zhidou.zdwidget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import link.zhidou.zdwidget.R;

/**
 * An image view whose height follows its width by a fixed ratio (zdwidget_riv_ratio = width /
 * height). Without a ratio the image's own aspect ratio is used.
 */
public class RatioImageView extends AppCompatImageView {

    /**
     * Zero means no ratio set. It stays zero when the view is built from code without attributes.
     */
    private float mRatio;

    public RatioImageView(@NonNull Context context) {
        this(context, null);
    }

    public RatioImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
            mRatio = a.getFloat(R.styleable.RatioImageView_zdwidget_riv_ratio, 0f);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the width chosen under the parent's constraints is available below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float ratio = mRatio;
        // The intrinsic height must be positive before dividing, and drawables without an
        // intrinsic size report -1, which skips the fallback.
        if (ratio <= 0 && getDrawable() != null && getDrawable().getIntrinsicHeight() > 0) {
            ratio = getDrawable().getIntrinsicWidth() / (float) getDrawable().getIntrinsicHeight();
        }
        int width = getMeasuredWidth();
        if (ratio > 0 && width > 0) {
            // The height spec is not consulted here. For example, width 300 with ratio 1.5 gives
            // height 200, whatever super measured.
            setMeasuredDimension(width, Math.round(width / ratio));
        }
    }
}
