/*
 * A caller fills a Builder and calls show, which stores it in the static sPending slot and starts
 * this activity with NEW_TASK and SINGLE_TOP, so a running instance gets onNewIntent instead of a
 * second copy. Both onCreate and onNewIntent call bind, which reads sPending under the class lock
 * and copies its message, progress, check box and buttons into views built in code. Only show
 * writes the slot, so a recreated activity rebinds the last Builder. A click on a shown button
 * runs its listener and then finishes the activity.
 */
package link.zhidou.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The update dialog, shown as an activity of its own so that the update service can show it from
 * any context. A dialog shown again while one is open replaces its content.
 */
public class UpdateDlgActivity extends Activity {

    /**
     * Guarded by the class lock in both show and bind.
     */
    private static Builder sPending;

    private TextView mMessage;
    private ProgressBar mProgress;
    private CheckBox mCheckBox;
    private Button mNegative;
    private Button mPositive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp turned into pixels; at density 2.0 the padding is 32 px.
        final int pad = (int) (16 * getResources().getDisplayMetrics().density);
        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mMessage = new TextView(this);
        // The horizontal style gives a determinate bar, and with a max of 100 the progress value
        // reads as a percentage.
        mProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        mCheckBox = new CheckBox(this);
        final LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        mNegative = new Button(this);
        mPositive = new Button(this);
        buttons.addView(mNegative);
        buttons.addView(mPositive);
        root.addView(mMessage);
        root.addView(mProgress);
        root.addView(mCheckBox);
        root.addView(buttons);
        setContentView(root);
        // Touches outside don't finish it, so only a button or Back, when allowed, closes the
        // dialog.
        setFinishOnTouchOutside(false);
        bind();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Under SINGLE_TOP a second show reaches the running instance here, and bind replaces the
        // content with the newest Builder.
        bind();
    }

    @Override
    public void onBackPressed() {
        // a dialog without a negative button (forced update) can't be left
        if (mNegative.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    private void bind() {
        final Builder b;
        synchronized (UpdateDlgActivity.class) {
            b = sPending;
        }
        // Without a Builder there is nothing to show, so the activity closes at once.
        if (b == null) {
            finish();
            return;
        }
        mMessage.setText(b.message);
        // A negative progress, the Builder default -1, hides the bar; the value is clamped to 0 so
        // setProgress never gets a negative number.
        mProgress.setVisibility(b.progress >= 0 ? View.VISIBLE : View.GONE);
        mProgress.setProgress(Math.max(b.progress, 0));
        mCheckBox.setVisibility(b.checkBoxText != null ? View.VISIBLE : View.GONE);
        // The old listener is detached first so that setChecked below fires neither the previous
        // Builder's listener nor the new one for the state being restored.
        mCheckBox.setOnCheckedChangeListener(null);
        mCheckBox.setText(b.checkBoxText);
        mCheckBox.setChecked(b.checked);
        mCheckBox.setOnCheckedChangeListener(b.checkedListener);
        bindButton(mNegative, b.negativeText, b.negativeListener);
        bindButton(mPositive, b.positiveText, b.positiveListener);
    }

    private void bindButton(Button button, String text, View.OnClickListener listener) {
        // a button without a listener is not offered
        button.setVisibility(text != null && listener != null ? View.VISIBLE : View.GONE);
        button.setText(text);
        // After the listener returns, the dialog finishes, so every shown button closes it.
        button.setOnClickListener(v -> {
            listener.onClick(v);
            finish();
        });
    }

    public static class Builder {
        private String message;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private String negativeText;
        private View.OnClickListener negativeListener;
        private String checkBoxText;
        private boolean checked;
        private CompoundButton.OnCheckedChangeListener checkedListener;
        /**
         * -1 means no progress bar; bind shows one only for values of 0 or more.
         */
        private int progress = -1;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * A check box with the given state; none is shown without a listener.
         */
        public Builder showCheckBox(boolean checked, String text, CompoundButton.OnCheckedChangeListener listener) {
            this.checked = checked;
            // Dropping the text is what hides the box, since bind shows it only when the text is
            // non-null.
            this.checkBoxText = listener == null ? null : text;
            this.checkedListener = listener;
            return this;
        }

        /** a progress bar at this percentage */
        public Builder showProgress(int progress) {
            this.progress = progress;
            return this;
        }

        /**
         * NEW_TASK lets any Context start it, including a service or application context, and
         * SINGLE_TOP reuses an instance already on top.
         */
        public void show(Context context) {
            synchronized (UpdateDlgActivity.class) {
                sPending = this;
            }
            context.startActivity(new Intent(context, UpdateDlgActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }
}
