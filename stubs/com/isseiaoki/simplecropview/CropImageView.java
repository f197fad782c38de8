// Stand-in for com.isseiaoki.simplecropview.CropImageView (SimpleCropView, not on Maven Central): an
// ImageView that shows the image fitted in the view with a crop frame over it. The frame starts on the
// whole image; dragging near a corner moves that corner, dragging inside moves the frame. cropAsync
// cuts the frame out of the image on a worker thread and answers on the main thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;

/**
 * Reads none of the scv_ attributes, such as crop mode, frame colour or overlay colour. The
 * colours are fixed in the constructor, and the frame keeps no aspect ratio. SimpleCropView takes
 * these settings from XML and setters.
 */
public class CropImageView extends ImageView {

    private static final int NONE = -1;
    private static final int MOVE = 4;

    /** Crop frame in image pixels. */
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int dragging = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        dimPaint.setColor(0x99000000);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetFrame();
    }

    private void resetFrame() {
        if (frame == null) return; // ImageView's constructor sets android:src before the fields exist
        Bitmap b = bitmap();
        if (b == null) {
            frame.setEmpty();
        } else {
            frame.set(0, 0, b.getWidth(), b.getHeight());
        }
        invalidate();
    }

    private Bitmap bitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Cuts the framed part out of the image; the callback runs on the main thread. */
    public void cropAsync(final CropCallback callback) {
        final Bitmap source = bitmap();
        final Rect area = new Rect();
        frame.round(area);
        new Thread(() -> {
            try {
                if (source == null || source.isRecycled()) {
                    throw new IllegalStateException("Image is null.");
                }
                area.intersect(0, 0, source.getWidth(), source.getHeight());
                if (area.width() <= 0 || area.height() <= 0) {
                    throw new IllegalStateException("Crop frame is empty.");
                }
                Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
                main.post(() -> {
                    if (callback != null) {
                        callback.onSuccess(cropped);
                    }
                });
            } catch (Throwable e) {
                main.post(() -> {
                    if (callback != null) {
                        callback.onError(e);
                    }
                });
            }
        }, "crop").start();
    }

    private RectF frameOnView() {
        RectF r = new RectF(frame);
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        m.mapRect(r);
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        RectF r = frameOnView();
        canvas.drawRect(0, 0, getWidth(), r.top, dimPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, dimPaint);
        canvas.drawRect(r, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap b = bitmap();
        if (b == null || frame.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = pick(x, y);
                lastX = x;
                lastY = y;
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragging == NONE) {
                    return false;
                }
                float[] d = {x - lastX, y - lastY};
                Matrix inverse = new Matrix();
                getImageMatrix().invert(inverse);
                inverse.mapVectors(d);
                drag(d[0], d[1], b.getWidth(), b.getHeight());
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 0..3 = corner (left-top, right-top, left-bottom, right-bottom), MOVE inside, NONE outside. */
    private int pick(float x, float y) {
        RectF r = frameOnView();
        float slop = 24 * getResources().getDisplayMetrics().density;
        float[][] corners = {{r.left, r.top}, {r.right, r.top}, {r.left, r.bottom}, {r.right, r.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= slop && Math.abs(y - corners[i][1]) <= slop) {
                return i;
            }
        }
        return r.contains(x, y) ? MOVE : NONE;
    }

    private void drag(float dx, float dy, int w, int h) {
        float min = Math.min(w, h) / 10f;
        if (dragging == MOVE) {
            dx = Math.max(-frame.left, Math.min(w - frame.right, dx));
            dy = Math.max(-frame.top, Math.min(h - frame.bottom, dy));
            frame.offset(dx, dy);
            return;
        }
        if (dragging == 0 || dragging == 2) {
            frame.left = Math.max(0, Math.min(frame.right - min, frame.left + dx));
        } else {
            frame.right = Math.min(w, Math.max(frame.left + min, frame.right + dx));
        }
        if (dragging == 0 || dragging == 1) {
            frame.top = Math.max(0, Math.min(frame.bottom - min, frame.top + dy));
        } else {
            frame.bottom = Math.min(h, Math.max(frame.top + min, frame.bottom + dy));
        }
    }
}
