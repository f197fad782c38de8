/*
 * Signs a user in with an account plus a password or a verification code, or through WeChat,
 * Google's Credential Manager or a web OAuth page shown in an embedded WebView. Each route ends in
 * a Single<LoginConfig> that login() runs on the io scheduler and observes on the main thread
 * through a LoginConfigCallback. mByEmail and mByCode choose phone or e-mail and password or code,
 * and updateLoginType() must run after each change so the views match. Package-visible static
 * helpers take the activity as an argument and expose its binding, OAuth state, disposable
 * tracking, remembered credentials, navigation and error display to other classes of the package.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;
import androidx.fragment.app.Fragment;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.ToastUtils;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityLoginBinding;
import link.zhidou.wxlogin.WeiChatLogin;
import link.zhidou.zdlibrary.bean.ErrBody;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;

/**
 * Account login: password or SMS/e-mail code, WeChat, Google, web OAuth and one-key phone login.
 * Opened for a result it returns RESULT_OK after a login, otherwise it opens the main screen.
 */
public class LoginActivity extends BaseActivity<ActivityLoginBinding> implements View.OnClickListener {

    /**
     * Set to true only by the startForResult entry points; navigateToMain reads it to choose
     * between returning RESULT_OK and opening the main screen.
     */
    private static final String EXTRA_FOR_RESULT = "forResult";
    /**
     * Preferences file for the last account, the remember flag and the remembered password;
     * saveLoginConfig writes it and initView reads it back.
     */
    private static final String PREFS = "login_remember";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_REMEMBER = "remember";
    /** Verify-code scene of a login at the backend. */
    private static final int SCENE_LOGIN = 1;
    /**
     * Request code for RegisterActivity; onActivityResult treats its RESULT_OK as a finished
     * login.
     */
    private static final int REQUEST_REGISTER = 1;
    /** The backend's refusal of a login past the account's number of signed-in devices. */
    static final String ERR_DEVICE_NUM_LIMIT = "LOGIN_DEVICE_NUM_LIMIT";
    /** One worker thread shared by every Google sign-in attempt. */
    private static final ExecutorService GOOGLE_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * false means a phone account, true an e-mail account; it picks the code request, the code
     * login endpoint and the mode passed to the forgot-password screen.
     */
    private boolean mByEmail;
    /**
     * true when edtVerify holds a verification code, false when it holds a password; it picks the
     * endpoint and whether a password may be remembered.
     */
    private boolean mByCode;
    /**
     * The Google attempt last started by setStep.
     */
    private int mStep;
    /**
     * Fresh random value for each web OAuth start, formatted into the OAuth URL and exposed
     * through getOauthState.
     */
    private String mOauthState;
    /**
     * Null until a code has been sent; cancelled in onDestroy.
     */
    private CountDownTimer mVerifyTimer;

    /**
     * Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
     * so the flag is added only in that case.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class).putExtra(EXTRA_FOR_RESULT, true), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), LoginActivity.class).putExtra(EXTRA_FOR_RESULT, true), requestCode);
    }

    /**
     * Same as startForResult with a fragment.
     */
    public static void startSelfForResult(Fragment fragment, int requestCode) {
        startForResult(fragment, requestCode);
    }

    static ActivityLoginBinding getBinding(LoginActivity activity) {
        return activity.mBinding;
    }

    /**
     * Returns the same binding as getBinding.
     */
    static ActivityLoginBinding getBindingForWebView(LoginActivity activity) {
        return activity.mBinding;
    }

    static String getOauthState(LoginActivity activity) {
        return activity.mOauthState;
    }

    /**
     * Hands the disposable to the base activity's addDisposable.
     */
    static void trackSubscription(LoginActivity activity, Disposable disposable) {
        activity.addDisposable(disposable);
    }

    /**
     * Posts to the UI thread because login() shows a dialog, so this can be called from any
     * thread.
     */
    static void loginByType(LoginActivity activity, String type, String token) {
        activity.runOnUiThread(() -> activity.login(DataManager.from(MApp.get()).loginByType(type, token)));
    }

    static void loginWithUmengToken(LoginActivity activity, String token) {
        activity.runOnUiThread(() -> activity.login(DataManager.from(MApp.get()).loginWithUmengToken(token)));
    }

