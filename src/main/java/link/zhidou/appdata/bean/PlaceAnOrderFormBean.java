/*
 * Carries the fields for placing an order: device, subscription, play type, description, and a
 * salt with a sign, all as public fields with matching getters and setters. The class computes and
 * checks nothing and stores sign exactly as given, so any agreement between sign and the other
 * fields depends on the code that sets them.
 */
package link.zhidou.appdata.bean;

public class PlaceAnOrderFormBean extends BaseResp {
    public String description;
    public String deviceId;
    public int playType;
    public String salt;
    public String sign;
    public String subscriptionId;

    public String getDescription() {
        return description;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getPlayType() {
        return playType;
    }

    public String getSalt() {
        return salt;
    }

    public String getSign() {
        return sign;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
