/*
 * Rx Function step that fills the activity's realtime lists from an incoming package list and then
 * requests more packages. Both lists are replaced with fresh empty ones before the loop, so only
 * this response's items remain. An sku of "month_duration" goes to the month list and every other
 * sku goes to the plain list.
 */
package link.zhidou.free.talk.ui.activity;

import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.free.talk.base.MApp;

import io.reactivex.functions.Function;

public class RealtimePackageLoader implements Function<List<GetPackageResp>, SingleSource<List<GetPackageResp>>> {
        public final CardSubscriptionRechargeDouVoiceActivity activity;

        public RealtimePackageLoader(CardSubscriptionRechargeDouVoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public SingleSource<List<GetPackageResp>> apply(List<GetPackageResp> packageResp) throws Exception {
            CardSubscriptionRechargeDouVoiceActivity.setRealtimePackages(activity, new ArrayList<>());
            CardSubscriptionRechargeDouVoiceActivity.setRealtimeMonthPackages(activity, new ArrayList<>());
            // For example, skus month_duration, a and b give one month package and two plain ones.
            // A null sku throws from equals and fails the stream.
            for (GetPackageResp resp : packageResp) {
                if (resp.sku.equals("month_duration")) {
                    CardSubscriptionRechargeDouVoiceActivity.getRealtimeMonthPackages(activity).add(resp);
                } else {
                    CardSubscriptionRechargeDouVoiceActivity.getRealtimePackages(activity).add(resp);
                }
            }
            // Always requests the CONVERT category next, with 2 or 0 chosen by useAlternatePackages.
            return DataManager.from(MApp.get()).subscriptionPkgsD(DataManager.SubscriptionType.CONVERT.category, CardSubscriptionRechargeDouVoiceActivity.useAlternatePackages(activity) ? 2 : 0);
        }
    }
