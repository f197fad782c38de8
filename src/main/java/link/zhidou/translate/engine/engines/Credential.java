package link.zhidou.translate.engine.engines;

import link.zhidou.translate.engine.bean.BaseBean;

/**
 * What an engine sends with each request to prove who asks: token, app id and user id.
 */
public class Credential extends BaseBean {
    private String token;
    private String appId;
    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
