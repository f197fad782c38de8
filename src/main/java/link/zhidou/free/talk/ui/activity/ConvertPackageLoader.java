/*
 * Rx Function step for CardSubscriptionRechargeDouVoiceActivity that splits an incoming package
 * list into the activity's convert lists and then starts the next package request. Both lists are
 * replaced with new empty ones first, so a reload never appends to older results. Items whose sku
 * equals "month_duration" go to the month list and all others go to the plain list.
 */
package link.zhidou.free.talk.ui.activity;

import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.free.talk.base.MApp;

import io.reactivex.functions.Function;

public class ConvertPackageLoader implements Function<List<GetPackageResp>, SingleSource<List<GetPackageResp>>> {
        public final CardSubscriptionRechargeDouVoiceActivity activity;

        public ConvertPackageLoader(CardSubscriptionRechargeDouVoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public SingleSource<List<GetPackageResp>> apply(List<GetPackageResp> packageResp) throws Exception {
            CardSubscriptionRechargeDouVoiceActivity.setConvertPackages(activity, new ArrayList<>());
            CardSubscriptionRechargeDouVoiceActivity.setConvertMonthPackages(activity, new ArrayList<>());
            // Each sku must be non-null, because equals is called on it. An exception thrown here
            // reaches the stream's error path.
            for (GetPackageResp resp : packageResp) {
                if (resp.sku.equals("month_duration")) {
                    CardSubscriptionRechargeDouVoiceActivity.getConvertMonthPackages(activity).add(resp);
                } else {
                    CardSubscriptionRechargeDouVoiceActivity.getConvertPackages(activity).add(resp);
                }
            }
            // Unlike the translate step, this request always runs. The next step gets the ONLINE
            // category list.
            return DataManager.from(MApp.get()).subscriptionPkgsD(DataManager.SubscriptionType.ONLINE.category, CardSubscriptionRechargeDouVoiceActivity.useAlternatePackages(activity) ? 2 : 0);
        }
    }
