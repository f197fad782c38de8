/*
 * Holds an access token with its lifetime and computes a local expiry time that falls two minutes
 * before that lifetime ends.
 */
package link.zhidou.appdata.bean;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class AccessTokenResp extends BaseResp {
  // 120,000 ms.
  public static final long ACCESS_TOKEN_EXPIRATION_TOLERANCE = 2 * 60 * 1000;

  private String accessToken;
  private long accessTtlMillis;
  private long createMillis;
  private long expiration;

  public String getAccessToken() {
    return accessToken;
  }

  public long getAccessTtlMillis() {
    return accessTtlMillis;
  }

  public long getCreateMillis() {
    return createMillis;
  }

  public long getExpiration() {
    return expiration;
  }

  // True once the current time passes expiration; if expiration was never set it stays 0, so this
  // returns true.
  public boolean isExpired() {
    return expiration < System.currentTimeMillis();
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public void setAccessTtlMillis(long ttlMillis) {
    this.accessTtlMillis = ttlMillis;
  }

  public void setCreateMillis(long createMillis) {
    this.createMillis = createMillis;
  }

  // Stamps the device clock as the creation time, so call setAccessTtlMillis first: with a TTL of
  // 0 the result is already two minutes in the past. Example: a TTL of 3,600,000 at time T gives T
  // + 3,480,000.
  public final void setExpiration() {
    this.createMillis = System.currentTimeMillis();
    this.expiration = this.createMillis + this.accessTtlMillis - ACCESS_TOKEN_EXPIRATION_TOLERANCE;
  }

  public void setExpiration(long expiration) {
    this.expiration = expiration;
  }
}
