/*
 * Inflates a LinearLayout row into this FrameLayout and fills the two language labels, back
 * visibility, settings image and an optional word for the exchange spot from XML attributes. Back
 * always goes to the hosting activity. The left, right, exchange and settings areas get their
 * listeners through setters, and settings visibility follows whether a listener is set.
 */
package link.zhidou.zdwidget.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetActionbarCommonLanguageActionBarBinding;
import link.zhidou.zdwidget.popup.base.BaseDialog;

/**
 * Title bar of the translation screens: back, the two languages with an exchange button between
 * them, and a settings button that shows while it has a listener. Each listener receives the
 * tapped area (flytLeft, flytRight, flytExchange, flytSettings).
 */
public class CommonLanguageActionBar extends FrameLayout {

    public final ZdwidgetActionbarCommonLanguageActionBarBinding mBinding;

    public CommonLanguageActionBar(@NonNull Context context) {
        this(context, null);
    }

    public CommonLanguageActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBinding = ZdwidgetActionbarCommonLanguageActionBarBinding.inflate(LayoutInflater.from(context), this, true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonLanguageActionBar);
            // An absent attribute gives null, so the label is cleared rather than left at the
            // layout's text.
            mBinding.tvLeft.setText(a.getText(R.styleable.CommonLanguageActionBar_zdwidget_lang_action_bar_left_text));
            mBinding.tvRight.setText(a.getText(R.styleable.CommonLanguageActionBar_zdwidget_lang_action_bar_right_text));
            // Unlike CommonActionBar, a hidden back button here uses GONE and gives up its space,
            // and only ivBack is hidden, not a surrounding area.
            mBinding.ivBack.setVisibility(a.getBoolean(R.styleable.CommonLanguageActionBar_zdwidget_lang_action_bar_back_visible, true) ? VISIBLE : GONE);
            int settings = a.getResourceId(R.styleable.CommonLanguageActionBar_zdwidget_lang_action_bar_settings_img, 0);
            if (settings != 0) {
                mBinding.ivSettings.setImageResource(settings);
            }
            // A screen whose exchange place holds another button (play) shows its word instead of the arrows.
            CharSequence exchangeText = a.getText(R.styleable.CommonLanguageActionBar_zdwidget_lang_action_bar_exchange_text);
            // The word is shown only when the layout holds a tvExchangeText view. Without one,
            // findViewById gives null and the arrows stay.
            if (exchangeText != null) {
                TextView word = findViewById(R.id.tvExchangeText);
                if (word != null) {
                    word.setText(exchangeText);
                    word.setVisibility(VISIBLE);
                    // Hiding ivExchange stops the word and the arrows from showing together.
                    // flytExchange and its listener are untouched.
                    mBinding.ivExchange.setVisibility(GONE);
                }
            }
            a.recycle();
        }
        // There is no override for back here: a tap always calls onBackPressed on the activity
        // found from the context, or does nothing when none is found.
        mBinding.ivBack.setOnClickListener(v -> {
            Activity activity = BaseDialog.findActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Only string resource ids are accepted. There is no CharSequence overload for either label.
     */
    public void setLeftText(@StringRes int text) {
        mBinding.tvLeft.setText(text);
    }

    public void setRightText(@StringRes int text) {
        mBinding.tvRight.setText(text);
    }

    /**
     * Listeners go on the surrounding areas rather than the labels, so the whole area is the tap
     * target. Null removes the listener.
     */
    public void setOnLeftClickListener(@Nullable View.OnClickListener listener) {
        mBinding.flytLeft.setOnClickListener(listener);
    }

    public void setOnRightClickListener(@Nullable View.OnClickListener listener) {
        mBinding.flytRight.setOnClickListener(listener);
    }

    public void setOnExchangeClickListener(@Nullable View.OnClickListener listener) {
        mBinding.flytExchange.setOnClickListener(listener);
    }

    public void setOnSettingsClickListener(@Nullable View.OnClickListener listener) {
        mBinding.flytSettings.setOnClickListener(listener);
        // INVISIBLE keeps the settings area's space, so the row's other items don't shift when the
        // listener is cleared.
        mBinding.flytSettings.setVisibility(listener == null ? INVISIBLE : VISIBLE);
    }
}