    /**
     * Keeps the typed account (and the password when "remember" is on) for the next login.
     */
    static void saveLoginConfig(LoginActivity activity) {
        // Called with the activity's current field values.
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS, MODE_PRIVATE).edit();
        boolean remember = activity.mBinding.tvRememberPwd.isSelected();
        editor.putBoolean(KEY_REMEMBER, remember);
        // The trimmed account is always kept, whatever the remember flag.
        editor.putString(KEY_ACCOUNT, activity.mBinding.edtAccount.getText().toString().trim());
        // A password is stored only in password mode with remember on; otherwise any stored one is
        // removed, so a verification code is never kept as a password.
        if (remember && !activity.mByCode) {
            editor.putString(KEY_PASSWORD, activity.mBinding.edtVerify.getText().toString());
        } else {
            editor.remove(KEY_PASSWORD);
        }
        // apply() writes in the background without blocking the caller.
        editor.apply();
    }

    static void navigateToMain(LoginActivity activity) {
        // Hides the OAuth WebView in case the login came from it.
        activity.mBinding.webView.setVisibility(View.GONE);
        if (activity.getIntent().getBooleanExtra(EXTRA_FOR_RESULT, false)) {
            activity.setResult(RESULT_OK);
        } else {
            // CLEAR_TOP with SINGLE_TOP brings back an existing main screen instead of stacking a
            // new one.
            activity.startActivity(SplashActivity.mainIntent(activity)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        // The activity finishes in both branches.
        activity.finish();
    }

    static void showLoginError(LoginActivity activity, Throwable e) {
        activity.mBinding.webView.setVisibility(View.GONE);
        ErrBody body = LogUtils.getErrorBody(e);
        if (ERR_DEVICE_NUM_LIMIT.equals(body.errCode)) {
            // the account has as many devices signed in as it may; the answer names them
            LoginDeviceNumLimitDescActivity.startSelf(activity, body.errMsg);
            return;
        }
        // Shown both under the input field and as a toast.
        String msg = activity.getString(R.string.common_login_failed) + "\n" + body.errMsg;
        activity.mBinding.tvVerifyOrPasswordErr.setText(msg);
        activity.mBinding.tvVerifyOrPasswordErr.setVisibility(View.VISIBLE);
        ToastUtils.show(MApp.get(), msg);
    }

    /**
     * Google sign-in in three attempts: accounts already authorised, any account, then the
     * explicit "Sign in with Google" sheet.
     */
    static void setStep(LoginActivity activity, int step) {
        // Step 1 filters to authorised accounts, step 2 offers any account, and any other value
        // uses the explicit Sign in with Google option; each call builds a new nonce.
        activity.mStep = step;
        String clientId = activity.getString(R.string.login_google_server_client_id);
        GetCredentialRequest.Builder builder = new GetCredentialRequest.Builder();
        if (step == 1 || step == 2) {
            builder.addCredentialOption(new GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(step == 1)
                    .setServerClientId(clientId)
                    .setNonce(UUID.randomUUID().toString())
                    .build());
        } else {
            builder.addCredentialOption(new GetSignInWithGoogleOption.Builder(clientId)
                    .setNonce(UUID.randomUUID().toString())
                    .build());
        }
        // No cancellation signal; the result arrives on GOOGLE_EXECUTOR rather than the main
        // thread, at a GoogleCredentialCallback that is told which step it answers.
        CredentialManager.create(activity).getCredentialAsync(activity, builder.build(), null,
                GOOGLE_EXECUTOR, new GoogleCredentialCallback(activity, step));
    }

    @Override
    public void initView() {
        // Refills the fields from the remember file; the password field stays empty when no
        // password was stored.
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        mBinding.edtAccount.setText(prefs.getString(KEY_ACCOUNT, ""));
        mBinding.tvRememberPwd.setSelected(prefs.getBoolean(KEY_REMEMBER, false));
        mBinding.edtVerify.setText(prefs.getString(KEY_PASSWORD, ""));

        // Builds "prefix service & privacy" and makes the two names tappable.
        String service = getString(R.string.common_agreement_user_service_policy);
        String privacy = getString(R.string.common_agreement_user_privicy_policy);
        String text = getString(R.string.login_agreement_prefix) + " " + service + " & " + privacy;
        SpannableString span = new SpannableString(text);
        // Example: prefix "Read", service "Terms", privacy "Privacy" gives "Read Terms & Privacy",
        // so the service span covers 5 to 10 and the privacy span 13 to 20.
        int s = text.indexOf(service);
        span.setSpan(new AgreementClickSpan(this), s, s + service.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // lastIndexOf finds the appended privacy name at the end of the text, even if the same
        // words also appear earlier in it.
        int p = text.lastIndexOf(privacy);
        span.setSpan(new PrivacyClickSpan(this), p, p + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBinding.tvAgreement.setText(span);
        // Without a link movement method, taps would not reach the spans.
        mBinding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        // The WebView stays hidden until the web OAuth entry is tapped.
        mBinding.webView.getSettings().setJavaScriptEnabled(true);
        mBinding.webView.setWebViewClient(new LoginWebViewClient(this));
        mBinding.webView.setVisibility(View.GONE);
        // Each third-party entry is hidden when its configuration string is empty.
        if (TextUtils.isEmpty(getString(R.string.login_oauth_url))) {
            mBinding.vLoginTypeApple.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(getString(R.string.login_wx_app_id))) {
            mBinding.ivLoginTypeWeiChat.setVisibility(View.GONE);
        }
        // One-key phone login needs the Umeng SDK, which this build does not have.
        mBinding.ivLoginTypeMinPhone.setVisibility(View.GONE);
        if (TextUtils.isEmpty(getString(R.string.login_google_server_client_id))) {
            mBinding.vLoginTypeGoogle.setVisibility(View.GONE);
            mBinding.vLoginTypeGoogleDivider.setVisibility(View.GONE);
        }
        // Syncs the views with the default mode: phone account, password login.
        updateLoginType();
    }

    @Override
    public void initListener() {
        // All these views share onClick; the agreement text gets its own listener below.
        View[] views = {mBinding.tvLogin, mBinding.tvGetVerify, mBinding.tvVerifyType, mBinding.tvLoginTypePhone,
                mBinding.tvLoginTypeEmail, mBinding.ivSeePwd, mBinding.tvRememberPwd, mBinding.tvGoRegister,
                mBinding.tvForgetPwd, mBinding.ivLoginTypeWeiChat,
                mBinding.vLoginTypeGoogle, mBinding.vLoginTypeApple};
        for (View v : views) {
            v.setOnClickListener(this);
        }
        // The agreement text carries its own links; a tap elsewhere on it ticks the box.
        mBinding.tvAgreement.setOnClickListener(v -> v.setSelected(!v.isSelected()));
    }

    @Override
    public void onClick(View v) {
        // The checkAgreement test sits in the middle of the chain, so only the WeChat, Google and
        // web OAuth entries after it need the box ticked; otherwise a toast is shown and nothing
        // starts.
        if (v == mBinding.tvLogin) {
            loginByInput();
        } else if (v == mBinding.tvGetVerify) {
            getVerify();
        } else if (v == mBinding.tvVerifyType) {
            mByCode = !mByCode;
            updateLoginType();
        } else if (v == mBinding.tvLoginTypePhone) {
            mByEmail = false;
            updateLoginType();
        } else if (v == mBinding.tvLoginTypeEmail) {
            mByEmail = true;
            updateLoginType();
        } else if (v == mBinding.ivSeePwd) {
            // Selected means the password is shown as plain text.
            v.setSelected(!v.isSelected());
            mBinding.edtVerify.setTransformationMethod(v.isSelected()
                    ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        } else if (v == mBinding.tvRememberPwd) {
            v.setSelected(!v.isSelected());
        } else if (v == mBinding.tvGoRegister) {
            RegisterActivity.startForResult(this, REQUEST_REGISTER);
        } else if (v == mBinding.tvForgetPwd) {
            // The forgot-password screen needs an account; an empty one shows the account error
            // instead.
            String account = mBinding.edtAccount.getText().toString().trim();
            mBinding.tvAccountError.setVisibility(TextUtils.isEmpty(account) ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(account)) {
                ModifyPasswordActivity.startForForget(this, account, mByEmail);
            }
        } else if (!checkAgreement()) {
            return;
        } else if (v == mBinding.ivLoginTypeWeiChat) {
            new WeiChatLogin(this, getString(R.string.login_wx_app_id), new WxLoginListener(this)).login();
        } else if (v == mBinding.vLoginTypeGoogle) {
            LoadingDialog.show(this, 0, 0, false, 30000L, 0.3f);
            // Starts with attempt 1, authorised accounts only.
            setStep(this, 1);
        } else if (v == mBinding.vLoginTypeApple) {
            // A new state for each attempt, put into the URL template by String.format.
            mOauthState = UUID.randomUUID().toString();
            mBinding.webView.setVisibility(View.VISIBLE);
            mBinding.webView.loadUrl(String.format(getString(R.string.login_oauth_url), mOauthState));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A registration logs the new account in.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            navigateToMain(this);
        }
    }

    @Override
    public void onBackPressed() {
        // An open OAuth page is closed first instead of leaving the screen.
        if (mBinding.webView.getVisibility() == View.VISIBLE) {
            mBinding.webView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Code mode shows the get-code button, hides the eye and remember controls, and shows the code
     * as plain text; password mode masks it. Old error labels are cleared on every switch.
     */
    private void updateLoginType() {
        mBinding.tvLoginTypePhone.setSelected(!mByEmail);
        mBinding.tvLoginTypeEmail.setSelected(mByEmail);
        mBinding.tvGetVerify.setVisibility(mByCode ? View.VISIBLE : View.GONE);
        mBinding.ivSeePwd.setVisibility(mByCode ? View.GONE : View.VISIBLE);
        mBinding.tvRememberPwd.setVisibility(mByCode ? View.GONE : View.VISIBLE);
        mBinding.edtVerify.setTransformationMethod(mByCode
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        mBinding.tvAccountError.setVisibility(View.GONE);
        mBinding.tvVerifyOrPasswordErr.setVisibility(View.GONE);
    }

    private boolean checkAgreement() {
        if (!mBinding.tvAgreement.isSelected()) {
            ToastUtils.show(MApp.get(), R.string.login_agreement_required);
            return false;
        }
        return true;
    }

    private void loginByInput() {
        String account = mBinding.edtAccount.getText().toString().trim();
        String verify = mBinding.edtVerify.getText().toString();
        // Both field errors are set before returning, so every empty field is flagged at once.
        mBinding.tvAccountError.setVisibility(TextUtils.isEmpty(account) ? View.VISIBLE : View.GONE);
        mBinding.tvVerifyOrPasswordErr.setVisibility(TextUtils.isEmpty(verify) ? View.VISIBLE : View.GONE);
        // Because || stops at the first true test, the agreement toast appears only once both
        // fields are filled.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(verify) || !checkAgreement()) {
            return;
        }
        DataManager dm = DataManager.from(MApp.get());
        if (!mByCode) {
            // Password mode uses one endpoint for phone and e-mail accounts alike.
            login(dm.loginByPassword(account, verify));
        } else if (mByEmail) {
            login(dm.loginByEmailCode(account, verify));
        } else {
            login(dm.loginByPhoneCode(account, verify));
        }
    }

    private void login(Single<LoginConfig> request) {
        // The dialog is shown on the calling thread, which is why the static login helpers post to
        // the UI thread first.
        LoadingDialog.show(this, 0, 0, false, 30000L, 0.3f);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginConfigCallback(this));
    }

    private void getVerify() {
        String account = mBinding.edtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            mBinding.tvAccountError.setVisibility(View.VISIBLE);
            return;
        }
        DataManager dm = DataManager.from(MApp.get());
        // Disabled before the request so repeated taps send one request; it is enabled again on an
        // error or when the countdown ends.
        mBinding.tvGetVerify.setEnabled(false);
        addDisposable((mByEmail ? dm.getEmailVerify(account, SCENE_LOGIN) : dm.getPhoneVerify(account, SCENE_LOGIN))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> startVerifyCountDown(), e -> {
                    mBinding.tvGetVerify.setEnabled(true);
                    showLoginError(this, e);
                }));
    }

    private void startVerifyCountDown() {
        // The original label is saved before the countdown overwrites it, so onFinish can restore
        // it.
        final CharSequence label = mBinding.tvGetVerify.getText();
        mVerifyTimer = new CountDownTimer(60_000L, 1000L) {
            @Override
            public void onTick(long left) {
                // Integer division truncates: 42500 ms left shows "42".
                mBinding.tvGetVerify.setText(String.valueOf(left / 1000));
            }

            @Override
            public void onFinish() {
                mBinding.tvGetVerify.setText(label);
                mBinding.tvGetVerify.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        if (mVerifyTimer != null) {
            // Stops a running countdown so it does not update views after the activity is
            // destroyed.
            mVerifyTimer.cancel();
        }
        super.onDestroy();
    }
}
