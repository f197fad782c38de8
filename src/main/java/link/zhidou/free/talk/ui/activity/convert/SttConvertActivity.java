/*
 * Screen that hosts a home fragment in fragContent and marks it as selected once the view is set
 * up.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.databinding.ActivitySttConvertBinding;

public class SttConvertActivity extends BaseActivity<ActivitySttConvertBinding> {

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, SttConvertActivity.class));
    }
    @Override
    public void initView() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The layout must already hold a BaseHomeFragment in fragContent when initView runs.
        BaseHomeFragment homeFragment = (BaseHomeFragment) supportFragmentManager.findFragmentById(R.id.fragContent);
        homeFragment.onSelectStateChanged(true);
    }
}
