package link.zhidou.wxlogin;

/**
 * Result of a WeChat sign-in: the code goes to the server's social login.
 */
public interface OnLoginListener {

    void onLoginSuccess(String openId, String code);

    void onLoginError(String openId, String msg);
}
