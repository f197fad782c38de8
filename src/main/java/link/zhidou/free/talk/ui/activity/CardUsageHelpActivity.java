/*
 * Help menu screen with two entries: one opens the usage video list, the other opens a web page
 * titled with the usage-description string at the address AboutActivity.getUseHelpUrl supplies.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityCardUsageHelpBinding;

public class CardUsageHelpActivity extends BaseActivity<ActivityCardUsageHelpBinding> {

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, CardUsageHelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_subpage), true);
        // Both entries only start other screens; this activity holds no state.
        mBinding.vUsageHelpVideo.setOnClickListener(
                v -> CardUsageHelpVideoListActivity.startSelf(CardUsageHelpActivity.this));
        mBinding.vUsageHelpDoc.setOnClickListener(v ->
                WebViewActivity.startSelf(CardUsageHelpActivity.this,
                getResources().getString(R.string.activity_card_usage_description),
                AboutActivity.getUseHelpUrl()));
    }
}
