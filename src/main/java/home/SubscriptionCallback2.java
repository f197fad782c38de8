/*
 * Observes the subscription fetch started by guardWithSubscription. onSubscribe hands the
 * Disposable to the fragment. onSuccess dismisses the loading dialog and repeats the fragment's
 * check with fresh data. It then either runs the deferred action or shows one of three purchase or
 * upgrade dialogs. onError logs the failure, dismisses the dialog and shows a retry toast.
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

public class SubscriptionCallback2 implements SingleObserver<SubscriptionsResp2> {
    private final HomeFunctionsFragment2 homeFragment;

    /**
     * Captures the arguments of the gated click, so the check and the deferred action can be
     * repeated once the response arrives.
     */
    public SubscriptionCallback2(HomeFunctionsFragment2 homeFragment, View view, int level, int category, View.OnClickListener listener) {
        this.homeFragment = homeFragment;
        this.view = view;
        this.level = level;
        this.category = category;
        this.listener = listener;
    }

    private final View view;
    private final int level;
    private final int category;
    private final View.OnClickListener listener;

    @Override
    public void onSuccess(SubscriptionsResp2 subscriptionsResp2) {
        LoadingDialog.dismiss(homeFragment.requireActivity());
        // Same rule as the check on cached data: required level reached, or the category usable.
        if (HomeFunctionsFragment2.checkSubscriptionFor(homeFragment, view, level, category, subscriptionsResp2)) {
            listener.onClick(view);
        } else {
            // With no paid level, the message names the tier required: 1 is basic, 2 is advanced,
            // any other value is supreme. For example, call translation (level 2) asks for
            // advanced.
            if (subscriptionsResp2.level <= 0) {
                new SimpleMsgDialog(homeFragment.requireActivity())
                        .setTitleRes(R.string.kind_reminder)
                        .setMessage(homeFragment.getResources().getString(R.string.function_vip_xxx_needed, homeFragment.getResources().getString(
                                level == 1 ? R.string.activity_recharge_vip_basic :
                                        level == 2 ? R.string.activity_recharge_vip_advanced : R.string.activity_recharge_vip_supreme
                        )))
                        .setNegativeButton(R.string.common_cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                        .setPositiveButton(R.string.function_vip_buy, (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            // The recharge screen opens on the category of the tile that was
                            // clicked.
                            CardSubscriptionRechargeActivity.startSelf(homeFragment.getContext(), category);
                        })
                        .show();
            } else if (level == 2) {
                // Reached when the user holds a positive level below the required 2, which can
                // only be level 1, so an upgrade from basic is offered.
                new SimpleMsgDialog(homeFragment.requireActivity())
                        .setTitleRes(R.string.kind_reminder)
                        .setMessage(R.string.function_vip_basic_upgrade_needed)
                        .setNegativeButton(R.string.common_cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                        .setPositiveButton(R.string.function_vip_upgrade, (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            CardSubscriptionRechargeActivity.startSelf(homeFragment.getContext(), category);
                        })
                        .show();
            } else {
                // Reached only when the required level is above 2, since a required level of 1
                // already passes for any positive level. The message names the user's current
                // tier: 1 is basic, anything higher is advanced.
                new SimpleMsgDialog(homeFragment.requireActivity())
                        .setTitleRes(R.string.kind_reminder)
                        .setMessage(homeFragment.getResources().getString(R.string.function_vip_supreme_needed, homeFragment.getResources().getString(
                                subscriptionsResp2.level == 1 ? R.string.activity_recharge_vip_basic : R.string.activity_recharge_vip_advanced
                        )))
                        .setNegativeButton(R.string.common_cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                        .setPositiveButton(R.string.function_vip_upgrade, (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            CardSubscriptionRechargeActivity.startSelf(homeFragment.getContext(), category);
                        })
                        .show();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Logs the failure through the fragment; the deferred action is not run.
        homeFragment.loge("HomeFunctionsFragment onClick subscriptions2 err: ", e);
        LoadingDialog.dismiss(homeFragment.requireActivity());
        ToastUtils.show(MApp.get(), R.string.common_fetch_data_error_retry_later);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Registered with the fragment through its static bridge as soon as the subscription
        // starts.
        HomeFunctionsFragment2.addDisposableFor(homeFragment, disposable);
    }
}
