// Stand-in for com.android.billingclient.api.BillingClient (Play Billing 7.x; the served AAR binds the
// Play Store service, which is absent here). Talks to LocalPlayStore; results arrive on the main thread
// as with the real library. Purchases end unpaid unless a test approves one (see LocalPlayStore).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        if (!ready) {
            main.post(() -> l.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = LocalPlayStore.find(params.products);
        main.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /** Starts the purchase screen; the outcome comes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        if (!LocalPlayStore.has(details)) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase.");
        }
        String packageName = activity.getPackageName();
        String account = params.obfuscatedAccountId;
        main.post(() -> {
            Purchase p = LocalPlayStore.purchase(packageName, details, account);
            if (p == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null);
            } else {
                List<Purchase> list = new ArrayList<>();
                list.add(p);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), list);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        if (!ready) {
            main.post(() -> l.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> owned = LocalPlayStore.owned(context.getPackageName(), params.productType);
        main.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }
}
