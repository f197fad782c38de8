/*
 * Registers a new account by phone or e-mail with a verification code and a password. onClick
 * handles every tap. It switches between phone and e-mail mode, shows or hides the password,
 * toggles the agreement, and starts a code request or the registration. A code request disables
 * its button and, on success, runs a 60-second countdown that then restores the label.
 * Registration checks the fields and the agreement, shows a loading dialog, and finishes with
 * RESULT_OK once the backend returns a login config. onDestroy cancels the countdown.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import common.ToastUtils;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityRegisterBinding;
import link.zhidou.zdwidget.loading.LoadingDialog;

/**
 * A new account by phone or e-mail with a code; the backend logs it in at once, so RESULT_OK
 * tells the login page to go on.
 */
public class RegisterActivity extends BaseActivity<ActivityRegisterBinding> implements View.OnClickListener {

    /** Verify-code scene of a registration at the backend. */
    private static final int SCENE_REGISTER = 2;

    /**
     * False means phone mode. Both getVerify and register pick their DataManager call by this
     * flag, using the same account text.
     */
    private boolean mByEmail;
    /**
     * Created only after a successful code request. onDestroy cancels it so no tick touches the
     * closed screen.
     */
    private CountDownTimer mTimer;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RegisterActivity.class), requestCode);
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        // Phone mode is selected at start, matching mByEmail being false.
        mBinding.tvRegisterTypePhone.setSelected(true);
        mBinding.tvAgreement.setText(getString(R.string.login_agreement_prefix) + " "
                + getString(R.string.common_agreement_user_service_policy) + " & " + getString(R.string.common_agreement_user_privicy_policy));
        View[] views = {mBinding.tvRegister, mBinding.tvGetVerify, mBinding.tvGoLogin, mBinding.ivSeePwd,
                mBinding.tvRegisterTypePhone, mBinding.tvRegisterTypeEmail, mBinding.tvAgreement};
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.tvGoLogin) {
            finish();
        } else if (v == mBinding.tvAgreement) {
            // The agreement view's selected state works as a checkbox that register reads.
            v.setSelected(!v.isSelected());
        } else if (v == mBinding.ivSeePwd) {
            v.setSelected(!v.isSelected());
            // Selected means the password shows as plain text.
            mBinding.edtPassword.setTransformationMethod(v.isSelected()
                    ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        } else if (v == mBinding.tvRegisterTypePhone || v == mBinding.tvRegisterTypeEmail) {
            // Both tabs are set together, so only one shows as selected.
            mByEmail = v == mBinding.tvRegisterTypeEmail;
            mBinding.tvRegisterTypePhone.setSelected(!mByEmail);
            mBinding.tvRegisterTypeEmail.setSelected(mByEmail);
        } else if (v == mBinding.tvGetVerify) {
            getVerify();
        } else if (v == mBinding.tvRegister) {
            register();
        }
    }

    private void getVerify() {
        String account = mBinding.edtAccount.getText().toString().trim();
        // An empty account shows its error and sends no request.
        mBinding.tvAccountError.setVisibility(TextUtils.isEmpty(account) ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(account)) {
            return;
        }
        DataManager dm = DataManager.from(MApp.get());
        // Disabled before the request so repeated taps cannot send it twice. The error path or the
        // end of the countdown enables it again.
        mBinding.tvGetVerify.setEnabled(false);
        addDisposable((mByEmail ? dm.getEmailVerify(account, SCENE_REGISTER) : dm.getPhoneVerify(account, SCENE_REGISTER))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // The current label is kept so onFinish can put it back after the digits.
                    final CharSequence label = mBinding.tvGetVerify.getText();
                    mTimer = new CountDownTimer(60_000L, 1000L) {
                        @Override
                        public void onTick(long left) {
                            // Shows whole seconds left; for example, 42_500 ms shows 42.
                            mBinding.tvGetVerify.setText(String.valueOf(left / 1000));
                        }

                        @Override
                        public void onFinish() {
                            mBinding.tvGetVerify.setText(label);
                            mBinding.tvGetVerify.setEnabled(true);
                        }
                    }.start();
                }, e -> {
                    mBinding.tvGetVerify.setEnabled(true);
                    ToastUtils.show(MApp.get(), getErrorMsg(e));
                }));
    }

    private void register() {
        String account = mBinding.edtAccount.getText().toString().trim();
        String code = mBinding.edtVerify.getText().toString().trim();
        // The password is not trimmed, so spaces count toward the six-character minimum.
        String pwd = mBinding.edtPassword.getText().toString();
        mBinding.tvAccountError.setVisibility(TextUtils.isEmpty(account) ? View.VISIBLE : View.GONE);
        mBinding.tvVerifyErr.setVisibility(TextUtils.isEmpty(code) ? View.VISIBLE : View.GONE);
        // All three error labels are updated before any return, so every missing field is marked
        // at once.
        mBinding.tvPasswordErr.setVisibility(pwd.length() < 6 ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code) || pwd.length() < 6) {
            return;
        }
        // The agreement is checked only after the fields pass.
        if (!mBinding.tvAgreement.isSelected()) {
            ToastUtils.show(MApp.get(), R.string.login_agreement_required);
            return;
        }
        DataManager dm = DataManager.from(MApp.get());
        // The account string goes in twice. Only the e-mail call also takes the scene.
        Single<LoginConfig> request = mByEmail ? dm.registerEmail(account, code, account, pwd, SCENE_REGISTER)
                : dm.registerPhone(account, code, account, pwd);
        LoadingDialog.show(this, 0, 0, false, 30000L, 0.3f);
        addDisposable(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    // The dialog is dismissed on both outcomes before any result or message.
                    LoadingDialog.dismiss(this);
                    setResult(RESULT_OK);
                    finish();
                }, e -> {
                    LoadingDialog.dismiss(this);
                    ToastUtils.show(MApp.get(), getErrorMsg(e));
                }));
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
