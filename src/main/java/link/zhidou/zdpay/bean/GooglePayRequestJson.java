package link.zhidou.zdpay.bean;

import link.zhidou.zdlibrary.bean.BaseBean;

/**
 * The fields of a Play purchase's original JSON that the purchase history reads.
 */
public class GooglePayRequestJson extends BaseBean {
    public String orderId;
    public String packageName;
    public String productId;
    public String purchaseToken;
    public String obfuscatedAccountId;
    public long purchaseTime;
    public int purchaseState;
}
