package link.zhidou.zdpay.google;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import link.zhidou.zdlibrary.log.IDefaultLogTool;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdpay.BasePayMethod;
import link.zhidou.zdpay.OnPayListener;
import link.zhidou.zdpay.bean.Product;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

public class GooglePayMethod implements BasePayMethod, PurchasesUpdatedListener, IDefaultLogTool {

    /**
     * Every callback and broadcast goes through this activity; each path returns early once
     * release() has set it to null.
     */
    private Activity activity;
    private String productId;
    private String orderNumber;
    private OnPayListener onPayListener;
    /**
     * Shared by the connect, query and launch steps; it is set to null on disconnect or release,
     * and later steps check for that before use.
     */
    private BillingClient billingClient;
    /**
     * Price details of the product being bought, passed to the listener on success; stays null if
     * the product has no one-time offer.
     */
    private Product mPayProduct;

    public GooglePayMethod(Activity activity, OnPayListener onPayListener, String productId, String orderNumber) {
        this.activity = activity;
        this.productId = productId;
        this.orderNumber = orderNumber;
        this.onPayListener = onPayListener;
    }

    /**
     * Registers this object as the purchase listener, so the billing flow's result comes back in
     * onPurchasesUpdated.
     */
    private void connectGoogleAndPay() {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // On OK the flow continues straight to the product query.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is setup successfully
                        getProductInfo();
                    } else {
                        onError("onBillingSetupFinished", billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }

                // Clearing the client makes the null checks in getProductInfo and launchGooglePay
                // stop the flow silently, with no error callback.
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
        // An empty product id fails at once through onError, which also releases this object.
        if (TextUtils.isEmpty(this.productId)) {
            onError("getProductInfo ", -1, "Invalid Product ID");
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(this.productId)
                        .setProductType("inapp")
                        .build()
        );
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        // Checked here because a disconnect may have cleared the client after the connection
        // succeeded.
        if (billingClient == null) return;

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // An OK reply with no details means the id is unknown to Play; it is reported with
                // the OK code and an "Invalid Product ID" message.
                if (list.isEmpty()) {
                    onError("queryProductDetailsAsync ", billingResult.getResponseCode(), "Invalid Product ID");
                    return;
                }

                // Only the first entry is used, since exactly one product id was requested.
                ProductDetails product = list.get(0);
                ProductDetails.OneTimePurchaseOfferDetails offer = product.getOneTimePurchaseOfferDetails();
                if (offer != null) {
                    mPayProduct = new Product(product.getProductId(), offer.getPriceAmountMicros(), offer.getPriceCurrencyCode(), offer.getFormattedPrice());
                }

                // Launch goes ahead even without a one-time offer, leaving mPayProduct null.
                launchGooglePay(list.get(0));
            } else {
                onError("queryProductDetailsAsync", billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        });
    }

    private void launchGooglePay(ProductDetails productDetailsParams) {
        if (activity == null) return;
        // launchBillingFlow is called from the UI thread, because the query callback that reaches
        // this method is not tied to it.
        activity.runOnUiThread(() -> {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails(productDetailsParams)
                            .build()
            );

            BillingFlowParams.Builder paymentBuilder = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList);
            // 附带订单号 (购买记录中的 obfuscatedAccountId)
            if (!TextUtils.isEmpty(orderNumber)) {
                paymentBuilder.setObfuscatedAccountId(orderNumber);
            }
            if (billingClient == null) return;
            // Launch the billing flow
            BillingResult billingResult = billingClient.launchBillingFlow(activity, paymentBuilder.build());
            // A non-OK launch ends the payment with an error; an OK result only means the flow
            // opened, and the outcome arrives later in onPurchasesUpdated.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                onError("launchBillingFlow", billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // An OK code with a null list is not treated as success; it falls through to the error
        // branch.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            // Handling the successfully processed purchase
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                boolean release = false;
                if (onPayListener != null) {
                    // A listener that returns false sets release to true; with no listener, this
                    // object is not released here.
                    release = !onPayListener.onPaySuccess(this, productId, orderNumber, list, mPayProduct);
                }

                Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                intent.putExtra("EXTRA_PAY_TYPE", 11);
                intent.putExtra("EXTRA_PAY_RESULT", true);
                // Broadcast is sent before release() because release() clears the activity.
                activity.sendBroadcast(intent);

                if (release) {
                    release();
                }
            });
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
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
            // Every other response code, including OK with a null list, ends in the shared error
            // path.
            onError("onPurchasesUpdated", billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }


    /**
     * Shared failure path: notifies the listener, broadcasts failure, logs tag, code and message,
     * then releases. Once release() has cleared the activity, further errors send nothing.
     */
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

            // Releases last, because the broadcast above still needs the activity.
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
        // Ends the connection only when a client exists, so release() can be called more than
        // once.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        activity = null;
        onPayListener = null;
    }

    @Override
    public int getPayType() {
        // Matches the EXTRA_PAY_TYPE value put in this class's broadcasts.
        return 11;
    }
}
