/*
 * Models a bill query response: a list of bill records plus a response code, message, error text
 * and two success flags. Each record carries creation and modification times, an amount, order and
 * payment identifiers, a state, an account id, an integer type and a user id. Gson fills all of
 * them from the response JSON, and absent fields stay null, 0 or false.
 */
package link.zhidou.appdata.bean;

import java.util.List;

// 账单对象
@SuppressWarnings({"unused", "RedundantSuppression"})
public class Bill extends BaseResp {


  /**
   * 数据
   */
  public List<Data> data;

  /**
   * 操作失败需要添加的信息
   */
  public String exceptionMsg;

  /**
   * 响应编号
   */
  public int code;

  /**
   * 响应信息
   */
  public String message;

  // Stored as received; nothing here derives it from code.
  public boolean ok;

  // Kept apart from ok, so the two are not forced to be opposites; read each as the server sent
  // it.
  public boolean notOk;

  public int getCode() {
    return code;
  }

  // Returns null, not an empty list, when the response had no data array.
  public List<Data> getData() {
    return data;
  }

  public String getExceptionMsg() {
    return exceptionMsg;
  }

  public String getMessage() {
    return message;
  }

  public boolean isNotOk() {
    return notOk;
  }

  public boolean isOk() {
    return ok;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setData(List<Data> data) {
    this.data = data;
  }

  public void setExceptionMsg(String exceptionMsg) {
    this.exceptionMsg = exceptionMsg;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setNotOk(boolean notOk) {
    this.notOk = notOk;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

  // Not a BaseResp, so its own toString is the Object default, although it still appears in the
  // JSON toString of the enclosing Bill.
  public static class Data {
    /**
     * 创建时间
     */
    public String create_time;

    /**
     * 创建时间截
     */
    public long create_time_stamp;

    /**
     * id
     */
    public String id;

    /**
     * 修改时间
     */
    public String modify_time;

    /**
     * 金额
     */
    public String money;

    /**
     * 订单号
     */
    public String order_number;

    /**
     * 支付订单号
     */
    public String prepayid;

    /**
     * 状态
     */
    public String state;

    /**
     * 余额账户id
     */
    public String tran_package_id;

    /**
     * 订单的类型
     */
    public int type;

    /**
     * 用户id
     */
    public String user_id;

    public String getCreate_time() {
      return create_time;
    }

    /**
     * The numeric companion to the textual create_time; the two are stored independently.
     */
    public long getCreate_time_stamp() {
      return create_time_stamp;
    }

    public String getId() {
      return id;
    }

    public String getModify_time() {
      return modify_time;
    }

    /**
     * The amount stays the string it arrived as, so any arithmetic needs parsing by the caller.
     */
    public String getMoney() {
      return money;
    }

    public String getOrder_number() {
      return order_number;
    }

    public String getPrepayid() {
      return prepayid;
    }

    public String getState() {
      return state;
    }

    public String getTran_package_id() {
      return tran_package_id;
    }

    public int getType() {
      return type;
    }

    public String getUser_id() {
      return user_id;
    }

    public void setCreate_time(String create_time) {
      this.create_time = create_time;
    }

    public void setCreate_time_stamp(long create_time_stamp) {
      this.create_time_stamp = create_time_stamp;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setModify_time(String modify_time) {
      this.modify_time = modify_time;
    }

    public void setMoney(String money) {
      this.money = money;
    }

    public void setOrder_number(String order_number) {
      this.order_number = order_number;
    }

    public void setPrepayid(String prepayid) {
      this.prepayid = prepayid;
    }

    public void setState(String state) {
      this.state = state;
    }

    public void setTran_package_id(String tran_package_id) {
      this.tran_package_id = tran_package_id;
    }

    public void setType(int type) {
      this.type = type;
    }

    public void setUser_id(String user_id) {
      this.user_id = user_id;
    }
  }
}
