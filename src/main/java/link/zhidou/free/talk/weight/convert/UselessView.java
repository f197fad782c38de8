package link.zhidou.free.talk.weight.convert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An empty view that only takes up room in a layout; it draws nothing and takes no touches.
 */
public class UselessView extends View {

    public UselessView(@NonNull Context context) {
        this(context, null);
    }

    public UselessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
        setClickable(false);
        setFocusable(false);
    }
}
