package link.zhidou.umeng.login;

/**
 * Result of a one-tap mobile sign-in: the token goes to the server's mobile login.
 */
public interface OnLoginListener {

    void onLoginSuccess(String openId, String token);

    void onLoginError(String openId, String msg);
}
