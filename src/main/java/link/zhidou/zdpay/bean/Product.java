package link.zhidou.zdpay.bean;

import android.content.Context;
import android.text.TextUtils;

import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdlibrary.pref.SPUtils;

/**
 * A store product with its localized price, kept in preferences by product id so a later purchase
 * record can show what was paid.
 */
public class Product extends BaseBean {

    private static final String PREF_PREFIX = "zdpay_product_";

    public String productId;
    public long priceAmountMicros;
    public String priceCurrencyCode;
    public String formattedPrice;

    public Product() {
    }

    public Product(String productId, long priceAmountMicros, String priceCurrencyCode, String formattedPrice) {
        this.productId = productId;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.formattedPrice = formattedPrice;
    }

    public static void save(Context ctx, Product product) {
        if (product == null || TextUtils.isEmpty(product.productId)) {
            return;
        }
        SPUtils.putString(ctx, PREF_PREFIX + product.productId, getGson().toJson(product));
    }

    /** The product last saved under this id, or null. */
    public static Product get(Context ctx, String productId) {
        if (TextUtils.isEmpty(productId)) {
            return null;
        }
        String json = SPUtils.getString(ctx, PREF_PREFIX + productId, "");
        return TextUtils.isEmpty(json) ? null : fromJson(json, Product.class);
    }
}
