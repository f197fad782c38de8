/*
 * Hosts the cross-app card page, whose content is a HomeCardCrossAppFragment looked up under
 * fragContent. startSelf opens it, initView marks the fragment selected once the root view has run
 * its posted task, and onDestroy marks it unselected, so the fragment gets a true call at start
 * and a false call at teardown.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityCardCrossAppBinding;
import link.zhidou.free.talk.ui.fragment.HomeCardCrossAppFragment;

public class CardCrossAppActivity extends BaseActivity<ActivityCardCrossAppBinding> {

    public static void startSelf(Context context) {
        // Returns without launching when MApp reports this class already on top, so a repeated
        // trigger does not stack a second copy.
        if (MApp.get().isActivityAtTop(CardCrossAppActivity.class)) {
            return;
        }
        context.startActivity(new Intent(context, CardCrossAppActivity.class));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_subpage), true);
        // Deferred through the root view's message queue, so the fragment lookup runs after
        // initView returns; if no fragment is found the call is skipped.
        mBinding.getRoot().post(() -> {
            HomeCardCrossAppFragment fragment = (HomeCardCrossAppFragment) getSupportFragmentManager().findFragmentById(R.id.fragContent);
            if (fragment != null) {
                fragment.onSelectStateChanged(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the null check means a fragment that can no longer be found
        // simply gets no unselect call.
        HomeCardCrossAppFragment fragment = (HomeCardCrossAppFragment) getSupportFragmentManager().findFragmentById(R.id.fragContent);
        if (fragment != null) {
            fragment.onSelectStateChanged(false);
        }
    }
}
