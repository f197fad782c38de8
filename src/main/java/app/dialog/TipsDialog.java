/*
 * Centered confirmation dialog with a title, optional content text, and left and right buttons,
 * configured through chained setters that each return this. The button click listeners come from
 * the caller, and the dialog does not dismiss itself on a tap, so each listener must close it when
 * needed. show() sizes the window to three quarters of the screen width before displaying it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import link.zhidou.free.talk.databinding.DialogAppTipsLayoutBinding;
import link.zhidou.lcg.R;

/**
 * <pre>
 *     Module:      提示弹框
 * </pre>
 */
public class TipsDialog extends Dialog {

    public DialogAppTipsLayoutBinding binding;

    public TipsDialog(@NonNull Context context) {
        super(context, R.style.zdwidget_dialog);
        binding = DialogAppTipsLayoutBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
    }

    /**
     * The left and right buttons are set independently. The text is a string resource id, and the
     * listener replaces any earlier one.
     */
    public TipsDialog setLeftButton(@StringRes int left, View.OnClickListener listener) {
        binding.leftBt.setText(left);
        binding.leftBt.setOnClickListener(listener);
        return this;
    }

    public TipsDialog setLeftBackground(@DrawableRes int image) {
        binding.leftBt.setBackgroundResource(image);
        return this;
    }

    /**
     * Takes a View visibility constant such as View.GONE, which hides the button and frees its
     * space.
     */
    public TipsDialog setLeftVisibility(int visibility) {
        binding.leftBt.setVisibility(visibility);
        return this;
    }

    public TipsDialog setRightBackground(@DrawableRes int image) {
        binding.rightBt.setBackgroundResource(image);
        return this;
    }

    public TipsDialog setRightVisibility(int visibility) {
        binding.rightBt.setVisibility(visibility);
        return this;
    }

    public TipsDialog setRightButton(@StringRes int right, View.OnClickListener listener) {
        binding.rightBt.setText(right);
        binding.rightBt.setOnClickListener(listener);
        return this;
    }

    public TipsDialog setTipsTitle(@StringRes int title) {
        binding.dialogTipsTv.setText(title);
        return this;
    }

    public TipsDialog setTipsContent(@StringRes int content) {
        // Passing 0 as the resource id hides the content line instead of setting text. Any other
        // id makes it visible again, so the same dialog can be reused.
        if (content == 0) {
            binding.tipsContentTv.setVisibility(View.GONE);
            return this;
        }
        binding.tipsContentTv.setVisibility(View.VISIBLE);
        binding.tipsContentTv.setText(content);
        return this;
    }

    @Override
    public void show() {
        if (null != getWindow()) {
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Integer math: on a 1080-pixel-wide screen the dialog is 1080 * 3 / 4 = 810 pixels
            // wide.
            lp.width = getContext().getResources().getDisplayMetrics().widthPixels * 3 / 4;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.WindowBottomInOutAnim);
        }
        super.show();
    }
}
