package link.zhidou.appdata.bean;

/**
 * One purchasable package of a subscription category.
 */
public class GetPackageResp extends BaseResp {

    public String id;

    public String sku;

    public String description;

    public String iapProductId;

    /** days, or minutes for time packages */
    public int quantity;

    public String realPrice;

    public String suggestedPrice;

    public String currencyCode;
}
