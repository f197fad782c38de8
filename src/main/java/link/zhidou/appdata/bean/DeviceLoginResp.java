/*
 * Models a device login response: identity and secret, channel, activation time, online and
 * offline expiry and status, and an error code and message. Gson fills the private fields
 * directly, and validity is judged only from the two error fields.
 */
package link.zhidou.appdata.bean;

import java.util.Date;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class DeviceLoginResp extends BaseResp {

  // Gson parses this into a Date; a value it cannot read makes deserialization fail with an
  // exception.
  private Date activatedTime;
  private String channel;
  private String deviceId;
  private String deviceSecret;
  private String errCode;
  private String errMsg;
  // Kept as a string, unlike onlineExpirationDate, which Gson must parse into a Date.
  private String offlineExpirationDate;
  private boolean offlineForever;
  // A string here, while onlineStatus is an int.
  private String offlineStatus;
  private Date onlineExpirationDate;
  private boolean onlineForever;
  private int onlineStatus;
  private int status;

  public Date getActivatedTime() {
    return activatedTime;
  }

  public String getChannel() {
    return channel;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getDeviceSecret() {
    return deviceSecret;
  }

  public String getErrCode() {
    return errCode;
  }

  public String getErrMsg() {
    return errMsg;
  }

  public String getOfflineExpirationDate() {
    return offlineExpirationDate;
  }

  // Returns the same field as isOfflineForever; both getter styles exist side by side.
  public boolean getOfflineForever() {
    return offlineForever;
  }

  public String getOfflineStatus() {
    return offlineStatus;
  }

  public Date getOnlineExpirationDate() {
    return onlineExpirationDate;
  }

  public boolean getOnlineForever() {
    return onlineForever;
  }

  public int getOnlineStatus() {
    return onlineStatus;
  }

  public int getStatus() {
    return status;
  }

  public boolean isOfflineForever() {
    return offlineForever;
  }

  public boolean isOnlineForever() {
    return onlineForever;
  }

  // Valid only when errCode and errMsg are both null or empty; a non-empty value in either makes
  // it invalid. status, onlineStatus, offlineStatus and deviceId are not consulted.
  public boolean isValid() {
    return (errCode == null || errCode.isEmpty()) && (errMsg == null || errMsg.isEmpty());
  }

  public void setActivatedTime(Date activatedTime) {
    this.activatedTime = activatedTime;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setDeviceSecret(String deviceSecret) {
    this.deviceSecret = deviceSecret;
  }

  public void setErrCode(String errCode) {
    this.errCode = errCode;
  }

  public void setErrMsg(String errMsg) {
    this.errMsg = errMsg;
  }

  public void setOfflineExpirationDate(String offlineExpirationDate) {
    this.offlineExpirationDate = offlineExpirationDate;
  }

  public void setOfflineForever(boolean offlineForever) {
    this.offlineForever = offlineForever;
  }

  public void setOfflineStatus(String offlineStatus) {
    this.offlineStatus = offlineStatus;
  }

  public void setOnlineExpirationDate(Date onlineExpirationDate) {
    this.onlineExpirationDate = onlineExpirationDate;
  }

  public void setOnlineForever(boolean onlineForever) {
    this.onlineForever = onlineForever;
  }

  public void setOnlineStatus(int onlineStatus) {
    this.onlineStatus = onlineStatus;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
