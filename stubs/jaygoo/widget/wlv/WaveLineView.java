// Stand-in for jaygoo.widget.wlv.WaveLineView (Jay-Goo WaveLineView, not on Maven Central): a View that
// draws a sine line whose height follows the last volume set, moving while the animation runs.
package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLineView extends View {

    private static final long FRAME_MS = 16L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;
    private float phase;
    private boolean running;
    private boolean paused;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running || paused) {
                return;
            }
            phase += 0.2f;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public WaveLineView(Context context) {
        this(context, null);
    }

    /**
     * No custom XML attributes are read, unlike the library, which takes its background, line
     * colour and line widths from its wlv attributes; here colour and width stay fixed.
     */
    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.rgb(45, 123, 244));
    }

    /** Volume 0..100; sets the wave height. */
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        invalidate();
    }

    public void startAnim() {
        if (running) {
            return;
        }
        running = true;
        removeCallbacks(frame);
        post(frame);
    }

    public void stopAnim() {
        running = false;
        removeCallbacks(frame);
        phase = 0f;
        invalidate();
    }

    public void onResume() {
        paused = false;
        if (running) {
            removeCallbacks(frame);
            post(frame);
        }
    }

    public void onPause() {
        paused = true;
        removeCallbacks(frame);
    }

    public void release() {
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float mid = h / 2f;
        float amp = running ? (h / 2f - 2f) * Math.max(volume, 5) / 100f : 0f;
        path.reset();
        path.moveTo(0, mid);
        for (int x = 1; x <= w; x += 4) {
            double t = 2 * Math.PI * x / w;
            path.lineTo(x, (float) (mid + amp * Math.sin(2 * t + phase) * Math.sin(Math.PI * x / w)));
        }
        canvas.drawPath(path, paint);
    }
}
