/*
 * Builds an input dialog through chained calls: message, hint, initial text and extra input
 * filters set up the field, and each button setter reveals a button and wires its click. A
 * listener receives the dialog and the field's current text, and it must dismiss the dialog
 * itself.
 */
package link.zhidou.zdwidget.popup;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.Arrays;

import link.zhidou.zdwidget.databinding.ZdwidgetPopupSimpleEditDialogBinding;
import link.zhidou.zdwidget.popup.base.BaseDialog;

/**
 * A dialog with a message, one text field and up to two buttons. A button passes the typed text
 * to its listener, which decides whether to dismiss (so it can keep the dialog open on bad
 * input); a button without listener just dismisses.
 */
public class SimpleEditDialog extends BaseDialog {

    public interface OnClickListener {
        void onClick(SimpleEditDialog dialog, String text);
    }

    private final ZdwidgetPopupSimpleEditDialogBinding mBinding;

    public SimpleEditDialog(@NonNull Context context) {
        super(context);
        mBinding = ZdwidgetPopupSimpleEditDialogBinding.inflate(LayoutInflater.from(context));
        setContentView(mBinding.getRoot());
    }

    public SimpleEditDialog setMessage(@StringRes int message) {
        // Resolved through the dialog's context, so the id must be a valid string resource.
        return setMessage(getContext().getString(message));
    }

    public SimpleEditDialog setMessage(@Nullable String message) {
        mBinding.tvMessage.setText(message);
        // A null or empty message hides the message line.
        mBinding.tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SimpleEditDialog setHintText(@StringRes int hint) {
        return setHintText(getContext().getString(hint));
    }

    public SimpleEditDialog setHintText(@Nullable String hint) {
        mBinding.edtContent.setHint(hint);
        return this;
    }

    public SimpleEditDialog setContentText(@Nullable String text) {
        mBinding.edtContent.setText(text);
        // Puts the cursor after the text so typing continues at the end; null text gives an empty
        // field with the cursor at 0.
        mBinding.edtContent.setSelection(mBinding.edtContent.getText().length());
        return this;
    }

    public SimpleEditDialog addFilter(@NonNull InputFilter filter) {
        // Appends rather than replaces, so filters from the layout and from earlier calls are
        // kept; for example, one existing length filter plus this one gives two, applied in array
        // order.
        InputFilter[] filters = mBinding.edtContent.getFilters();
        InputFilter[] more = Arrays.copyOf(filters, filters.length + 1);
        more[filters.length] = filter;
        mBinding.edtContent.setFilters(more);
        return this;
    }

    public SimpleEditDialog setPositiveButton(@StringRes int text, @Nullable OnClickListener listener) {
        bindButton(mBinding.tvPositive, text, listener);
        return this;
    }

    public SimpleEditDialog setNegativeButton(@StringRes int text, @Nullable OnClickListener listener) {
        bindButton(mBinding.tvNegative, text, listener);
        return this;
    }

    private void bindButton(TextView button, int text, OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                // Reads the text at tap time, so later edits are included.
                listener.onClick(this, mBinding.edtContent.getText().toString());
            } else {
                dismiss();
            }
        });
    }
}
