package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;

import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.R;

/**
 * Minutes used by realtime transcription: the usage log of the RT category.
 */
public class RealtimeTransLogActivity extends SimuDurationLogActivity {

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, RealtimeTransLogActivity.class)
                .putExtra(EXTRA_CATEGORY, DataManager.SubscriptionType.RT.category));
    }

    /** The base class finds the binding only on a direct BaseActivity<X> subclass, so inflate it here. */
    @Override
    public android.view.View getContentView() {
        mBinding = link.zhidou.free.talk.databinding.ActivitySimuDurationLogBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    public void initView() {
        super.initView();
        mBinding.vActionBar.setTitle(R.string.realtime_trans_log_title);
    }
}
