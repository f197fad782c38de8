/*
 * Keeps Google Play purchase records as one JSON array string in shared preferences, under a key
 * the caller supplies. getRecords decodes that string into a mutable list. removeRecord and
 * saveRecord each read the whole list, change it, and write the whole array back. Equality looks
 * only at purchase token, order number and product id, and removeRecord relies on this to find the
 * stored copy.
 */
package link.zhidou.zdpay.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdlibrary.pref.SPUtils;

public class GooglePayRecord extends BaseBean {

    public String orderNumber;
    public String purchaseToken;
    public String productId;
    public String orderId;
    public Product product;

    public GooglePayRecord() {}


    public static List<GooglePayRecord> getRecords(Context ctx, String spKey) {
        String recordsJson = SPUtils.getString(ctx, spKey, "");
        // A missing key and an empty stored string both give a new empty list.
        if (TextUtils.isEmpty(recordsJson)) return new ArrayList<>();

        GooglePayRecord[] records = getGson().fromJson(recordsJson, GooglePayRecord[].class);
        if (records == null || records.length == 0) return new ArrayList<>();

        // Copied into an ArrayList because Arrays.asList is fixed-size, and the methods below add
        // to and remove from the result.
        return new ArrayList<>(Arrays.asList(records));
    }

    public static void removeRecord(Context ctx, String spKey, GooglePayRecord record) {
        List<GooglePayRecord> records = getRecords(ctx, spKey);
        if (records.isEmpty()) return;

        // Removes only the first stored record that is equal by equals(); if none matches, the
        // unchanged list is written back.
        records.remove(record);

        if (records.isEmpty()) {
            // An emptied list is stored as an empty string rather than "[]"; getRecords reads
            // either back as an empty list.
            SPUtils.putString(ctx, spKey, "");
            return;
        }

        GooglePayRecord[] recodearray = new GooglePayRecord[records.size()];
        records.toArray(recodearray);
        SPUtils.putString(ctx, spKey, getGson().toJson(recodearray));
    }

    public static List<GooglePayRecord> saveRecord(Context ctx, String spKey, List<GooglePayRecord> newRecords) {
        List<GooglePayRecord> records = getRecords(ctx, spKey);
        // New records go in front without any duplicate check, so stored [A] plus new [B, C]
        // becomes [B, C, A].
        records.addAll(0, newRecords);

        GooglePayRecord[] recodearray = new GooglePayRecord[records.size()];
        records.toArray(recodearray);
        SPUtils.putString(ctx, spKey, getGson().toJson(recodearray));
        return records;
    }

    public GooglePayRecord(String orderNumber, String purchaseToken, String productId, String orderId, Product product) {
        this.orderNumber = orderNumber;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.orderId = orderId;
        // The product is kept only when its productId equals this record's; otherwise it is null,
        // so a record never carries another product's details.
        this.product = product != null && Objects.equals(productId, product.productId) ? product : null;
    }

    /**
     * orderId and product play no part in equality, so two records that differ only in those
     * fields are equal.
     */
    @Override public boolean equals(@Nullable Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof GooglePayRecord)) return false;
        GooglePayRecord record = (GooglePayRecord) obj;

        return Objects.equals(record.purchaseToken, this.purchaseToken)
                && Objects.equals(record.orderNumber, this.orderNumber)
                && Objects.equals(record.productId, this.productId)
                ;
    }
}
