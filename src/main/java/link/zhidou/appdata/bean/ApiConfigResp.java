/*
 * Models a configuration response in which an outer result code wraps a Data block whose list
 * holds per-interface entries with credentials, a URL, a key and an on/off state. Validity is
 * checked separately at each level: the outer result, the Data code and each Item's state.
 */
package link.zhidou.appdata.bean;

import java.util.List;

public class ApiConfigResp extends BaseResp {

  /**
   * Extends BaseResp, so its toString prints JSON.
   */
  public static class Data extends BaseResp {
    public int code;
    public String msg;
    public List<Item> list;

    /**
     * Accepts only code 1; the list may still be null or empty.
     */
    public boolean isValid() {
      return code == 1;
    }

    public static class Item extends BaseResp {
      public String app_id;
      public String app_secret;
      public String code;
      public String interface_url;
      public String key;
      public int state;

      public String getApp_id() {
        return app_id;
      }

      public String getApp_secret() {
        return app_secret;
      }

      public String getCode() {
        return code;
      }

      public String getInterface_url() {
        return interface_url;
      }

      public String getKey() {
        return key;
      }

      public int getState() {
        return state;
      }

      /**
       * Only state 1 counts as enabled; any other value, including the default 0 when the field is
       * absent, is disabled.
       */
      public boolean isEnabled() {
        return state == 1;
      }

      public void setApp_id(String app_id) {
        this.app_id = app_id;
      }

      public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
      }

      public void setCode(String code) {
        this.code = code;
      }

      public void setInterface_url(String interface_url) {
        this.interface_url = interface_url;
      }

      public void setKey(String key) {
        this.key = key;
      }

      public void setState(int state) {
        this.state = state;
      }
    }
  }

  public Data data;
  public int result;

  public Data getData() {
    return data;
  }

  public int getResult() {
    return result;
  }

  /**
   * Requires result 200 and a present data block, but does not call Data.isValid.
   */
  public boolean isValid() {
    return 200 == result && data != null;
  }

  public void setData(Data data) {
    this.data = data;
  }

  public void setResult(int result) {
    this.result = result;
  }
}
