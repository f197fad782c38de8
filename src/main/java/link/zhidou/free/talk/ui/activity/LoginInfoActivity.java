/*
 * Shows the signed-in account and drives logout and account deletion from it. initView fills the
 * screen from the cached LoginConfig and wires the buttons. The logout button goes through logout2
 * to requestLogout, whose server call ends in clearSessionAndFinish on both success and error, so
 * the local session is wiped whatever the server answers. Deletion goes from showUnregisterDialog
 * to requestUnregister to UnregisterCallback, which on success re-enters logout2. A successful
 * return from the password screen, matched through the requestCode field, triggers a logout that
 * opens the login page.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.reactivex.SingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import androidx.annotation.Nullable;

import java.io.File;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.appdata.bean.LogoutResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.call.CallManager;
import link.zhidou.free.talk.databinding.ActivityLoginInfoBinding;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

public class LoginInfoActivity extends BaseActivity<ActivityLoginInfoBinding> {

    /**
     * Used only for the password screen, and onActivityResult compares against this field, not
     * against any code a caller passed to start.
     */
    public final int requestCode = 1;

    /**
     * The caller gets RESULT_OK under its own request code once clearSessionAndFinish has run.
     */
    public static void start(Activity context, final int requestCode) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startSelfForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), LoginInfoActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    // lets UnregisterCallback reach the protected addDisposable
    void trackDisposable(Disposable disposable) {
        addDisposable(disposable);
    }

    /**
     * With no cached login there is nothing to log out, so the screen just closes. Every login
     * type ends in requestLogout(false); type 40 differs only in deferring the call through the
     * root view's post.
     */
    public final void logout2() {
        LoginConfig loginResp = DataManager.from(MApp.get()).loginCache();
        if (loginResp == null) {
            finish();
            return;
        }
        log("logout");
        if (loginResp.loginType == 40) {
            logoutAfterLayout();
        } else if (loginResp.loginType == 50) {
            logoutAppleAccount();
        } else {
            logoutZhiDouAccount();
        }
    }

    public final void logoutAppleAccount() {
        log("logoutApple");
        requestLogout(false);
    }

    public final void requestLogout(final boolean gotoLogin) {
        // Both observer callbacks dismiss this dialog, so it does not outlive the request
        // whichever way it ends.
        LoadingDialog.show(this, 0, 0, false, 10_000L, 0.3f);
        // The request runs on the io scheduler and its callbacks run on the main thread, because
        // they touch dialogs and finish the activity.
        DataManager.from(MApp.get()).logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LogoutResp>() {
                    @Override
                    public void onSuccess(LogoutResp logoutResp) {
                        LoadingDialog.dismiss(LoginInfoActivity.this);
                        log("logout resp: " + logoutResp);
                        clearSessionAndFinish(gotoLogin);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss(LoginInfoActivity.this);
                        loge("logout err: ", e);
                        // A failed server call still clears the local session, so the user is
                        // logged out locally either way.
                        clearSessionAndFinish(gotoLogin);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is handed to the activity's addDisposable so it is
                        // tracked with the activity.
                        addDisposable(disposable);
                    }
                });
    }

    public final void logoutAfterLayout() {
        // Queues the request on the root view's message queue so it runs after already-posted
        // work, such as a pending layout pass, instead of immediately.
        mBinding.getRoot().post(() -> {
            requestLogout(false);
        });
    }

    public final void logoutZhiDouAccount() {
        log("logoutZhiDou");
        requestLogout(false);
    }

    /**
     * Clears the cached login, disconnects the device and logs out of the call service, then
     * reports RESULT_OK and finishes.
     */
    public final void clearSessionAndFinish(final boolean gotoLogin) {
        // destroy user info
        DataManager.from(MApp.get()).updateLoginResp(null);

        // disconnect device manually
        MApp.getDeviceDelegate().disConnectDevice(null);
        // send logout to the call service
        CallManager.getInstance().logout("kb");

        // go to login page
        if (gotoLogin) {
            // Only the path after a password change passes true, so only that path lands on the
            // login page.
            LoginActivity.startSelf(LoginInfoActivity.this);
        }
        setResult(Activity.RESULT_OK);

        finish();
    }

    public final void requestUnregister() {
        LoadingDialog.show(this, 0, 0, false, 10_000L, 0.3f);
        DataManager.from(MApp.get()).unregister()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UnregisterCallback(this));
    }

    public final void showUnregisterDialog() {
        new SimpleMsgDialog(this)
                .setTitleRes(R.string.kind_reminder)
                .setMessage(R.string.activity_account_info_unregister_hint)
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    requestUnregister();
                })
                .show();
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_subpage), true);
        mBinding.tvLogout.setOnClickListener(v -> {
            logout2();
        });
        mBinding.tvUnregister.setOnClickListener(v -> showUnregisterDialog());
        LoginConfig loginConfig = DataManager.from(MApp.get()).loginCache();
        if (loginConfig != null) {
            mBinding.tvAccountNum.setText(loginConfig.getDisplayName());
            // The password-change entry is shown only for login types 10, 11, 20 and 21 and is
            // hidden for every other type.
            mBinding.tvModifyPwd.setVisibility(loginConfig.loginType == 10
                    || loginConfig.loginType == 11
                    || loginConfig.loginType == 20
                    || loginConfig.loginType == 21
                    ? View.VISIBLE : View.GONE);
            mBinding.tvModifyPwd.setOnClickListener(v -> {
                ModifyPasswordActivity.startForResult(this, requestCode);
            });
            mBinding.tvLoginDeviceManage.setOnClickListener(v -> {
                LoginDeviceManageActivity.startSelf(this);
            });
            // load avatar
            String userId = loginConfig.userRespVO.avatar;
            // A null or empty avatar falls back to an empty string, so the hashCode call below
            // never runs on null.
            if (TextUtils.isEmpty(userId)) {
                userId = "";
            }
            // The cached avatar file is named by the avatar string's hash. It is shown only if
            // that file already exists; otherwise the layout's default image stays.
            File lastAvatarFile = new File(MApp.get().getExternalCacheDir(), userId.hashCode() + ".png");
            if (lastAvatarFile.exists()) {
                mBinding.ivLogo.setImageDrawable(new BitmapDrawable(getResources(), lastAvatarFile.getPath()));
            }
        } else {
            // Without a cached login there is no account to show, so the screen closes.
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful password change ends in a logout with gotoLogin set to true, which opens
        // the login page.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            requestLogout(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked again on every start, so returning to this screen after the login was cleared
        // elsewhere closes it.
        if (DataManager.from(MApp.get()).loginCache() == null) {
            finish();
        }
    }
}
