/*
 * Screen that explains the login device limit and shows the device names passed in by startSelf
 * through the "names" extra. Its confirm button behaves like back.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.content.Intent;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityLoginDeviceNumLimitDescBinding;

public class LoginDeviceNumLimitDescActivity extends BaseActivity<ActivityLoginDeviceNumLimitDescBinding> {
    public static void startSelf(Activity activity, String names) {
        Intent intent = new Intent(activity, LoginDeviceNumLimitDescActivity.class);
        intent.putExtra("names", names);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        coloredStatus(-1, true);
        mBinding.tvConfirm.setOnClickListener(v -> onBackPressed());

        String names = getIntent().getStringExtra("names");
        // The device label from resources is put directly in front of names with no separator; a
        // missing extra appends the text "null".
        String devices = getResources().getString(R.string.activity_login_device_name) + names;
        mBinding.tvDevices.setText(devices);
    }
}
