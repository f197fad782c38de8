package link.zhidou.zdpay.google;

import android.content.Context;

import bf.a_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import eb.k0_2;
import eb.m0;

import ic.b_2;

import j.o0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.zhidou.zdpay.bean.Product;

import o4.h_2;

public class GoogleProductHelper implements a_2 {

    public static k0_2<Map<String, Product>> getProductPrices(Context ctx, List<String> productIds) {

        return k0_2.A((m0<BillingClient> emitter) -> {
            BillingClient billingClient = BillingClient.newBuilder(ctx)
                    .d()
                    .setListener((billingResult, list) -> {})
                    .a();
            if (!billingClient.i()) {
                billingClient.startConnection(new h_2() {
                    @Override
                    public void onBillingSetupFinished(@o0_2 BillingResult billingResult) {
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
                .Y(billingClient -> {
                    // Use the billing client to load the productDetails
                    List<QueryProductDetailsParams.Product> params = new ArrayList<>();
                    for (String productId: productIds) {
                        params.add(
                                QueryProductDetailsParams.Product.a()
                                        .b(productId)
                                        .c("inapp")
                                        .a()
                        );
                    }

                    QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.a()
                            .setProductList(params)
                            .a();

                    return k0_2.A((m0<Map<String, Product>> emitter) -> {
                        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, list) -> {
                            if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                                if (!list.isEmpty()) {
                                    Map<String, Product> products = new HashMap<>();
                                    Product pro;
                                    for (ProductDetails productDetail: list) {
                                        ProductDetails.OneTimePurchaseOfferDetails offer = productDetail.c();
                                        if (offer == null) continue;

                                        pro = new Product(productDetail.d(), offer.b(), offer.c(), offer.a());
                                        Product.save(ctx, pro);
                                        products.put(productDetail.d(), pro);
                                    }
                                    emitter.onSuccess(products);
                                } else {
                                    emitter.onError(new Exception("queryProductDetailsAsync Invalid Product ID"));
                                }
                            } else {
                                emitter.onError(new Exception("queryProductDetailsAsync "+ billingResult.b() +" "+ billingResult.a()));
                            }

                            billingClient.d();
                        });
                    });
                })
                .Z0(b_2.c())
                .E0(hb.a_2.c());
    }
}
