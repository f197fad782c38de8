/*
 * Observes the single login-config request. On success it dismisses the loading dialog, saves the
 * config through LoginActivity and opens the main screen. On error it logs the error, dismisses
 * the dialog and shows the error to the user.
 */
package link.zhidou.free.talk.ui.activity;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.zdwidget.loading.LoadingDialog;

public class LoginConfigCallback implements SingleObserver<LoginConfig> {
    private final LoginActivity activity;

    public LoginConfigCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginConfig loginConfig) {
        LoadingDialog.dismiss(activity);
        LoginActivity.saveLoginConfig(activity);
        LoginActivity.navigateToMain(activity);
    }

    @Override
    public void onError(Throwable e) {
        activity.loge("login err: ", e);
        LoadingDialog.dismiss(activity);
        LoginActivity.showLoginError(activity, e);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Hands the subscription to LoginActivity so it is kept with the activity's other
        // subscriptions.
        LoginActivity.trackSubscription(activity, disposable);
    }
}
