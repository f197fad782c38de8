/*
 * Hosts the fragment in fragContent as a standalone screen. startSelf launches it, and initView
 * colors the status bar, then marks that fragment as selected.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityVoiceTransBinding;
import link.zhidou.free.talk.ui.fragment.HomeCardVoiceTransFragment;

public class CardVoiceTransActivity extends BaseActivity<ActivityVoiceTransBinding> {

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, CardVoiceTransActivity.class));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_subpage), true);

        // Posting defers the fragment lookup until after initView returns; the fragment found
        // there is cast to HomeCardVoiceTransFragment.
        mBinding.getRoot()
                .post(() ->
                        ((HomeCardVoiceTransFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.fragContent))
                        .onSelectStateChanged(true));
    }
}
