package link.zhidou.zdwidget.popup.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

/**
 * Base of the widget library's dialogs: uses the library dialog style and never shows over an
 * activity that is finishing or destroyed.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.zdwidget_dialog);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        Activity activity = findActivity(getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        super.show();
    }

    /**
     * The activity a context belongs to, or null when it is not an activity's context.
     */
    @Nullable
    public static Activity findActivity(@Nullable Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
