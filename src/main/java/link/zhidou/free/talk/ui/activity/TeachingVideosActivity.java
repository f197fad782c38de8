package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The tutorial videos of the translator: the usage-help video list.
 */
public class TeachingVideosActivity extends CardUsageHelpVideoListActivity {

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, TeachingVideosActivity.class));
    }

    /** The base class finds the binding only on a direct BaseActivity<X> subclass, so inflate it here. */
    @Override
    public android.view.View getContentView() {
        mBinding = link.zhidou.free.talk.databinding.ActivityCardUsageHelpVideoListBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }
}
