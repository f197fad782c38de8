/*
 * Wraps an authorization result and decides whether it grants access.
 */
package link.zhidou.appdata.bean;

public class AuthResp {
  public Data data;
  public int result;

  public Data getData() {
    return data;
  }

  public int getResult() {
    return result;
  }

  /**
   * Requires result 200, a data block and a data code of 1 or 2; any other code, such as the
   * default 0 from a missing field, means not authorized.
   */
  public boolean isAuthorized() {
    if (200 == result && null != data) {
      return data.code == 1 || data.code == 2;
    }
    return false;
  }

  public void setData(Data data) {
    this.data = data;
  }

  public void setResult(int result) {
    this.result = result;
  }

  public static class Data extends BaseResp {
    public int code;
    public String msg;

    public int getCode() {
      return code;
    }

    public String getMsg() {
      return msg;
    }

    public void setCode(int code) {
      this.code = code;
    }

    public void setMsg(String msg) {
      this.msg = msg;
    }
  }
}
