/*
 * Observer for CardMainActivity's subscription query that shows at most one renewal reminder.
 * onSubscribe passes the Disposable to the activity; onSuccess checks and clears the activity's
 * pending flag and chooses a dialog from level and leftDays; onError only logs. Either dialog's
 * renew button opens CardSubscriptionRechargeActivity for the ONLINE category.
 */
package link.zhidou.free.talk.ui.activity;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

/**
 * 卡片主界面获取订阅计划回调
 */
public class CardMainVipExpiryCallback implements SingleObserver<SubscriptionsResp2> {
    public final CardMainActivity activity;

    public CardMainVipExpiryCallback(final CardMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Kept on the activity, which thereby holds this subscription's handle.
        CardMainActivity.setVipDeadlineDisposable(activity, disposable);
    }

    @Override
    public void onSuccess(SubscriptionsResp2 resp) {
        // 会员即将到期时仅提醒一次续费
        if (!CardMainActivity.isVipDeadlineCheckPending(activity)) {
            return;
        }
        // Cleared before level is checked, so a non-member response also consumes the one
        // reminder.
        CardMainActivity.setVipDeadlineCheckPending(activity, false);
        // Level 0 or below stops here without a dialog.
        if (resp.level <= 0) {
            return;
        }
        // Exactly 1 day shows the fixed message; 2, 3, 0 or a negative count falls into the <= 3
        // branch; more than 3 shows nothing.
        if (resp.leftDays == 1) {
            new SimpleMsgDialog(activity)
                    .setTitleRes(R.string.kind_reminder)
                    .setMessage(R.string.vip_expire_sone_warning)
                    .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.common_go_renew, (dialog, which) -> {
                        dialog.dismiss();
                        CardSubscriptionRechargeActivity.startSelf(activity, DataManager.SubscriptionType.ONLINE.category);
                    }).show();
        } else if (resp.leftDays <= 3) {
            // Plan name comes from level (1 basic, 2 advanced, anything higher supreme) and is
            // formatted with leftDays, e.g. level 1 and 2 days gives the basic name and "2".
            new SimpleMsgDialog(activity)
                    .setTitleRes(R.string.kind_reminder)
                    .setMessage(activity.getResources().getString(R.string.vip_expire_less3_warning,
                            activity.getResources().getString(resp.level == 1 ? R.string.activity_recharge_vip_basic :
                                    resp.level == 2 ? R.string.activity_recharge_vip_advanced : R.string.activity_recharge_vip_supreme), String.valueOf(resp.leftDays)))
                    .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.common_go_renew, (dialog, which) -> {
                        dialog.dismiss();
                        CardSubscriptionRechargeActivity.startSelf(activity, DataManager.SubscriptionType.ONLINE.category);
                    }).show();
        }
    }

    @Override
    public void onError(Throwable t) {
        // Logs only and leaves the pending flag set, so a later success still reminds.
        activity.loge("showVipDeadlineDialog fetch subscription2 err: ", t);
    }
}
