package link.zhidou.zdpay.google;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import bf.a_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import j.o0_2;
import j.q0_2;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdpay.BasePayMethod;
import link.zhidou.zdpay.OnPayListener;
import link.zhidou.zdpay.bean.Product;

import o4.h_2;
import o4.w_2;

public class GooglePayMethod implements BasePayMethod, w_2, a_2 {

    private Activity activity;
    private String productId;
    private String orderNumber;
    private OnPayListener onPayListener;
    private BillingClient billingClient;
    private Product mPayProduct;

    public GooglePayMethod(Activity activity, OnPayListener onPayListener, String productId, String orderNumber) {
        this.activity = activity;
        this.productId = productId;
        this.orderNumber = orderNumber;
        this.onPayListener = onPayListener;
    }

    private void connectGoogleAndPay() {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .d()
                .a();
        if (!billingClient.i()) {
            billingClient.startConnection(new h_2() {

                @Override
                public void onBillingSetupFinished(@o0_2 BillingResult billingResult) {
                    if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is setup successfully
                        getProductInfo();
                    } else {
                        onError("onBillingSetupFinished", billingResult.b(), billingResult.a());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Try to restart the connection on the next request to
                    // Google Play by calling the startConnection() method.
                    billingClient = null;
                }
            });
        }
    }

    private void getProductInfo() {
        if (TextUtils.isEmpty(this.productId)) {
            onError("getProductInfo ", -1, "Invalid Product ID");
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.a()
                        .b(this.productId)
                        .c("inapp")
                        .a()
        );
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.a()
                .setProductList(productList)
                .a();

        if (billingClient == null) return;

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, list) -> {
            if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                if (list.isEmpty()) {
                    onError("queryProductDetailsAsync ", billingResult.b(), "Invalid Product ID");
                    return;
                }

                ProductDetails product = list.get(0);
                ProductDetails.OneTimePurchaseOfferDetails offer = product.c();
                if (offer != null) {
                    mPayProduct = new Product(product.d(), offer.b(), offer.c(), offer.a());
                }

                launchGooglePay(list.get(0));
            } else {
                onError("queryProductDetailsAsync", billingResult.b(), billingResult.a());
            }
        });
    }

    private void launchGooglePay(ProductDetails productDetailsParams) {
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.a()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails(productDetailsParams)
                            .a()
            );

            BillingFlowParams.Builder paymentBuilder = BillingFlowParams.a()
                    .setProductDetailsParamsList(productDetailsParamsList);
            // 附带订单号 (购买记录中的 obfuscatedAccountId)
            if (!TextUtils.isEmpty(orderNumber)) {
                paymentBuilder.c(orderNumber);
            }
            if (billingClient == null) return;
            // Launch the billing flow
            BillingResult billingResult = billingClient.launchBillingFlow(activity, paymentBuilder.a());
            if (billingResult.b() != BillingClient.BillingResponseCode.OK) {
                onError("launchBillingFlow", billingResult.b(), billingResult.a());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@o0_2 BillingResult billingResult, @q0_2 List<Purchase> list) {
        if (billingResult.b() == BillingClient.BillingResponseCode.OK && list != null) {
            // Handling the successfully processed purchase
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                boolean release = false;
                if (onPayListener != null) {
                    release = !onPayListener.onPaySuccess(this, productId, orderNumber, list, mPayProduct);
                }

                Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                intent.putExtra("EXTRA_PAY_TYPE", 11);
                intent.putExtra("EXTRA_PAY_RESULT", true);
                activity.sendBroadcast(intent);

                if (release) {
                    release();
                }
            });
        } else if (billingResult.b() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle user-canceled purchase
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                if (onPayListener != null) {
                    onPayListener.onPayCancel(this, productId, orderNumber);
                }

                Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                intent.putExtra("EXTRA_PAY_TYPE", 11);
                intent.putExtra("EXTRA_PAY_RESULT", false);
                intent.putExtra("EXTRA_CANCELED", true);
                activity.sendBroadcast(intent);

                log("onPurchasesUpdated canceled");

                release();
            });
        } else {
            onError("onPurchasesUpdated", billingResult.b(), billingResult.a());
        }
    }


    private void onError(String tag, int code, String msg) {
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            if (onPayListener != null) {
                onPayListener.onPayError(this, productId, orderNumber, code, msg);
            }

            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            intent.putExtra("EXTRA_PAY_TYPE", 11);
            intent.putExtra("EXTRA_PAY_RESULT", false);
            activity.sendBroadcast(intent);

            log(tag + " "+ code +": "+ msg);

            release();
        });
    }

    @Override
    public void consume(Object... args) {
    }

    @Override
    public BasePayMethod pay() {
        connectGoogleAndPay();
        return this;
    }

    @Override
    public void release() {
        if (billingClient != null) {
            billingClient.d();
            billingClient = null;
        }
        activity = null;
        onPayListener = null;
    }

    @Override
    public int getPayType() {
        return 11;
    }
}
