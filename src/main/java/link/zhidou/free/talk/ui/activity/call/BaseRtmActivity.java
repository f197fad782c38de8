/*
 * Base activity for call screens that applies a stored font scale ("FONT_SCALE" in SPUtils,
 * default 1) to its resources. On API levels above N the scale is set once, in attachBaseContext,
 * through a configuration context. At N and below it is written into the Resources configuration
 * on every getResources call. changeFontSize reapplies the scale at runtime and is called through
 * onTextSizeChange, which a nested broadcast receiver triggers. It also offers a confirm dialog
 * helper and a helper that stops an animation and resets it to its first frame.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import common.FragmentCallListener;

import androidx.viewbinding.ViewBinding;

import link.zhidou.app.base.BaseApp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

@SuppressLint("MissingPermission")
public abstract class BaseRtmActivity<T extends ViewBinding> extends BaseActivity<T> implements FragmentCallListener, IDefaultLogTool {

    /**
     * Both buttons only dismiss the dialog, so it informs the user and takes no action.
     */
    public void SimpleMsgDialog(Context context, String message) {
        new SimpleMsgDialog(context)
                .setMessage(message)
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Above N the scale is applied through createConfigurationContext; the N-and-below path is
        // handled in getResources, so each API level takes exactly one of the two paths.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Configuration configuration = newBase.getResources().getConfiguration();
            configuration.fontScale = (float) SPUtils.get(BaseApp.getContext(), "FONT_SCALE", 1f);
            Context context = newBase.createConfigurationContext(configuration);
            super.attachBaseContext(context);
        } else
            super.attachBaseContext(newBase);
    }

    public void changeFontSize(String name) {
        Configuration configuration = getResources().getConfiguration();
        // An empty name resets the scale to 1.0; any other name reads the stored FONT_SCALE value.
        // The name is only tested for emptiness and is never used as a key.
        float scale = TextUtils.isEmpty(name) ? 1.0f : (float) SPUtils.get(this, "FONT_SCALE", 1.0f);
        configuration.fontScale = scale;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // At N and below this runs on every getResources call, so a changed FONT_SCALE takes
        // effect the next time resources are fetched.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = (float) SPUtils.get(BaseApp.getContext(), "FONT_SCALE", 1f);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    public void onTextSizeChange(){
        // Passes a non-empty name so changeFontSize reads the stored scale instead of resetting it
        // to 1.0.
        changeFontSize("FONT_SCALE");
    }

    public void onClearRecord(){

    }

    public void stopDrawable(AnimationDrawable drawable) {
        drawable.stop();
        // Stopping alone leaves the current frame on screen; selecting frame 0 shows the first
        // frame again.
        drawable.selectDrawable(0);
    }


    public class TextSizeChangeReceiver extends BroadcastReceiver {
        /**
         * The constructor is private, so only the enclosing activity can create and register this
         * receiver.
         */
        private TextSizeChangeReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action triggers a font refresh; getAction is called without a null check,
            // so the intent must carry an action.
            if (intent.getAction().equals("link.zhidou.appdata.ACTION_DEVICE_TEXT_SIZE_CHANGED")) {
                onTextSizeChange();
            }
        }
    }


}
