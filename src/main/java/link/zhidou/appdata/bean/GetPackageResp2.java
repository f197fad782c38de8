package link.zhidou.appdata.bean;

/**
 * One VIP benefit of the benefit list: its level (1 basic, 2 advanced, 3 supreme), how many days
 * it lasts and its price.
 */
public class GetPackageResp2 extends BaseResp {

    public String id;

    public int level;

    public String name;

    public int days;

    public String realPrice;

    public String currencyCode;

    public String iapProductId;
}
