// Part of the Play Billing stand-in (com.android.billingclient; the Play Store service is absent
// here): the store the stand-in BillingClient talks to. Its catalog starts empty; products are added
// by whoever runs the app here (tests). A purchase flow ends cancelled by the user, or pending when
// set so; only approveNextPurchase(), a call a test makes, lets one purchase go through.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LocalPlayStore {

    /** What the next purchase flow ends with. */
    public enum Outcome { CANCELLED, PENDING, APPROVED }

    private static final Map<String, ProductDetails> CATALOG = new LinkedHashMap<>();
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static Outcome unpaidOutcome = Outcome.CANCELLED;
    private static boolean approveNext;

    private LocalPlayStore() {
    }

    public static synchronized void addProduct(String productId, long priceMicros, String currencyCode,
                                               String formattedPrice) {
        CATALOG.put(productId, new ProductDetails(productId, BillingClient.ProductType.INAPP,
                new ProductDetails.OneTimePurchaseOfferDetails(priceMicros, currencyCode, formattedPrice)));
    }

    /** Unpaid flows end CANCELLED (the default) or PENDING. */
    public static synchronized void setUnpaidOutcome(Outcome outcome) {
        unpaidOutcome = outcome == Outcome.PENDING ? Outcome.PENDING : Outcome.CANCELLED;
    }

    /** Lets the next purchase flow be paid. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    public static synchronized void reset() {
        CATALOG.clear();
        OWNED.clear();
        unpaidOutcome = Outcome.CANCELLED;
        approveNext = false;
    }

    static synchronized List<ProductDetails> find(List<QueryProductDetailsParams.Product> products) {
        List<ProductDetails> out = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : products) {
            ProductDetails d = CATALOG.get(p.productId);
            if (d != null && d.getProductType().equals(p.productType)) {
                out.add(d);
            }
        }
        return out;
    }

    static synchronized boolean has(ProductDetails details) {
        return CATALOG.containsValue(details);
    }

    /** Ends a purchase flow: null when the user cancelled, else the (pending or paid) purchase. */
    static synchronized Purchase purchase(String packageName, ProductDetails details, String obfuscatedAccountId) {
        Outcome outcome = approveNext ? Outcome.APPROVED : unpaidOutcome;
        approveNext = false;
        if (outcome == Outcome.CANCELLED) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", outcome == Outcome.APPROVED ? "GPA." + UUID.randomUUID() : JSONObject.NULL);
            json.put("packageName", packageName);
            json.put("productId", details.getProductId());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", outcome == Outcome.APPROVED ? 0 : 4);
            json.put("purchaseToken", UUID.randomUUID().toString().replace("-", ""));
            if (obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", obfuscatedAccountId);
            }
            json.put("quantity", 1);
            json.put("acknowledged", false);
            Purchase p = new Purchase(json.toString(), "");
            OWNED.add(p);
            return p;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<Purchase> owned(String packageName, String productType) {
        List<Purchase> out = new ArrayList<>();
        if (BillingClient.ProductType.INAPP.equals(productType)) {
            for (Purchase p : OWNED) {
                if (p.getPackageName().equals(packageName)) {
                    out.add(p);
                }
            }
        }
        return out;
    }
}
