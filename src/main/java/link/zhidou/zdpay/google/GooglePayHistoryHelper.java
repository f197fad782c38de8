/*
 * Lists the app's own completed Google Play in-app purchases as GooglePayRecord objects. A first
 * Single builds a fresh billing client and waits for it to connect. flatMap then runs
 * queryPurchasesAsync on that client, filters the purchases, and ends the connection after
 * answering. Work is subscribed on the io scheduler and results arrive on the Android main thread.
 * Each subscription builds its own client.
 */
package link.zhidou.zdpay.google;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import link.zhidou.zdlibrary.log.IDefaultLogTool;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdpay.bean.GooglePayRecord;
import link.zhidou.zdpay.bean.GooglePayRequestJson;
import link.zhidou.zdpay.bean.Product;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

public class GooglePayHistoryHelper implements IDefaultLogTool {

    public static Single<List<GooglePayRecord>> getPurchasedList(Context ctx, String productIdUnique) {
        // Emits the client only once it is connected; a setup failure or a disconnect fails the
        // Single, with the response code and debug message in the exception text.
        return Single.create((SingleEmitter<BillingClient> emitter) -> {
            BillingClient billingClient = BillingClient.newBuilder(ctx)
                    .enablePendingPurchases()
                    .setListener((billingResult, list) -> {})
                    .build();
            // A newly built client is not yet connected, so the startConnection branch is the one
            // normally taken.
            if (!billingClient.isReady()) {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@androidx.annotation.NonNull BillingResult billingResult) {
                        // 0 is the billing OK response code.
                        if (billingResult.getResponseCode() == 0) {
                            emitter.onSuccess(billingClient);
                        } else {
                            emitter.onError(new Exception("onBillingSetupFinished "+ billingResult.getResponseCode() +" "+ billingResult.getDebugMessage()));
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // A disconnect before setup completes fails the Single.
                        emitter.onError(new Exception("Billing Service Disconnected"));
                    }
                });
            } else {
                emitter.onSuccess(billingClient);
            }
        })
                .flatMap(billingClient ->
                        Single.create((SingleOnSubscribe<List<GooglePayRecord>>) (emitter) -> {
                            Log.d("GoogleHistoryHelper", "queryPurchasesAsync");
                            // Query purchases here asynchronously
                            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                    .setProductType("inapp")
                                    .build(), new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(@androidx.annotation.NonNull BillingResult billingResult, @androidx.annotation.NonNull List<Purchase> list) {
                                    Log.d("GoogleHistoryHelper", "queryPurchasesAsync code: " + billingResult.getResponseCode());
                                    if (billingResult.getResponseCode() != 0) {
                                        emitter.onError(new Exception("onQueryPurchasesResponse failed : " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage()));
                                        // The connection is ended on both the failure path and the
                                        // success path below, so no client is left open after a
                                        // query.
                                        billingClient.endConnection();
                                        return;
                                    }

                                    // process returned purchase list
                                    List<GooglePayRecord> result = new ArrayList<>();

                                    if (!list.isEmpty()) {
                                        for (Purchase purchase : list) {
                                            // Purchases in any state other than PURCHASED, such as
                                            // pending ones, are skipped.
                                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                GooglePayRequestJson request = BaseBean.fromJson(purchase.getOriginalJson(), GooglePayRequestJson.class);
                                                if (request == null) continue;
                                                if (TextUtils.isEmpty(request.packageName)) continue;
                                                // Drops purchases made for other packages.
                                                if (!ctx.getPackageName().equals(request.packageName)) continue;
                                                if (TextUtils.isEmpty(request.productId)) continue;
                                                if (TextUtils.isEmpty(request.obfuscatedAccountId)) continue;
                                                // The filter is a substring match: "vip" keeps both
                                                // "vip_month" and "svip_year". A null or empty
                                                // filter keeps every purchase.
                                                if (!TextUtils.isEmpty(productIdUnique) && !request.productId.contains(productIdUnique)) continue;
                                                // Product details come from Product.get, and the
                                                // record keeps them only when their product id
                                                // matches.
                                                GooglePayRecord record = new GooglePayRecord(request.obfuscatedAccountId, purchase.getPurchaseToken(), request.productId, purchase.getOrderId(), Product.get(ctx, request.productId));
                                                result.add(record);
                                            }
                                        }
                                    }


                                    // Finding no matching purchases is a success with an empty
                                    // list, not an error.
                                    emitter.onSuccess(result);
                                    billingClient.endConnection();
                                }
                            });
                        })
                )
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
