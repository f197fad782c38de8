/*
 * Carries the details of a call room: app id, room number, user id, RTC and RTM tokens, call
 * status, expiry, remaining call time and whether the call is unlimited. It extends BaseResp for
 * JSON parsing but replaces the JSON toString with a hand-built one.
 */
package link.zhidou.appdata.bean;

public class CallRoomInfo extends BaseResp {
    private String appId;
    private boolean callForever;
    private String callStatus;
    private long expirationDate;
    /**
     * Boxed, so a missing value stays null; getRemainingCallTime can then return null, and
     * unboxing that into an int throws NullPointerException.
     */
    private Integer remainingCallTime;
    private String roomNo;
    private String rtcToken;
    private String rtmToken;
    private String userId;

    /**
     * Explicit no-argument constructor, which Gson can use when creating instances.
     */
    public CallRoomInfo () {}

    public String getAppId() {
        return appId;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public Integer getRemainingCallTime() {
        return remainingCallTime;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public String getRtmToken() {
        return rtmToken;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isCallForever() {
        return callForever;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCallForever(boolean callForever) {
        this.callForever = callForever;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Takes an int, which is autoboxed, so this setter cannot restore null.
     */
    public void setRemainingCallTime(int remainingCallTime) {
        this.remainingCallTime = remainingCallTime;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    public void setRtmToken(String rtmToken) {
        this.rtmToken = rtmToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Lists the fields in its own order and prints both tokens in full; expirationDate is
        // printed inside quotes although it is a long.
        return "CallRoomInfo{roomNo='" + roomNo + "\'"
                + ", expirationDate='" + expirationDate + "\'"
                + ", userId='" + userId + "\'"
                + ", rtmToken='" + rtmToken + "\'"
                + ", remainingCallTime=" + remainingCallTime
                + ", callStatus='" + callStatus + "\'"
                + ", callForever=" + callForever
                + ", appId='" + appId + "\'"
                + ", rtcToken='" + rtcToken + "\'"
                + "}";
    }
}
