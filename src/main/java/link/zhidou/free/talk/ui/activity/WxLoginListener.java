/*
 * Forwards the result of the login handled through the wxlogin listener. On success, the returned
 * code is passed to LoginActivity.loginByType with type "32". On error, a failure toast with the
 * message is shown through runOnUiThread.
 */
package link.zhidou.free.talk.ui.activity;

import common.ToastUtils;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.wxlogin.OnLoginListener;

public class WxLoginListener implements OnLoginListener {
    private final LoginActivity activity;

    public WxLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginError(String openId, String msg) {
        activity.runOnUiThread(() -> {
            ToastUtils.showWithIcon(MApp.get(), activity.getResources().getString(R.string.common_login_failed) + "\n" + msg, R.mipmap.activity_toast_error);
        });
    }

    @Override
    public void onLoginSuccess(String openId, String code) {
        LoginActivity.loginByType(activity, "32", code);
    }
}
