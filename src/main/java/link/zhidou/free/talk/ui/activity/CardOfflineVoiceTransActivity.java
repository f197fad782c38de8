/*
 * Hosts the offline voice-translation card page, a HomeCardOfflineVoiceTransFragment under
 * fragContent, with the bg_subpage status-bar color. startSelf opens it and initView marks the
 * fragment selected after a post to the root view.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityOfflineVoiceTransBinding;
import link.zhidou.free.talk.ui.fragment.HomeCardOfflineVoiceTransFragment;

public class CardOfflineVoiceTransActivity extends BaseActivity<ActivityOfflineVoiceTransBinding> {

    public static void startSelf(Context context) {
        // Sends the Intent directly, with no MApp top-of-stack check before it.
        context.startActivity(new Intent(context, CardOfflineVoiceTransActivity.class));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_subpage), true);
        mBinding.getRoot().post(() -> {
            ((HomeCardOfflineVoiceTransFragment) getSupportFragmentManager().findFragmentById(R.id.fragContent)).onSelectStateChanged(true);
        });
    }
}
