package link.zhidou.appdata.bean;

/**
 * One phone signed in to the account.
 */
public class LoginDeviceResp extends BaseResp {

    public int id;

    public boolean isCurrent;

    /** "android" or "ios" */
    public String platform;

    public String deviceType;

    public String loginDate;

    public String region;
}
