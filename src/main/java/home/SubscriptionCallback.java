/*
 * Handles the fresh subscriptions result that HomeFunctionsFragment.requireAccess fetches when the
 * cached one denies access. It keeps the tapped view, required level, subscription type and
 * pending action, reruns the fragment's access check on the new data, and either runs the action
 * or shows a reminder dialog whose confirm button opens the recharge screen for reqType. On
 * failure it logs, closes the loading dialog and shows a retry toast. onSubscribe hands the
 * disposable to the fragment so it can be disposed with it.
 */
package home;

import android.view.View;

import common.ToastUtils;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.lcg.R;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

public class SubscriptionCallback implements SingleObserver<SubscriptionsResp2> {

       /**
        * Captured at tap time so the recheck and the action use the same view and requirements as
        * the original click.
        */
       public final HomeFunctionsFragment fragment;
        public final View v;
        public final int reqLevel;
        public final int reqType;
        public final View.OnClickListener listener;

        public SubscriptionCallback(final HomeFunctionsFragment f_, final View v_, final int lev, final int rType, final View.OnClickListener listener_) {
            this.fragment = f_;
            this.v = v_;
            this.reqLevel = lev;
            this.reqType = rType;
            this.listener = listener_;
        }

        @Override
        public void onSuccess(SubscriptionsResp2 res) {
            // Dismissed before any branch so the loading dialog never stays over the started
            // action or the reminder.
            LoadingDialog.dismiss(fragment.requireActivity()); // first of all
            if (HomeFunctionsFragment.checkAccess(fragment, v, reqLevel, reqType, res)) {
                listener.onClick(v);
            } else {
                // Without a subscription the message names the required level: 1 basic, 2
                // advanced, anything else supreme, so the call card's level 3 asks for supreme.
                if (res.level <= 0) { // no subscription yet: offer to buy the required level
                    new SimpleMsgDialog(fragment.requireActivity())
                            .setTitleRes(R.string.kind_reminder)
                            .setMessage(fragment.getResources().getString(R.string.function_vip_xxx_needed,
                                    fragment.getResources().getString(reqLevel == 1 ? R.string.activity_recharge_vip_basic : reqLevel == 2 ? R.string.activity_recharge_vip_advanced : R.string.activity_recharge_vip_supreme)))
                            .setNegativeButton(R.string.common_cancel, (d_, b_) -> d_.dismiss())
                            .setPositiveButton(R.string.function_vip_buy, (d_, b_) -> {
                                d_.dismiss();
                                CardSubscriptionRechargeActivity.startSelf(fragment.getContext(), reqType);
                            })
                            .show();
                } else if (reqLevel == 2) {
                    new SimpleMsgDialog(fragment.requireActivity())
                            .setTitleRes(R.string.kind_reminder)
                            .setMessage(R.string.function_vip_basic_upgrade_needed)
                            .setNegativeButton(R.string.common_cancel, (d_, b_) -> d_.dismiss())
                            .setPositiveButton(R.string.function_vip_upgrade, (d_, b_) -> {
                                d_.dismiss();
                                CardSubscriptionRechargeActivity.startSelf(fragment.getContext(), reqType);
                            })
                            .show();
                } else {// subscribed, but the supreme level is required
                    // The message names the current level: 1 basic, any other advanced; e.g. level
                    // 2 asking for the call card's 3 without a usable CALL subscription lands here
                    // as advanced.
                    new SimpleMsgDialog(fragment.requireActivity())
                            .setTitleRes(R.string.kind_reminder)
                            .setMessage(fragment.getResources().getString(R.string.function_vip_supreme_needed,
                                    fragment.getResources().getString(res.level == 1 ? R.string.activity_recharge_vip_basic : R.string.activity_recharge_vip_advanced)))
                            .setNegativeButton(R.string.common_cancel, (d_, b_) -> d_.dismiss())
                            .setPositiveButton(R.string.function_vip_upgrade, (d_, b_) -> {
                                d_.dismiss();
                                CardSubscriptionRechargeActivity.startSelf(fragment.getContext(), reqType);
                            })
                            .show();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            fragment.loge("HomeFunctionsFragment onClick subscriptions2 err: ", e);
            LoadingDialog.dismiss(fragment.requireActivity()); // first of all
            ToastUtils.show(MApp.get(), R.string.common_fetch_data_error_retry_later);
        }

        @Override
        public void onSubscribe(Disposable d) {
            HomeFunctionsFragment.registerDisposable(fragment, d);
        }
}
