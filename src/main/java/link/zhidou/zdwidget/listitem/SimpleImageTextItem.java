/*
 * Builds a settings row by inflating its bound layout into this frame and, when the row comes from
 * XML, copying the styled attributes into the icon, title, sub title and arrow views. Rows built
 * in code skip the attribute step and keep the layout's own defaults.
 */
package link.zhidou.zdwidget.listitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetListitemSimpleImageTextItemBinding;

/**
 * A settings row: optional icon, title, sub title on the right and an arrow.
 */
public class SimpleImageTextItem extends FrameLayout {

    /**
     * Holds the child views. They are already attached to this frame because the inflate call
     * passes true as its attach argument.
     */
    public final ZdwidgetListitemSimpleImageTextItemBinding mBinding;

    public SimpleImageTextItem(@NonNull Context context) {
        this(context, null);
    }

    public SimpleImageTextItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBinding = ZdwidgetListitemSimpleImageTextItemBinding.inflate(LayoutInflater.from(context), this, true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleImageTextItem);
            // A missing icon attribute yields 0, so the icon view keeps its layout visibility;
            // only a real resource makes it visible.
            int icon = a.getResourceId(R.styleable.SimpleImageTextItem_zdwidget_item_icon, 0);
            if (icon != 0) {
                mBinding.ivIcon.setImageResource(icon);
                mBinding.ivIcon.setVisibility(VISIBLE);
            }
            mBinding.tvTitle.setText(a.getText(R.styleable.SimpleImageTextItem_zdwidget_item_title));
            mBinding.tvSubTitle.setText(a.getText(R.styleable.SimpleImageTextItem_zdwidget_item_sub_title));
            // The arrow stays visible when the attribute is absent; false uses GONE, so the arrow
            // also stops taking up space.
            mBinding.ivArrow.setVisibility(a.getBoolean(R.styleable.SimpleImageTextItem_zdwidget_item_arrow_visible, true) ? VISIBLE : GONE);
            // Returns the typed array to the system, so it must not be read after this line.
            a.recycle();
        }
    }
}
