/*
 * Inflates a RelativeLayout row into this FrameLayout and fills it from XML attributes: the title
 * text and colour, whether the back area shows, three optional images and two optional texts. The
 * back area's click handler is installed once, in the constructor, and reads mOnBackClickListener
 * at tap time, so setOnBackClickListener works whether it is called before or after inflation.
 * Each right-hand area gets its listener and its visibility together from its setter. Until a
 * setter runs, those areas keep whatever visibility the layout gives them.
 */
package link.zhidou.zdwidget.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetActionbarCommonActionBarBinding;
import link.zhidou.zdwidget.popup.base.BaseDialog;

/**
 * Title bar: a back button (by default it goes back in the hosting activity), a centred title and
 * two action buttons on the right. An action button shows only while it has a listener.
 */
public class CommonActionBar extends FrameLayout {

    /**
     * Assigned before the attribute block because every later step in the constructor writes into
     * these views.
     */
    public final ZdwidgetActionbarCommonActionBarBinding mBinding;
    /**
     * Null means the default back action is used. It is read on every tap rather than captured, so
     * replacing it takes effect at once.
     */
    private View.OnClickListener mOnBackClickListener;

    public CommonActionBar(@NonNull Context context) {
        this(context, null);
    }

    public CommonActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToParent true adds the inflated row as this FrameLayout's child, and the binding
        // then requires the non-null parent passed here.
        mBinding = ZdwidgetActionbarCommonActionBarBinding.inflate(LayoutInflater.from(context), this, true);
        // A bar created in code without attributes skips this block entirely, so the title, back
        // visibility and images stay as the layout has them.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonActionBar);
            CharSequence title = a.getText(R.styleable.CommonActionBar_zdwidget_action_bar_title);
            // zdwidget_action_bar_title wins over android:text. When both are absent, title stays
            // null and setText(null) leaves the title empty.
            if (title == null) {
                title = a.getText(R.styleable.CommonActionBar_android_text);
            }
            mBinding.tvTitle.setText(title);
            // The colour is applied only when the attribute is given, so the layout's text colour
            // otherwise stays.
            if (a.hasValue(R.styleable.CommonActionBar_zdwidget_action_bar_title_color)) {
                mBinding.tvTitle.setTextColor(a.getColorStateList(R.styleable.CommonActionBar_zdwidget_action_bar_title_color));
            }
            // INVISIBLE rather than GONE keeps the back area's space in the row. The attribute
            // defaults to true.
            mBinding.flytBack.setVisibility(a.getBoolean(R.styleable.CommonActionBar_zdwidget_action_bar_back_visible, true) ? VISIBLE : INVISIBLE);
            // 0 is getResourceId's fallback for an absent attribute, so the image from the layout
            // is kept in that case.
            int back = a.getResourceId(R.styleable.CommonActionBar_zdwidget_action_bar_back_img, 0);
            if (back != 0) {
                mBinding.ivBack.setImageResource(back);
            }
            int settings = a.getResourceId(R.styleable.CommonActionBar_zdwidget_action_bar_settings_img, 0);
            if (settings != 0) {
                mBinding.ivSettings.setImageResource(settings);
            }
            int secondary = a.getResourceId(R.styleable.CommonActionBar_zdwidget_action_bar_secondary_settings_img, 0);
            if (secondary != 0) {
                mBinding.ivSecondarySettings.setImageResource(secondary);
            }
            // The words on the settings buttons, which differ from screen to screen.
            CharSequence settingsText = a.getText(R.styleable.CommonActionBar_zdwidget_action_bar_settings_text);
            if (settingsText != null) {
                ((TextView) findViewById(R.id.tvSettingsText)).setText(settingsText);
            }
            CharSequence secondaryText = a.getText(R.styleable.CommonActionBar_zdwidget_action_bar_secondary_settings_text);
            if (secondaryText != null) {
                ((TextView) findViewById(R.id.tvSecondarySettingsText)).setText(secondaryText);
            }
            // Every read must come before this call, since the TypedArray must not be used after
            // it is recycled.
            a.recycle();
        }
        // A custom listener fully replaces the default, and the return skips onBackPressed.
        // Without a listener, the tap goes to the activity found from the context, and when
        // findActivity gives null the tap does nothing.
        mBinding.flytBack.setOnClickListener(v -> {
            if (mOnBackClickListener != null) {
                mOnBackClickListener.onClick(v);
                return;
            }
            Activity activity = BaseDialog.findActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        });
    }

    public void setTitle(@Nullable String title) {
        mBinding.tvTitle.setText(title);
    }

    public void setTitle(@StringRes int title) {
        mBinding.tvTitle.setText(title);
    }

    /**
     * Replaces the default back action (going back in the activity).
     */
    public void setOnBackClickListener(@Nullable View.OnClickListener listener) {
        mOnBackClickListener = listener;
    }

    public void setOnSettingsClickListener(@Nullable View.OnClickListener listener) {
        // Passing null both clears the listener and hides the area with GONE, so the row no longer
        // reserves its space.
        mBinding.flytSettings.setOnClickListener(listener);
        mBinding.flytSettings.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void setOnSecondarySettingsClickListener(@Nullable View.OnClickListener listener) {
        // Follows the same rule as the settings area, independently of it.
        mBinding.flytSecondarySettings.setOnClickListener(listener);
        mBinding.flytSecondarySettings.setVisibility(listener == null ? GONE : VISIBLE);
    }
}
