/*
 * Shows how much usage time is left on the user's subscription for three service categories, split
 * into membership, periodic and duration tiers. initData shows a loading dialog and requests the
 * subscription data on an IO thread. SubscriptionsObserver receives the result on the main thread,
 * stores it in the subscriptions field and calls renderUsage, which fills the labels and shows or
 * hides each tier's rows. On failure the observer offers a retry, which calls initData again, or a
 * cancel, which finishes the activity.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Locale;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityCardSubscriptionUsageDetailsDouVoiceBinding;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

/**
 * 套餐用量详情页面
 */
public class CardSubscriptionUsageDetailsDouVoiceActivity extends BaseActivity<ActivityCardSubscriptionUsageDetailsDouVoiceBinding> {

    /**
     * Stays null until a fetch succeeds, and renderUsage does nothing while it is null; only the
     * observer assigns it.
     */
    public SubscriptionsResp2 subscriptions;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, CardSubscriptionUsageDetailsDouVoiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // Shown before the request starts; both onSuccess and onError dismiss it.
        LoadingDialog.show(this, 0, 0, false, 5000L, 0.3F);
        // The request runs on the IO scheduler and results are delivered on the main thread,
        // because the observer updates views directly.
        DataManager.from(MApp.get()).subscriptions2()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SubscriptionsObserver(this));
    }

    @Override
    public void initView() {
         coloredStatus(getResources().getColor(R.color.bg_subpage, null), true);
    }

    public void renderUsage() {
        if (null != subscriptions) {
            if (subscriptions.level > 0) {
                // Negative leftDays is clamped to zero and the int cast drops any fraction, so
                // -3.5 shows 0 and 2.9 shows 2.
                int d = Math.max(0, (int) subscriptions.leftDays);
                mBinding.tvVipLeft.setText(getResources().getString(R.string.common_format_day, String.valueOf(d)));
            }
            // With a null infoList no label or row is touched, so every row keeps the visibility
            // the layout gives it.
            if (null != subscriptions.infoList) {
                boolean hasVip = false;
                boolean hasMonth = false;
                boolean hasTime = false;
                // Items are matched by category and unknown categories are skipped. If two items
                // share a category, the later one overwrites the labels, but the flags still
                // combine both.
                for (SubscriptionsResp2.Item item : subscriptions.infoList) {
                    // 翻译
                    if (item.category == DataManager.SubscriptionType.CONVERT.category) {
                        String remainingTime;
                        // Only the translation and realtime categories have an unlimited case; the
                        // call category always formats remainingTime.
                        if (item.forever) {
                            remainingTime = getResources().getString(R.string.activity_recharge_no_limit);
                        } else {
                            remainingTime = formatDuration(item.remainingTime);
                        }
                        mBinding.tvConvertLeft.setText(remainingTime);
                        mBinding.tvMonthConvertLeft.setText(formatDuration(item.periodicRemainingTime));
                        mBinding.tvTimeConvertLeft.setText(formatDuration(item.durationRemainingTime));
                        // The flags gather across categories, so periodic time above zero in any
                        // one category reveals the periodic rows for all three.
                        hasMonth = hasMonth || item.periodicRemainingTime > 0;
                        hasTime = hasTime || item.durationRemainingTime > 0;
                    }

                    else if (item.category == DataManager.SubscriptionType.RT.category) {
                        // 实时
                        String remainingTime;
                        if (item.forever) {
                            remainingTime = getResources().getString(R.string.activity_recharge_no_limit);
                        } else {
                            remainingTime = formatDuration(item.remainingTime);
                        }
                        mBinding.tvRealtimeLeft.setText(remainingTime);
                        mBinding.tvMonthRealtimeLeft.setText(formatDuration(item.periodicRemainingTime));
                        mBinding.tvTimeRealtimeLeft.setText(formatDuration(item.durationRemainingTime));
                        hasMonth = hasMonth || item.periodicRemainingTime > 0;
                        hasTime = hasTime || item.durationRemainingTime > 0;
                    }

                    else if (item.category == DataManager.SubscriptionType.CALL.category) {
                        // 通话
                        mBinding.tvCallLeft.setText(formatDuration(item.remainingTime));
                        mBinding.tvMonthCallLeft.setText(formatDuration(item.periodicRemainingTime));
                        mBinding.tvTimeCallLeft.setText(formatDuration(item.durationRemainingTime));
                        hasMonth = hasMonth || item.periodicRemainingTime > 0;
                        hasTime = hasTime || item.durationRemainingTime > 0;
                    }

                }
                // Membership rows depend only on level, not on the items, so the false set before
                // the loop is always replaced here.
                hasVip = subscriptions.level > 0;
                mBinding.llytVipConvertLeft.setVisibility(hasVip ? View.VISIBLE : View.GONE);
                mBinding.llytVipCallLeft.setVisibility(hasVip ? View.VISIBLE : View.GONE);
                mBinding.llytVipRealtimeLeft.setVisibility(hasVip ? View.VISIBLE : View.GONE);
                mBinding.llytVipLeft.setVisibility(hasVip ? View.VISIBLE : View.GONE);
                mBinding.vDividerMonth.setVisibility(hasVip ? View.VISIBLE : View.GONE);
                mBinding.llytMonthLeft.setVisibility(hasMonth ? View.VISIBLE : View.GONE);
                mBinding.llytMonthConvertLeft.setVisibility(hasMonth ? View.VISIBLE : View.GONE);
                mBinding.llytMonthCallLeft.setVisibility(hasMonth ? View.VISIBLE : View.GONE);
                mBinding.llytMonthRealtimeLeft.setVisibility(hasMonth ? View.VISIBLE : View.GONE);
                mBinding.vDividerTime.setVisibility(hasMonth ? View.VISIBLE : View.GONE);
                // The duration header appears only when another tier is shown above it. When
                // duration is the only tier, vTimeSpace is shown instead.
                mBinding.llytTimeLeft.setVisibility(hasTime && (hasVip || hasMonth) ? View.VISIBLE : View.GONE);
                mBinding.llytTimeConvertLeft.setVisibility(hasTime ? View.VISIBLE : View.GONE);
                mBinding.llytTimeCallLeft.setVisibility(hasTime ? View.VISIBLE : View.GONE);
                mBinding.llytTimeRealtimeLeft.setVisibility(hasTime ? View.VISIBLE : View.GONE);
                // This must run after the hasMonth update above. It keeps that visibility when
                // hasTime is true and hides the divider otherwise, so the divider shows only when
                // both periodic and duration time exist.
                mBinding.vDividerTime.setVisibility(hasTime ? mBinding.vDividerTime.getVisibility() : View.GONE);
                mBinding.vTimeSpace.setVisibility(hasTime && !hasVip && !hasMonth ? View.VISIBLE : View.GONE);
            }
        }
    }
    
    /**
     * Zero or negative input gives a dash. For example, 3725 gives min 62, hour 1, minute 2 and
     * second 5, so the result is "01h 02m 05s". 125 gives "02m 05s", and hours are not capped, so
     * 90000 gives "25h 00m 00s".
     */
    private String formatDuration(int secs) {
        if (secs <= 0) {
            return "—";
        } else {
            int min = secs / 60;
            int hour = min / 60;
            int second = secs % 60;
            int minute = min % 60;
            if (hour > 0) {
                return String.format(Locale.getDefault(), "%02dh %02dm %02ds", hour, minute, second);
            } else {
                return String.format(Locale.getDefault(), "%02dm %02ds", minute, second);
            }
        }
    }

    /**
     * A static nested class, so it reaches the activity only through the reference passed to its
     * constructor.
     */
    static class SubscriptionsObserver implements SingleObserver<SubscriptionsResp2> {
        private final CardSubscriptionUsageDetailsDouVoiceActivity activity;

        SubscriptionsObserver(final CardSubscriptionUsageDetailsDouVoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(SubscriptionsResp2 subscriptionsResp) {
            LoadingDialog.dismiss(activity);
            activity.log("subscriptionsAll:" + subscriptionsResp);
            // The field is set before renderUsage, which reads it.
            activity.subscriptions = subscriptionsResp;
            activity.renderUsage();
        }

        @Override
        public void onError(Throwable throwable) {
            LoadingDialog.dismiss(activity);
            activity.loge("subscriptionsAll err: ", throwable);
            new SimpleMsgDialog(activity)
                    .setMessage(R.string.common_fetch_data_error_retry_later)
                    .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                        dialog.dismiss();
                        // Cancel leaves the page without any data.
                        activity.finish();
                    })
                    .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                        dialog.dismiss();
                        // Retry shows the loading dialog again and opens a new subscription, whose
                        // Disposable is also registered through onSubscribe.
                        activity.initData();
                    })
                    .show();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Each request's Disposable is handed to the base activity's addDisposable, including
            // those from retries.
            activity.addDisposable(d);
        }
    }
}
