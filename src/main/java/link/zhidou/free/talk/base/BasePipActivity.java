package link.zhidou.free.talk.base;

import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Rational;

import androidx.viewbinding.ViewBinding;

/**
 * A screen that shrinks into a picture-in-picture window when the user leaves it, if the
 * subclass wants that at the moment and the system permits it for this app.
 */
public abstract class BasePipActivity<T extends ViewBinding> extends BaseActivity<T> {

    /**
     * Whether the device supports picture-in-picture and the user has not switched it off for
     * this app.
     */
    public static boolean isPipPermitted(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Whether leaving the screen now should enter picture-in-picture.
     */
    protected abstract boolean isPipWanted();

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (isPipWanted() && isPipPermitted(this)) {
            try {
                enterPictureInPictureMode(new PictureInPictureParams.Builder()
                        .setAspectRatio(new Rational(3, 4)).build());
            } catch (IllegalStateException e) {
                loge("enterPictureInPictureMode err: ", e);
            }
        }
    }
}
