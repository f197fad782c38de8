/*
 * Holds chat connection details (app id, RTM token, user id, room number and alias) as public
 * fields with accessors; it does not extend BaseResp, so toString is the Object default.
 */
package link.zhidou.appdata.bean;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class ChatInfoResp {
  public String appId;
  public String rtmToken;
  public String userId;
  public String roomNo;
  public String alias;

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getRoomNo() {
    return roomNo;
  }

  public String getRtmToken() {
    return rtmToken;
  }

  public String getUserId() {
    return userId;
  }

  public void setRoomNo(String roomNo) {
    this.roomNo = roomNo;
  }

  public void setRtmToken(String rtmToken) {
    this.rtmToken = rtmToken;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
