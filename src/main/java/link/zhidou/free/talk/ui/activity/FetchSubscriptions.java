/*
 * Rx Function step that stores the incoming package list as the activity's packages and then
 * returns the subscriptions2 request. Downstream therefore receives subscription status rather
 * than packages.
 */
package link.zhidou.free.talk.ui.activity;

import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.base.MApp;

import io.reactivex.functions.Function;

public class FetchSubscriptions implements Function<List<GetPackageResp>, SingleSource<SubscriptionsResp2>> {
        public final CardSubscriptionRechargeDouVoiceActivity activity;

        public FetchSubscriptions(CardSubscriptionRechargeDouVoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public SingleSource<SubscriptionsResp2> apply(List<GetPackageResp> packageResp) throws Exception {
            // A new list is set and then filled, so packages from an earlier load are dropped.
            CardSubscriptionRechargeDouVoiceActivity.setPackages(activity, new ArrayList<>());
            CardSubscriptionRechargeDouVoiceActivity.getPackages(activity).addAll(packageResp);
            return DataManager.from(MApp.get()).subscriptions2();
        }
    }
