package link.zhidou.appdata.bean;

import link.zhidou.zdlibrary.log.LogUtils;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class DogTokenResp extends BaseResp {
  // 120,000 ms, subtracted so the token is treated as expired two minutes early.
  public static final long ACCESS_TOKEN_EXPIRATION_TOLERANCE = 2 * 60 * 1000;
  public int code;
  public long createTime;
  public DogTokenResp.Data data;
  public String exceptionMsg;
  public String message;
  public boolean notOk;
  public boolean ok;

  public int getCode() {
    return code;
  }

  public long getCreateTime() {
    return createTime;
  }

  public DogTokenResp.Data getData() {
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

  // Requires code 200 and a data block; ok and notOk are ignored.
  public boolean isValid() {
    return code == 200 && data != null;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public void setData(DogTokenResp.Data data) {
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

  // Uses the server's createTime rather than the device clock. Example: a createTime of C and a
  // ttlMillis of 7,200,000 give an expiration of C + 7,080,000. An invalid response is logged with
  // its JSON and yields null, so callers must check for null.
  public DogToken toDogToken() {
    if (isValid()) {
      return new DogToken(data.token, data.ttlMillis + createTime - ACCESS_TOKEN_EXPIRATION_TOLERANCE, data.userId, data.channelCode);
    } else {
      LogUtils.w("DogTokenResp", "Illegal token: " + this);
      return null;
    }
  }

  public static class Data extends BaseResp {
    public String channelCode;
    public String token;
    public long ttlMillis;
    public String userId;

    public String getChannelCode() {
      return channelCode;
    }

    public String getToken() {
      return token;
    }

    public long getTtlMillis() {
      return ttlMillis;
    }

    public String getUserId() {
      return userId;
    }

    public void setChannelCode(String channelCode) {
      this.channelCode = channelCode;
    }

    public void setToken(String token) {
      this.token = token;
    }

    public void setTtlMillis(long ttlMillis) {
      this.ttlMillis = ttlMillis;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }
  }
}
