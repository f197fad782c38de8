/*
 * Fetches the prices of one-time Google Play products, returning them in a map keyed by product id
 * and saving each one through Product.save. A first Single connects a fresh billing client.
 * flatMap then queries the details of all given ids in one request and ends the connection once
 * the answer arrives. Work is subscribed on the io scheduler and results are delivered on the
 * Android main thread.
 */
package link.zhidou.zdpay.google;

import android.content.Context;

import link.zhidou.zdlibrary.log.IDefaultLogTool;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.schedulers.Schedulers;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.zhidou.zdpay.bean.Product;

import com.android.billingclient.api.BillingClientStateListener;

public class GoogleProductHelper implements IDefaultLogTool {

    public static Single<Map<String, Product>> getProductPrices(Context ctx, List<String> productIds) {

        // Resolves with a connected client; a setup failure or disconnect fails the Single, with
        // the response code and debug message in the text.
        return Single.create((SingleEmitter<BillingClient> emitter) -> {
            BillingClient billingClient = BillingClient.newBuilder(ctx)
                    .enablePendingPurchases()
                    .setListener((billingResult, list) -> {})
                    .build();
            // A freshly built client is normally not ready yet, so this usually connects first.
            if (!billingClient.isReady()) {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() == 0) {
                            emitter.onSuccess(billingClient);
                        } else {
                            emitter.onError(new Exception("onBillingSetupFinished "+ billingResult.getResponseCode() +" "+ billingResult.getDebugMessage()));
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
                .flatMap(billingClient -> {
                    // Use the billing client to load the productDetails
                    List<QueryProductDetailsParams.Product> params = new ArrayList<>();
                    // One query entry per id, all typed "inapp"; ids are passed as given,
                    // duplicates included.
                    for (String productId: productIds) {
                        params.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(productId)
                                        .setProductType("inapp")
                                        .build()
                        );
                    }

                    QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                            .setProductList(params)
                            .build();

                    // The query sits inside Single.create, so it runs only when the chain is
                    // subscribed.
                    return Single.create((SingleEmitter<Map<String, Product>> emitter) -> {
                        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, list) -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // An OK reply with no details counts as an error rather than an
                                // empty map.
                                if (!list.isEmpty()) {
                                    Map<String, Product> products = new HashMap<>();
                                    Product pro;
                                    for (ProductDetails productDetail: list) {
                                        ProductDetails.OneTimePurchaseOfferDetails offer = productDetail.getOneTimePurchaseOfferDetails();
                                        // Products without a one-time offer are skipped, so the
                                        // map can hold fewer entries than requested and may even
                                        // be empty on success.
                                        if (offer == null) continue;

                                        // Price is in micro-units of the currency: 1990000 with
                                        // currency code USD means 1.99 US dollars.
                                        pro = new Product(productDetail.getProductId(), offer.getPriceAmountMicros(), offer.getPriceCurrencyCode(), offer.getFormattedPrice());
                                        // Each price is saved as well as returned.
                                        Product.save(ctx, pro);
                                        products.put(productDetail.getProductId(), pro);
                                    }
                                    emitter.onSuccess(products);
                                } else {
                                    emitter.onError(new Exception("queryProductDetailsAsync Invalid Product ID"));
                                }
                            } else {
                                emitter.onError(new Exception("queryProductDetailsAsync "+ billingResult.getResponseCode() +" "+ billingResult.getDebugMessage()));
                            }

                            // Ended after either outcome, since each call builds its own client.
                            billingClient.endConnection();
                        });
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
