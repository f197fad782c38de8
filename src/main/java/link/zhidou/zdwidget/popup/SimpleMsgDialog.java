/*
 * Sets up a message dialog through chained setters that fill the bound views and reveal the
 * optional title, check box and buttons. Each button passes the dialog and its DialogInterface
 * button constant to the listener. Unlike the edit dialog, the listener cannot keep this dialog
 * open. The check box state can be read at any time through isCheckBoxChecked.
 */
package link.zhidou.zdwidget.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import link.zhidou.zdwidget.databinding.ZdwidgetPopupSimpleMsgDialogBinding;
import link.zhidou.zdwidget.popup.base.BaseDialog;

/**
 * A message dialog with an optional title, an optional check box and up to two buttons. A button
 * is shown once it is set; a tap calls its listener and then dismisses the dialog.
 */
public class SimpleMsgDialog extends BaseDialog {

    private final ZdwidgetPopupSimpleMsgDialogBinding mBinding;

    public SimpleMsgDialog(@NonNull Context context) {
        super(context);
        mBinding = ZdwidgetPopupSimpleMsgDialogBinding.inflate(LayoutInflater.from(context));
        setContentView(mBinding.getRoot());
    }

    public SimpleMsgDialog setTitleRes(@StringRes int title) {
        return setTitleStr(getContext().getString(title));
    }

    public SimpleMsgDialog setTitleStr(@Nullable String title) {
        mBinding.tvTitle.setText(title);
        // A null or empty title hides the title line.
        mBinding.tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SimpleMsgDialog setMessage(@StringRes int message) {
        return setMessage(getContext().getString(message));
    }

    public SimpleMsgDialog setMessage(@Nullable CharSequence message) {
        // A plain string leaves in place any movement method set by an earlier spanned message.
        mBinding.tvMessage.setText(message);
        // Spans such as the agreement links must receive taps.
        if (message instanceof Spanned) {
            mBinding.tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public SimpleMsgDialog setPositiveButton(@StringRes int text, @Nullable DialogInterface.OnClickListener listener) {
        bindButton(mBinding.tvPositive, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public SimpleMsgDialog setNegativeButton(@StringRes int text, @Nullable DialogInterface.OnClickListener listener) {
        bindButton(mBinding.tvNegative, text, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public SimpleMsgDialog setCheckBoxButton(@StringRes int text, boolean checked,
                                             @Nullable CompoundButton.OnCheckedChangeListener listener) {
        mBinding.cbCheck.setText(text);
        mBinding.cbCheck.setChecked(checked);
        // Set after setChecked, so applying the initial state does not fire the listener.
        mBinding.cbCheck.setOnCheckedChangeListener(listener);
        mBinding.cbCheck.setVisibility(View.VISIBLE);
        return this;
    }

    public boolean isCheckBoxChecked() {
        // Works even if the box was never revealed; it then reports the state given in the layout.
        return mBinding.cbCheck.isChecked();
    }

    private void bindButton(TextView button, int text, DialogInterface.OnClickListener listener, int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both
                // buttons.
                listener.onClick(this, which);
            }
            dismiss();
        });
    }
}
