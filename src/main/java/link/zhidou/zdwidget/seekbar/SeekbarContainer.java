package link.zhidou.zdwidget.seekbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds a seek bar and widens its touch area to the whole container: a touch anywhere in the
 * container is passed on to the first seek bar child, at the same horizontal position.
 */
public class SeekbarContainer extends FrameLayout {

    private final Rect mRect = new Rect();

    public SeekbarContainer(@NonNull Context context) {
        this(context, null);
    }

    public SeekbarContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SeekBar seekBar = findSeekBar();
        if (seekBar == null || !seekBar.isEnabled()) {
            return super.onTouchEvent(event);
        }
        seekBar.getHitRect(mRect);
        float x = Math.max(mRect.left, Math.min(event.getX(), mRect.right)) - mRect.left;
        MotionEvent e = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(),
                x, mRect.height() / 2f, event.getMetaState());
        boolean handled = seekBar.onTouchEvent(e);
        e.recycle();
        return handled;
    }

    @Nullable
    private SeekBar findSeekBar() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SeekBar) {
                return (SeekBar) child;
            }
        }
        return null;
    }
}
