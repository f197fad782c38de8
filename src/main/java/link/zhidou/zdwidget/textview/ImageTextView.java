/*
 * Places images at the start, top, end and bottom of a text view, taking them from layout
 * attributes or from setters. Each image is sized to the configured width and height, or to its
 * own intrinsic size when the configured value is 0. Every change goes through setImages, which
 * sets bounds on each non-null drawable and installs all four with setCompoundDrawablesRelative,
 * so the images follow layout direction. The setters read the current four drawables and replace
 * only one slot.
 */
package link.zhidou.zdwidget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import link.zhidou.zdwidget.R;

/**
 * A text view with images on its sides (compound drawables), optionally drawn at a fixed size
 * (zdwidget_itv_img_width / zdwidget_itv_img_height).
 */
public class ImageTextView extends AppCompatTextView {

    /**
     * A value of 0 means the drawable's intrinsic width is used; both sizes are read only in the
     * constructor.
     */
    private int mImgWidth;
    private int mImgHeight;

    public ImageTextView(@NonNull Context context) {
        this(context, null);
    }

    public ImageTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ImageTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView, defStyleAttr, 0);
            mImgWidth = a.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_itv_img_width, 0);
            mImgHeight = a.getDimensionPixelSize(R.styleable.ImageTextView_zdwidget_itv_img_height, 0);
            // Drawables already set by the standard compound-drawable attributes act as fallbacks
            // wherever a custom image attribute is absent.
            Drawable[] d = getCompoundDrawablesRelative();
            // The left and right attributes map to the relative start and end slots, so they swap
            // places in right-to-left layouts.
            setImages(load(a.getResourceId(R.styleable.ImageTextView_zdwidget_itv_left_img, 0), d[0]),
                    load(a.getResourceId(R.styleable.ImageTextView_zdwidget_itv_top_img, 0), d[1]),
                    load(a.getResourceId(R.styleable.ImageTextView_zdwidget_itv_right_img, 0), d[2]),
                    load(a.getResourceId(R.styleable.ImageTextView_zdwidget_itv_bottom_img, 0), d[3]));
            a.recycle();
        }
    }

    /**
     * 0 removes the left image.
     */
    public void setLeftImg(@DrawableRes int res) {
        // A resource id of 0 loads null with no fallback, and null clears the start slot.
        setLeftImgDrawable(load(res, null));
    }

    public void setLeftImgDrawable(@Nullable Drawable drawable) {
        Drawable[] d = getCompoundDrawablesRelative();
        setImages(drawable, d[1], d[2], d[3]);
    }

    /**
     * 0 removes the right image.
     */
    public void setRightImg(@DrawableRes int res) {
        Drawable[] d = getCompoundDrawablesRelative();
        // Only the end slot changes; the other three slots are passed back unchanged.
        setImages(d[0], d[1], load(res, null), d[3]);
    }

    /**
     * The right image as drawn (the same instance, so an animation drawable can be started).
     */
    @Nullable
    public Drawable getRightDrawable() {
        // Index 2 of the relative array is the end slot.
        return getCompoundDrawablesRelative()[2];
    }

    private Drawable load(int res, Drawable fallback) {
        // An id of 0 returns the fallback instead of loading a resource.
        return res == 0 ? fallback : ContextCompat.getDrawable(getContext(), res);
    }

    private void setImages(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        for (Drawable d : new Drawable[]{start, top, end, bottom}) {
            if (d == null) {
                continue;
            }
            // With mImgWidth at 0 and a 48 px drawable, the width is 48; with mImgWidth at 24, the
            // drawable is stretched to 24 whatever its own size.
            int w = mImgWidth > 0 ? mImgWidth : d.getIntrinsicWidth();
            int h = mImgHeight > 0 ? mImgHeight : d.getIntrinsicHeight();
            // Intrinsic sizes are -1 for drawables that have none, so they are clamped to an empty
            // 0 bound.
            d.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
        }
        // All four slots are installed in one call, and a null slot removes that image.
        setCompoundDrawablesRelative(start, top, end, bottom);
    }
}
