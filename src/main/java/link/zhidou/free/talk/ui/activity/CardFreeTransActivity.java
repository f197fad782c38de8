/*
 * Hosts the free-translate card page, a HomeCardFreeTranslateFragment under fragContent, on a
 * white status bar. startSelf opens it unless MApp reports it already on top, and initView marks
 * the fragment selected after a post.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityCardFreeTransBinding;
import link.zhidou.free.talk.ui.fragment.HomeCardFreeTranslateFragment;

public class CardFreeTransActivity extends BaseActivity<ActivityCardFreeTransBinding> {

    public static void startSelf(Context context) {
        if (MApp.get().isActivityAtTop(CardFreeTransActivity.class)) {
            return;
        }
        context.startActivity(new Intent(context, CardFreeTransActivity.class));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.white), true);
        // Runs after initView returns, via the root view's queue; only the selected=true call is
        // made in this class, with nothing sent on destroy.
        mBinding.getRoot().post(() -> ((HomeCardFreeTranslateFragment) getSupportFragmentManager().findFragmentById(R.id.fragContent)).onSelectStateChanged(true));
    }
}
