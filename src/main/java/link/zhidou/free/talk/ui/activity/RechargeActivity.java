/*
 * Menu of subscription kinds: each of the five buttons opens SubscriptionRechargeActivity with the
 * category of one DataManager.SubscriptionType (online, offline, call, sync or convert), and that
 * screen handles the purchase.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;

import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityRechargeBinding;

public class RechargeActivity extends BaseActivity<ActivityRechargeBinding> {

    /**
     * Starts the screen with no extras; nothing here reads the intent.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // The status bar takes the theme colour here, unlike the history detail screen's subpage
        // background.
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        mBinding.tvRechargeBasic.setOnClickListener(v -> SubscriptionRechargeActivity.startSelf(RechargeActivity.this, DataManager.SubscriptionType.ONLINE.category));
        mBinding.tvRechargeOffline.setOnClickListener(v -> SubscriptionRechargeActivity.startSelf(RechargeActivity.this, DataManager.SubscriptionType.OFFLINE.category));
        mBinding.tvRechargeCall.setOnClickListener(v -> SubscriptionRechargeActivity.startSelf(RechargeActivity.this, DataManager.SubscriptionType.CALL.category));
        mBinding.tvRechargeSimu.setOnClickListener(v -> SubscriptionRechargeActivity.startSelf(RechargeActivity.this, DataManager.SubscriptionType.SYNC.category));
        mBinding.tvRechargeConvert.setOnClickListener(v -> SubscriptionRechargeActivity.startSelf(RechargeActivity.this, DataManager.SubscriptionType.CONVERT.category));
    }

}
