package link.zhidou.zdpay.google;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import bf.a_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import eb.k0_2;
import eb.m0;
import eb.o0_2;

import ic.b_2;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdpay.bean.GooglePayRecord;
import link.zhidou.zdpay.bean.GooglePayRequestJson;
import link.zhidou.zdpay.bean.Product;

import o4.h_2;
import o4.v_2;
import o4.y_2;

public class GooglePayHistoryHelper implements a_2 {

    public static k0_2<List<GooglePayRecord>> getPurchasedList(Context ctx, String productIdUnique) {
        return k0_2.A((m0<BillingClient> emitter) -> {
            BillingClient billingClient = BillingClient.newBuilder(ctx)
                    .d()
                    .setListener((billingResult, list) -> {})
                    .a();
            if (!billingClient.i()) {
                billingClient.startConnection(new h_2() {
                    @Override
                    public void onBillingSetupFinished(@j.o0_2 BillingResult billingResult) {
                        if (billingResult.b() == 0) {
                            emitter.onSuccess(billingClient);
                        } else {
                            emitter.onError(new Exception("onBillingSetupFinished "+ billingResult.b() +" "+ billingResult.a()));
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        emitter.onError(new Exception("Billing Service Disconnected"));
                    }
                });
            } else {
                emitter.onSuccess(billingClient);
            }
        })
                .Y(billingClient ->
                        k0_2.A((o0_2<List<GooglePayRecord>>) (emitter) -> {
                            Log.d("GoogleHistoryHelper", "queryPurchasesAsync");
                            // Query purchases here asynchronously
                            billingClient.queryPurchasesAsync(y_2.a()
                                    .b("inapp")
                                    .a(), new v_2() {
                                @Override
                                public void onQueryPurchasesResponse(@j.o0_2 BillingResult billingResult, @j.o0_2 List<Purchase> list) {
                                    Log.d("GoogleHistoryHelper", "queryPurchasesAsync code: " + billingResult.b());
                                    if (billingResult.b() != 0) {
                                        emitter.onError(new Exception("onQueryPurchasesResponse failed : " + billingResult.b() + ", " + billingResult.a()));
                                        billingClient.d();
                                        return;
                                    }

                                    // process returned purchase list
                                    List<GooglePayRecord> result = new ArrayList<>();

                                    if (!list.isEmpty()) {
                                        for (Purchase purchase : list) {
                                            if (purchase.h() == Purchase.PurchaseState.PURCHASED) {
                                                GooglePayRequestJson request = BaseBean.fromJson(purchase.d(), GooglePayRequestJson.class);
                                                if (request == null) continue;
                                                if (TextUtils.isEmpty(request.packageName)) continue;
                                                if (!ctx.getPackageName().equals(request.packageName)) continue;
                                                if (TextUtils.isEmpty(request.productId)) continue;
                                                if (TextUtils.isEmpty(request.obfuscatedAccountId)) continue;
                                                if (!TextUtils.isEmpty(productIdUnique) && !request.productId.contains(productIdUnique)) continue;
                                                GooglePayRecord record = new GooglePayRecord(request.obfuscatedAccountId, purchase.j(), request.productId, purchase.c(), Product.get(ctx, request.productId));
                                                result.add(record);
                                            }
                                        }
                                    }


                                    emitter.onSuccess(result);
                                    billingClient.d();
                                }
                            });
                        })
                )
                .Z0(b_2.c())
                .E0(hb.a_2.c());
    }
}
