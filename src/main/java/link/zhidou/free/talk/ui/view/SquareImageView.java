/*
 * Image view that is measured as a square: its height spec is built from the width spec, so the
 * height follows the width.
 */
package link.zhidou.free.talk.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(@NonNull Context context) {
        //显式调用单一个参数super
        super(context);
    }

    public SquareImageView(@NonNull Context context,
                           @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(@NonNull Context context,
                           @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Building the height spec from the width's size and mode means, for example, an EXACTLY
        // 300 px width yields an EXACTLY 300 px height, whatever height the layout asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getMode(widthMeasureSpec)));
    }

}
