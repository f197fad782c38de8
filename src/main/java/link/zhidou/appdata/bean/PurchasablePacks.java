/*
 * Models a response listing purchasable product packages. Top-level status fields (code, message,
 * exceptionMsg, ok, notOk) wrap a Data object, which holds a list of Item packages and a total,
 * and each Item holds a list of Price entries. Reading a price therefore goes data, then list,
 * then an Item's commodityPriceList, then a Price, and any of these levels can be null because
 * nothing in the class creates them. Every field is public with matching getters and setters that
 * store and return values unchanged. The nested classes are static and do not extend BaseResp.
 */
package link.zhidou.appdata.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Product package that can be purchased, containing purchasable product data information
 */
public class PurchasablePacks extends BaseResp
{
    /**
     * code, message and exceptionMsg are stored as given; no mapping from code to message is done
     * here.
     */
    public int code;
    /**
     * Null until set, so callers must check it before calling getList or getTotal on it.
     */
    public Data data;
    public String exceptionMsg;
    public String message;
    /**
     * ok and notOk are two independent booleans. Nothing here keeps one the negation of the other,
     * and both read false when never set.
     */
    public boolean notOk;
    public boolean ok;

    public int getCode()
    {
        return this.code;
    }

    public Data getData()
    {
        return this.data;
    }

    public String getExceptionMsg()
    {
        return this.exceptionMsg;
    }

    public String getMessage()
    {
        return this.message;
    }

    public boolean isNotOk()
    {
        return this.notOk;
    }

    public boolean isOk()
    {
        return this.ok;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    public void setExceptionMsg(String exceptionMsg)
    {
        this.exceptionMsg = exceptionMsg;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setNotOk(boolean notOk)
    {
        this.notOk = notOk;
    }

    public void setOk(boolean ok)
    {
        this.ok = ok;
    }

    /**
     * List of purchasable items with the total count
     */
    public static class Data
    {
        /**
         * Null until set. total is stored separately and is not derived from list.size(), so the
         * two are not kept in step by this class.
         */
        public List<PurchasablePacks.Item> list;
        public int total;

        public List<PurchasablePacks.Item> getList()
        {
            return this.list;
        }

        public int getTotal()
        {
            return this.total;
        }

        public void setList(List<PurchasablePacks.Item> list)
        {
            this.list = list;
        }

        public void setTotal(int total)
        {
            this.total = total;
        }
    }

    /**
     * Product commodity price
     */
    public static class Price
    {
        /**
         * Every price value, including realPrice and suggestedPrice, is a String. Comparing or
         * summing prices needs an explicit parse, which fails on an empty or non-numeric value.
         */
        public String commodityId;
        public String commodityType;
        public String currency;
        /**
         * currency and currencySymbol are separate fields set independently; neither is derived
         * from the other here.
         */
        public String currencySymbol;
        public String id;
        /**
         * language is stored per price, separately from Item.language, and nothing here checks
         * that the two match.
         */
        public String language;
        public String realPrice;
        public String suggestedPrice;

        public String getCommodityId()
        {
            return this.commodityId;
        }

        public String getCommodityType()
        {
            return this.commodityType;
        }

        public String getCurrency()
        {
            return this.currency;
        }

        public String getCurrencySymbol()
        {
            return this.currencySymbol;
        }

        public String getId()
        {
            return this.id;
        }

        public String getLanguage()
        {
            return this.language;
        }

        public String getRealPrice()
        {
            return this.realPrice;
        }

        public String getSuggestedPrice()
        {
            return this.suggestedPrice;
        }

        public void setCommodityId(String commodityId)
        {
            this.commodityId = commodityId;
        }

        public void setCommodityType(String commodityType)
        {
            this.commodityType = commodityType;
        }

        public void setCurrency(String currency)
        {
            this.currency = currency;
        }

        public void setCurrencySymbol(String currencySymbol)
        {
            this.currencySymbol = currencySymbol;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public void setLanguage(String language)
        {
            this.language = language;
        }

        public void setRealPrice(String realPrice)
        {
            this.realPrice = realPrice;
        }

        public void setSuggestedPrice(String suggestedPrice)
        {
            this.suggestedPrice = suggestedPrice;
        }
    }
    /**
     * Purchasable products and packaged entities
     */
    public static class Item
    {

        public String appId;
        /**
         * Declared as ArrayList rather than List, so setCommodityPriceList accepts only an
         * ArrayList. It stays null until set.
         */
        public ArrayList<PurchasablePacks.Price> commodityPriceList;
        public String createTime;
        /**
         * deleted, renewable and the time fields are Strings, not boolean or date types, so any
         * check on them has to compare the text or parse it first.
         */
        public String deleted;
        public String deletedAt;
        public String effectiveTime;
        public String from;
        public String id;
        public String language;
        public String modifyTime;
        public String name;
        /**
         * quotaTemplateInfos is held as one String, not a structured list; any parsing of its
         * contents happens outside this class.
         */
        public String quotaTemplateInfos;
        public String renewable;
        public String type;

        public String getAppId()
        {
            return this.appId;
        }

        public ArrayList<PurchasablePacks.Price> getCommodityPriceList()
        {
            return this.commodityPriceList;
        }

        public String getCreateTime()
        {
            return this.createTime;
        }

        public String getDeleted()
        {
            return this.deleted;
        }

        public String getDeletedAt()
        {
            return this.deletedAt;
        }

        public String getEffectiveTime()
        {
            return this.effectiveTime;
        }

        public String getFrom()
        {
            return this.from;
        }

        public String getId()
        {
            return this.id;
        }

        public String getLanguage()
        {
            return this.language;
        }

        public String getModifyTime()
        {
            return this.modifyTime;
        }

        public String getName()
        {
            return this.name;
        }

        public String getQuotaTemplateInfos()
        {
            return this.quotaTemplateInfos;
        }

        public String getRenewable()
        {
            return this.renewable;
        }

        public String getType()
        {
            return this.type;
        }

        public void setAppId(String appId)
        {
            this.appId = appId;
        }

        public void setCommodityPriceList(ArrayList<PurchasablePacks.Price> commodityPriceList)
        {
            this.commodityPriceList = commodityPriceList;
        }

        public void setCreateTime(String createTime)
        {
            this.createTime = createTime;
        }

        public void setDeleted(String deleted)
        {
            this.deleted = deleted;
        }

        public void setDeletedAt(String deletedAt)
        {
            this.deletedAt = deletedAt;
        }

        public void setEffectiveTime(String effectiveTime)
        {
            this.effectiveTime = effectiveTime;
        }

        public void setFrom(String from)
        {
            this.from = from;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public void setLanguage(String language)
        {
            this.language = language;
        }

        public void setModifyTime(String modifyTime)
        {
            this.modifyTime = modifyTime;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setQuotaTemplateInfos(String quotaTemplateInfos)
        {
            this.quotaTemplateInfos = quotaTemplateInfos;
        }

        public void setRenewable(String renewable)
        {
            this.renewable = renewable;
        }

        public void setType(String type)
        {
            this.type = type;
        }
    }
}
