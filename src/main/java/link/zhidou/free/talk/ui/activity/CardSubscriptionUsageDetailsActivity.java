/*
 * Shows how much time is left on the user's subscriptions. initData shows a loading dialog and
 * requests subscriptions2 on the io scheduler, with the result delivered on the main thread to
 * SubscriptionObserver. On success the observer stores the result through setSubscriptions and
 * calls updateUsageViews, which fills the texts and chooses which rows to show. On failure the
 * observer's retry calls initData again, so initData may run more than once while the screen is
 * open.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Locale;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityCardSubscriptionUsageDetailsBinding;
import link.zhidou.zdwidget.loading.LoadingDialog;

// 次卡订阅使用详情
public class CardSubscriptionUsageDetailsActivity extends BaseActivity<ActivityCardSubscriptionUsageDetailsBinding> {
    /**
     * Stays null until the first successful response, and updateUsageViews does nothing while it
     * is null.
     */
    public SubscriptionsResp2 subscriptions;

    /**
     * Static bridge that lets SubscriptionObserver pass its Disposable to this activity's
     * addDisposable.
     */
    public static void registerDisposable(CardSubscriptionUsageDetailsActivity activity, Disposable disposable) {
        activity.addDisposable(disposable);
    }

    /**
     * Returns the same object it stores.
     */
    public static SubscriptionsResp2 setSubscriptions(CardSubscriptionUsageDetailsActivity activity, SubscriptionsResp2 subscriptions) {
        activity.subscriptions = subscriptions;
        return subscriptions;
    }

    public static void startSelf(Context ctx) {
        ctx.startActivity(new Intent(ctx, CardSubscriptionUsageDetailsActivity.class));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_subpage, null), true);
    }

    @Override
    public void initData() {
        LoadingDialog.show(this, 0, 0, false, 5000L, 0.3f);
        DataManager.from(MApp.get()).subscriptions2()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new SubscriptionObserver(this));
    }

    /**
     * Sets the texts for the CONVERT, RT and CALL items and ignores items of any other category.
     * If two items share a category, the later item's texts win. It then sets three visibility
     * flags. vip is on when level is above 0. month is on when any matching item has
     * periodicRemainingTime above 0. time is on when any matching item has durationRemainingTime
     * above 0.
     */
    public void updateUsageViews() {
        if (subscriptions != null) {
            if (subscriptions.level > 0) {
                // leftDays is cast to int and clamped at 0, so a negative value shows as 0 days.
                // When level is 0 this text is left as it was.
                mBinding.tvVipLeft.setText(getResources().getString(R.string.common_format_day, String.valueOf(Math.max(0, (int) subscriptions.leftDays))));
            }
            // With a null infoList, no text and no visibility changes, not even for the vip rows.
            if (subscriptions.infoList != null) {
                boolean monthVisible = false;
                boolean timeVisible = false;
                for (SubscriptionsResp2.Item item : subscriptions.infoList) {
                    if (item.category == DataManager.SubscriptionType.CONVERT.category) {
                        // A forever item shows the no-limit string instead of a time. The CALL
                        // branch below has no such case and always formats remainingTime.
                        String consumeText = item.forever ? getResources().getString(R.string.activity_recharge_no_limit) : formatDuration(item.remainingTime);
                        mBinding.tvConvertLeft.setText(consumeText);
                        mBinding.tvMonthConvertLeft.setText(formatDuration(item.periodicRemainingTime));
                        mBinding.tvTimeConvertLeft.setText(formatDuration(item.durationRemainingTime));

                        monthVisible = monthVisible || item.periodicRemainingTime > 0;
                        timeVisible = timeVisible || item.durationRemainingTime > 0;
                    } else if (item.category == DataManager.SubscriptionType.RT.category) {
                        String consumeText = item.forever ? getResources().getString(R.string.activity_recharge_no_limit) : formatDuration(item.remainingTime);
                        mBinding.tvRealtimeLeft.setText(consumeText);
                        mBinding.tvMonthRealtimeLeft.setText(formatDuration(item.periodicRemainingTime));
                        mBinding.tvTimeRealtimeLeft.setText(formatDuration(item.durationRemainingTime));

                        monthVisible = monthVisible || item.periodicRemainingTime > 0;
                        timeVisible = timeVisible || item.durationRemainingTime > 0;
                    } else if (item.category == DataManager.SubscriptionType.CALL.category) {
                        mBinding.tvCallLeft.setText(formatDuration(item.remainingTime));
                        mBinding.tvMonthCallLeft.setText(formatDuration(item.periodicRemainingTime));
                        mBinding.tvTimeCallLeft.setText(formatDuration(item.durationRemainingTime));

                        monthVisible = monthVisible || item.periodicRemainingTime > 0;
                        timeVisible = timeVisible || item.durationRemainingTime > 0;
                    }
                }

                boolean vipVisible = subscriptions.level > 0;
                mBinding.llytVipConvertLeft.setVisibility(vipVisible ? View.VISIBLE : View.GONE);
                mBinding.llytVipCallLeft.setVisibility(vipVisible ? View.VISIBLE : View.GONE);
                mBinding.llytVipRealtimeLeft.setVisibility(vipVisible ? View.VISIBLE : View.GONE);

                mBinding.llytVipLeft.setVisibility(vipVisible ? View.VISIBLE : View.GONE);
                mBinding.vDividerMonth.setVisibility(vipVisible ? View.VISIBLE : View.GONE);

                mBinding.llytMonthLeft.setVisibility(monthVisible ? View.VISIBLE : View.GONE);
                mBinding.llytMonthConvertLeft.setVisibility(monthVisible ? View.VISIBLE : View.GONE);
                mBinding.llytMonthCallLeft.setVisibility(monthVisible ? View.VISIBLE : View.GONE);
                mBinding.llytMonthRealtimeLeft.setVisibility(monthVisible ? View.VISIBLE : View.GONE);

                // The divider is tied to the month section here and narrowed again below, so it
                // ends up visible only when both the month and the time sections are on.
                mBinding.vDividerTime.setVisibility(monthVisible ? View.VISIBLE : View.GONE);

                // llytTimeLeft shows only when the time section has a vip or month section above
                // it. When the time section is the only one on, vTimeSpace is shown instead.
                mBinding.llytTimeLeft.setVisibility(timeVisible && (vipVisible || monthVisible) ? View.VISIBLE : View.GONE);
                mBinding.llytTimeConvertLeft.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
                mBinding.llytTimeCallLeft.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
                mBinding.llytTimeRealtimeLeft.setVisibility(timeVisible ? View.VISIBLE : View.GONE);

                // Keeps the value chosen above when timeVisible is true and hides the divider
                // otherwise. For example, month on and time off gives GONE.
                mBinding.vDividerTime.setVisibility(timeVisible ? mBinding.vDividerTime.getVisibility() : View.GONE);
                mBinding.vTimeSpace.setVisibility(timeVisible && !vipVisible && !monthVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Turns seconds into zero-padded hours, minutes and seconds, dropping the hours part when it
     * is 0, and returns a dash for zero or negative input. For example, 3725 gives minute 62, hour
     * 1, m 2 and s 5, so "01h 02m 05s", while 125 gives "02m 05s". Hours are not capped, so 90000
     * gives "25h 00m 00s".
     */
    private String formatDuration(int seconds) {
        if (seconds <= 0) return "—";
        int minute = seconds / 60;
        int hour = minute / 60;

        int s = seconds % 60;
        int m = minute % 60;
        return hour > 0 ? String.format(Locale.getDefault(), "%02dh %02dm %02ds", hour, m, s) : String.format(Locale.getDefault(), "%02dm %02ds", m, s);
    }
}
