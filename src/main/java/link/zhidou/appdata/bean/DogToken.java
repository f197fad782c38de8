/*
 * Holds a token, its owner and channel, and an absolute expiry time in epoch milliseconds.
 */
package link.zhidou.appdata.bean;

@SuppressWarnings("unused")
public class DogToken extends BaseResp {
  public String token;
  public long expiration;
  public String userId;
  public String channelCode;

  public DogToken() {

  }

  public DogToken(String token, long expiration, String userId, String channelCode) {
    this.token = token;
    this.expiration = expiration;
    this.userId = userId;
    this.channelCode = channelCode;
  }

  public String getChannelCode() {
    return channelCode;
  }

  public long getExpiration() {
    return expiration;
  }

  public String getToken() {
    return token;
  }

  public String getUserId() {
    return userId;
  }

  /**
   * Tests for strictly earlier than now, so a token expiring at the current millisecond still
   * counts as valid.
   */
  public boolean isExpired() {
    return expiration < System.currentTimeMillis();
  }

  public void setChannelCode(String channelCode) {
    this.channelCode = channelCode;
  }

  public void setExpiration(long expiration) {
    this.expiration = expiration;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

}
