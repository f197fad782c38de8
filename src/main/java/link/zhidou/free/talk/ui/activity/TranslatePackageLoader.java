/*
 * Rx Function step that splits an incoming package list into the activity's translate lists and
 * decides whether the translate request is needed. Items with sku "month_duration" go to the month
 * list and the others go to the plain list, each time into new empty lists. When the activity's
 * tvTranslateTab is GONE, the next step receives an empty list without any request. Otherwise it
 * receives the TRANS_SUBSCRIBE packages.
 */
package link.zhidou.free.talk.ui.activity;

import android.view.View;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityCardSubscriptionRechargeDouvoiceBinding;

import io.reactivex.functions.Function;

public class TranslatePackageLoader implements Function<List<GetPackageResp>, SingleSource<List<GetPackageResp>>> {
        public final CardSubscriptionRechargeDouVoiceActivity activity;

        public TranslatePackageLoader(CardSubscriptionRechargeDouVoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public SingleSource<List<GetPackageResp>> apply(List<GetPackageResp> packageResp) throws Exception {
            CardSubscriptionRechargeDouVoiceActivity.setTranslatePackages(activity, new ArrayList<>());
            CardSubscriptionRechargeDouVoiceActivity.setTranslateMonthPackages(activity, new ArrayList<>());
            for (GetPackageResp resp : packageResp) {
                if (resp.sku.equals("month_duration")) {
                    CardSubscriptionRechargeDouVoiceActivity.getTranslateMonthPackages(activity).add(resp);
                } else {
                    CardSubscriptionRechargeDouVoiceActivity.getTranslatePackages(activity).add(resp);
                }
            }
            // Reads the tab's visibility at the moment this step runs, so the outcome depends on
            // how the tab is set when the stream reaches this point.
            if (((ActivityCardSubscriptionRechargeDouvoiceBinding) CardSubscriptionRechargeDouVoiceActivity.getActivityBinding(activity)).tvTranslateTab.getVisibility() == View.GONE) {
                return Single.just(new ArrayList<>());
            } else {
                // The second argument is 2 when useAlternatePackages returns true and 0 otherwise,
                // the same choice the realtime and convert steps make.
                return DataManager.from(MApp.get()).subscriptionPkgsD(DataManager.SubscriptionType.TRANS_SUBSCRIBE.category, CardSubscriptionRechargeDouVoiceActivity.useAlternatePackages(activity) ? 2 : 0);
            }
        }
    }
