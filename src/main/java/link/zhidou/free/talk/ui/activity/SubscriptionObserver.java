/*
 * Receives the subscriptions2 result for CardSubscriptionUsageDetailsActivity on the main thread.
 * Both outcomes dismiss the loading dialog first. Success stores the response and redraws the
 * usage views. Failure asks the user to leave or retry.
 */
package link.zhidou.free.talk.ui.activity;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

public class SubscriptionObserver implements SingleObserver<SubscriptionsResp2> {
        public final CardSubscriptionUsageDetailsActivity activity;

        public SubscriptionObserver(CardSubscriptionUsageDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(SubscriptionsResp2 response) {
            LoadingDialog.dismiss(activity);
            activity.log("subscriptionsAll:" + response);
            CardSubscriptionUsageDetailsActivity.setSubscriptions(activity, response);
            activity.updateUsageViews();
        }

        @Override
        public void onError(Throwable e) {
            LoadingDialog.dismiss(activity);
            activity.loge("subscriptionsAll err: ", e);
            // Each button dismisses the dialog first. Cancel then finishes the activity. Confirm
            // calls initData, which shows the loading dialog again and subscribes a new observer.
            new SimpleMsgDialog(activity)
                .setMessage(R.string.common_fetch_data_error_retry_later)
                .setNegativeButton(R.string.common_cancel, (d, w) -> {
                    d.dismiss();
                    activity.finish();
                })
                .setPositiveButton(R.string.common_confirm, (d, w)  -> {
                    d.dismiss();
                    activity.initData();
                })
                .show();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Hands the subscription to the activity's addDisposable through the static bridge.
            CardSubscriptionUsageDetailsActivity.registerDisposable(activity, d);
        }
    }
