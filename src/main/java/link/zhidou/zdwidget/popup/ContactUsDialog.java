/*
 * Fills a dialog with a title, one tappable text row per address in the email string array, and a
 * confirm button that only dismisses. The rows are created in the constructor, so
 * setOnEmailClickListener must be called afterwards. It sets the same listener on every row, and
 * the listener tells rows apart by the clicked view.
 */
package link.zhidou.zdwidget.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetPopupContactUsDialogBinding;
import link.zhidou.zdwidget.popup.base.BaseDialog;

/**
 * Lists the support email addresses (string-array zdwidget_contact_us_emails); a tap on an
 * address goes to the email listener, the button closes the dialog.
 */
public class ContactUsDialog extends BaseDialog {

    private final ZdwidgetPopupContactUsDialogBinding mBinding;

    public ContactUsDialog(@NonNull Context context) {
        super(context);
        mBinding = ZdwidgetPopupContactUsDialogBinding.inflate(android.view.LayoutInflater.from(context));
        setContentView(mBinding.getRoot());
        mBinding.tvTitle.setText(R.string.zdwidget_contact_us_title);
        mBinding.tvTitle.setVisibility(View.VISIBLE);
        // Converts 8 dp to pixels for the top and bottom padding of each row; for example, a
        // density of 2 gives 16 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        // An empty array leaves the email list empty; the title and button still show.
        for (String email : context.getResources().getStringArray(R.array.zdwidget_contact_us_emails)) {
            TextView tv = new TextView(context);
            tv.setText(email);
            tv.setPadding(0, padding, 0, padding);
            tv.setTextColor(ContextCompat.getColor(context, R.color.zdwidget_theme));
            mBinding.llEmails.addView(tv);
        }
        mBinding.tvPositive.setText(R.string.zdwidget_confirm);
        mBinding.tvPositive.setVisibility(View.VISIBLE);
        mBinding.tvPositive.setOnClickListener(v -> dismiss());
    }

    public ContactUsDialog setPositiveBtnBgRes(@DrawableRes int background) {
        mBinding.tvPositive.setBackgroundResource(background);
        return this;
    }

    public ContactUsDialog setOnEmailClickListener(@Nullable View.OnClickListener listener) {
        // Replaces any earlier listener on every row; null clears the listeners.
        for (int i = 0; i < mBinding.llEmails.getChildCount(); i++) {
            mBinding.llEmails.getChildAt(i).setOnClickListener(listener);
        }
        return this;
    }
}
