/*
 * Shows the fragment held in the fragContent container as its own screen and, in initView, tells
 * that HomeFreeTranslateFragment it is selected.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityFreeTransBinding;
import link.zhidou.free.talk.ui.fragment.HomeFreeTranslateFragment;

public class FreeTransActivity extends BaseActivity<ActivityFreeTransBinding> {

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, FreeTransActivity.class));
    }

    @Override
    public void initView() {
        HomeFreeTranslateFragment fragment = (HomeFreeTranslateFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragContent);
        // If the container holds no fragment, the selection call is skipped.
        if (fragment != null) {
            fragment.onSelectStateChanged(true);
        }
    }
}
