/*
 * Sets a new password with a verification code sent to a phone or an e-mail. The account and
 * channel come from the extras when the screen is opened for a forgotten password, and otherwise
 * from the cached login, which must hold a user or the screen closes. getVerify requests a code
 * for the reset scene and turns its button into a 60-second countdown. reset checks the three
 * inputs and calls the phone or e-mail forget-password endpoint. Each request runs on the io
 * scheduler, is observed on the main thread and is registered with addDisposable.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import common.ToastUtils;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityModifyPasswordBinding;
import link.zhidou.zdwidget.loading.LoadingDialog;

/**
 * Sets a new password with a code sent to the account's phone or e-mail. Opened from the account
 * page for the logged-in account, or from the login page for a forgotten password. RESULT_OK
 * after the change.
 */
public class ModifyPasswordActivity extends BaseActivity<ActivityModifyPasswordBinding> {

    /**
     * Set only by startForForget; without it initView takes the account from the cached login.
     */
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_EMAIL = "email";
    /** Verify-code scene of a password reset at the backend. */
    private static final int SCENE_RESET = 4;

    /**
     * Where the code is sent; it is shown in edtAccount.
     */
    private String mAccount;
    private boolean mByEmail;
    /**
     * Null until a code has been sent; cancelled in onDestroy.
     */
    private CountDownTimer mTimer;

    /**
     * Passes no extras, so the logged-in account is used.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ModifyPasswordActivity.class), requestCode);
    }

    /**
     * Started without a request code, so the caller gets no result.
     */
    public static void startForForget(Activity activity, String account, boolean byEmail) {
        activity.startActivity(new Intent(activity, ModifyPasswordActivity.class)
                .putExtra(EXTRA_ACCOUNT, account).putExtra(EXTRA_EMAIL, byEmail));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mAccount = getIntent().getStringExtra(EXTRA_ACCOUNT);
        mByEmail = getIntent().getBooleanExtra(EXTRA_EMAIL, false);
        // With no cached user there is nothing to reset; the activity finishes before any listener
        // is set.
        if (mAccount == null) {
            LoginConfig config = DataManager.from(MApp.get()).loginCache();
            if (config == null || config.userRespVO == null) {
                finish();
                return;
            }
            // The code goes to the phone of a phone account (login types 10/20), else to the e-mail.
            mByEmail = TextUtils.isEmpty(config.userRespVO.mobile);
            // An account with no mobile number uses its e-mail, even if that is also empty;
            // getVerify then shows the account error.
            mAccount = mByEmail ? config.userRespVO.email : config.userRespVO.mobile;
        }
        mBinding.edtAccount.setText(mAccount);
        mBinding.tvGetVerify.setOnClickListener(v -> getVerify());
        mBinding.ivSeePwd.setOnClickListener(v -> togglePassword(v, mBinding.edtPassword));
        mBinding.ivSeePwd2.setOnClickListener(v -> togglePassword(v, mBinding.edtPassword2));
        mBinding.tvResetPwd.setOnClickListener(v -> reset());
    }

    private void togglePassword(View v, EditText edt) {
        v.setSelected(!v.isSelected());
        // Selected means the field is shown as plain text.
        edt.setTransformationMethod(v.isSelected()
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    private void getVerify() {
        // An empty account shows the error and sends nothing.
        if (TextUtils.isEmpty(mAccount)) {
            mBinding.tvAccountError.setVisibility(View.VISIBLE);
            return;
        }
        DataManager dm = DataManager.from(MApp.get());
        // Disabled until the countdown ends or the request fails.
        mBinding.tvGetVerify.setEnabled(false);
        addDisposable((mByEmail ? dm.getEmailVerify(mAccount, SCENE_RESET) : dm.getPhoneVerify(mAccount, SCENE_RESET))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // Captured before the countdown replaces the label with seconds, so onFinish
                    // can restore it.
                    final CharSequence label = mBinding.tvGetVerify.getText();
                    mTimer = new CountDownTimer(60_000L, 1000L) {
                        @Override
                        public void onTick(long left) {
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
                    // getErrorMsg comes from the base activity.
                    ToastUtils.show(MApp.get(), getErrorMsg(e));
                }));
    }

    private void reset() {
        // The code is trimmed; the passwords are not, so spaces count toward their length.
        String code = mBinding.edtVerify.getText().toString().trim();
        String pwd = mBinding.edtPassword.getText().toString();
        String pwd2 = mBinding.edtPassword2.getText().toString();
        mBinding.tvVerifyErr.setVisibility(TextUtils.isEmpty(code) ? View.VISIBLE : View.GONE);
        // A password needs at least 6 characters: "abc12" has 5 and shows the error.
        mBinding.tvPasswordErr.setVisibility(pwd.length() < 6 ? View.VISIBLE : View.GONE);
        mBinding.tvPasswordErr2.setVisibility(!pwd.equals(pwd2) ? View.VISIBLE : View.GONE);
        // All three labels are updated before this check, so every fault is shown at once.
        if (TextUtils.isEmpty(code) || pwd.length() < 6 || !pwd.equals(pwd2)) {
            return;
        }
        DataManager dm = DataManager.from(MApp.get());
        // The e-mail call also takes the reset scene; the phone call takes no scene.
        Single<?> request = mByEmail ? dm.forgetPasswordByEmail(mAccount, code, pwd, SCENE_RESET)
                : dm.forgetPasswordByPhone(mAccount, code, pwd);
        LoadingDialog.show(this, 0, 0, false, 30000L, 0.3f);
        addDisposable(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // The loading dialog is dismissed on both paths before the activity finishes
                    // or the toast shows.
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
            // Stops a running countdown so it does not update views after the activity is
            // destroyed.
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
