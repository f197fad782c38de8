/*
 * Forwards a third-party login result to LoginActivity. The token from a successful login goes to
 * loginWithUmengToken. An error shows a failure toast made of the login-failed text, a line break
 * and the given message, posted with runOnUiThread.
 */
package link.zhidou.free.talk.ui.activity;

import common.ToastUtils;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.umeng.login.OnLoginListener;

public class UmengLoginListener implements OnLoginListener {
    private final LoginActivity activity;

    public UmengLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginError(String openId, String msg) {
        activity.runOnUiThread(() -> ToastUtils.showWithIcon(MApp.get(),
                activity.getResources().getString(R.string.common_login_failed) + "\n" + msg, R.mipmap.activity_toast_error));
    }

    @Override
    public void onLoginSuccess(String openId, String token) {
        LoginActivity.loginWithUmengToken(activity, token);
    }
}
