/*
 * Shows camera translation full-screen by reusing the home-card camera fragment declared in this
 * activity's layout, and marks it selected once the view is set up.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityCameraTransBinding;
import link.zhidou.free.talk.ui.fragment.HomeCardCameraTransFragment;

public class CameraTransActivity extends BaseActivity<ActivityCameraTransBinding> {
    /**
     * 启动当前页面
     *
     * @param context context
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, CameraTransActivity.class);
        context.startActivity(intent);
    }

    public HomeCardCameraTransFragment cameraTransFragment;

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.white), true);

        // The fragment comes from the layout, so it is looked up by container id rather than added
        // here. If it is absent, the selection call is skipped.
        cameraTransFragment = (HomeCardCameraTransFragment) getSupportFragmentManager().findFragmentById(R.id.fragContent);
        if (cameraTransFragment != null) {
            cameraTransFragment.onSelectStateChanged(true);
        }
    }
}
