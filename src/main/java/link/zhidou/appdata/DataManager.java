/*
 * Keeps one instance per application context; its SharedPreferences file stores the account login
 * as JSON, the last subscriptions answer, one device login per card, cached engine tokens and a
 * generated phone id. Backend calls go through an Apis proxy that is built lazily and rebuilt
 * whenever the base URL changes, and an interceptor attaches the bearer token of the stored login.
 * Most calls are wrapped in Single.defer, so the proxy lookup, the login read and the signing
 * happen on each subscription rather than when the Single is built. Login calls write their answer
 * back, which fires the listeners of listenLogin, while the token getters block and fill the token
 * cache.
 */
package link.zhidou.appdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import link.zhidou.appdata.bean.AccessTokenResp;
import link.zhidou.appdata.bean.BindDeviceResp;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.appdata.bean.ChatInfoResp;
import link.zhidou.appdata.bean.ChatShareResp;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.PaginationQueryLogsBean;
import link.zhidou.appdata.bean.ForgetPasswordResp;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.appdata.bean.GetVerifyResp;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.appdata.bean.LoginDeviceResp;
import link.zhidou.appdata.bean.LogoutDeviceResp;
import link.zhidou.appdata.bean.LogoutResp;
import link.zhidou.appdata.bean.OfflinePacksResp;
import link.zhidou.appdata.bean.PlaceAnOrderResp;
import link.zhidou.appdata.bean.RechargeRecordsResp;
import link.zhidou.appdata.bean.ShareBean;
import link.zhidou.appdata.bean.SubscriptionsResp;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.appdata.bean.UnregisterResp;
import link.zhidou.appdata.bean.UploadTokenResp;
import link.zhidou.appdata.bean.convert.ConvertDetailsBean;
import link.zhidou.appdata.bean.convert.ConvertStatusBean;
import link.zhidou.appdata.bean.convert.FileOnlineInfoBean;
import link.zhidou.appdata.bean.convert.SttConvertResultBean;
import link.zhidou.appdata.bean.convert.SttConvertUseRecordBean;
import link.zhidou.appdata.bean.convert.TemplateBean;
import link.zhidou.appdata.bean.convert.TemplateDescriptionsBean;
import link.zhidou.appdata.bean.convert.TemplateDetailsBean;
import link.zhidou.appdata.bean.convert.UploadTokenBean;
import link.zhidou.appdata.exception.DeviceNotLoggedInException;
import link.zhidou.appdata.exception.ErrorBodyException;
import link.zhidou.secret.SecretProvider;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The app's data layer: the account login (kept in SharedPreferences), the device logins of the
 * cards, the access tokens of the engines and the backend calls of {@link Apis}.
 * <p>
 * Account requests carry "Authorization: Bearer &lt;accessToken&gt;" of the logged-in account,
 * except the ones marked "doNotNeedToken". Device requests (type and serial given, e.g. "kb", sn)
 * carry deviceId, salt and sign = md5(deviceId + salt + deviceSecret) of the cached device login;
 * with an empty type and serial they are sent as account requests. Token requests carry
 * transactionId, timestamp and sign = md5(appId + transactionId + timestamp + appSecret).
 */
public class DataManager {

    /**
     * Subscription categories, as the backend numbers them.
     */
    public enum SubscriptionType {
        /**
         * The numbers are what the backend receives as category, e.g. CALL sends 2. Because each
         * value is set explicitly, reordering the constants does not change them.
         */
        ONLINE(0),
        OFFLINE(1),
        CALL(2),
        SYNC(3),
        RT(4),
        CONVERT(5),
        TRANS_SUBSCRIBE(6);

        public final int category;

        SubscriptionType(int category) {
            this.category = category;
        }
    }

    /**
     * What upDateConvertOrSummary changes of a conversion; sent as its "intent".
     */
    public enum UpdatePurpose {
        MODIFY_RESULT,
        MODIFY_FILE_NAME
    }

    /**
     * All state below lives in this one preferences file, so clearTokens and auth scan the same
     * key set that also holds the login and the device logins.
     */
    private static final String PREFS = "appdata";
    private static final String KEY_LOGIN = "login_config";
    private static final String KEY_SUBSCRIPTIONS2 = "subscriptions2";
    private static final String KEY_PHONE_ID = "phone_id";
    /**
     * A device login is stored under this prefix + type + "_" + serial, e.g. type "kb" and serial
     * "123" give "device_login_kb_123". auth treats any key with this prefix as a logged-in card.
     */
    private static final String KEY_DEVICE_LOGIN = "device_login_";
    /**
     * Token keys are this prefix + kind + type + "_" + key, where kind is one of the TOKEN_ values
     * below. clearTokens removes them by prefix, and a null login in updateLoginResp drops them
     * all.
     */
    private static final String KEY_TOKEN = "token_";
    private static final String TOKEN_DEVICE = "device_";
    private static final String TOKEN_RT = "rt_";
    private static final String TOKEN_RTT = "rtt_";
    private static final String TOKEN_FREE = "free_";
    private static final String TOKEN_CALL = "call_";

    /**
     * A request carrying this header is sent without Authorization; the interceptor strips the
     * header itself before the request goes out.
     */
    private static final String NO_TOKEN_HEADER = "doNotNeedToken";
    /**
     * Type sent with the account's subscription query; it is also part of the call-token cache
     * key.
     */
    private static final String TYPE_ACCOUNT = "kb";
    /**
     * 10 000 ms, handed to ApiFactory with each proxy it builds.
     */
    private static final long TIMEOUT_MS = 10_000;

    /** upload parameters of a recording to convert: provider and storage of the upload token */
    private static final int UPLOAD_PROVIDER = 1;
    private static final int UPLOAD_STORAGE_LOCATION = 1;
    private static final long UPLOAD_EXPIRES_SEC = 3600;
    private static final int UPLOAD_TYPE = 1;
    /**
     * Page size of getSttConvertUse; the caller only chooses the page index.
     */
    private static final int CONVERT_USE_PAGE_SIZE = 20;

    /**
     * volatile, so the double-checked lookup in from sees a fully built instance.
     */
    private static volatile DataManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final List<SharedPreferences.OnSharedPreferenceChangeListener> mLoginListeners = new ArrayList<>();
    /**
     * Every JSON entry stored in the preferences is written and read through this one Gson, so its
     * dates are written and read back with the same pattern.
     */
    private final Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
    /**
     * Built by apis() on first use and rebuilt when mApisUrl no longer matches the base URL.
     */
    private Apis mApis;
    private String mApisUrl;

    private DataManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static DataManager from(Context context) {
        // The application context is preferred, so the singleton keeps no reference to a
        // shorter-lived context. The passed context is used only when it has no application
        // context.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DataManager dm = sInstance;
        // A context that differs from the one held replaces the instance. The second check under
        // the lock keeps two threads from each building one.
        if (dm == null || dm.mContext != app) {
            synchronized (DataManager.class) {
                dm = sInstance;
                if (dm == null || dm.mContext != app) {
                    dm = new DataManager(app);
                    sInstance = dm;
                }
            }
        }
        return dm;
    }

    // ---------------------------------------------------------------- transport

    private synchronized Apis apis() {
        // The URL is read on every call, so a new base URL from SecretProvider takes effect on the
        // next request. The method is synchronized, so concurrent callers cannot build two
        // proxies.
        final String url = SecretProvider.getBaseUrl(mContext);
        if (mApis == null || !url.equals(mApisUrl)) {
            // ApiFactory keeps one proxy per interface whatever the URL, so a new URL needs a clear
            ApiFactory.clear();
            mApis = ApiFactory.create(url, Apis.class, TIMEOUT_MS, mTokenInterceptor);
            mApisUrl = url;
        }
        return mApis;
    }

    private final Interceptor mTokenInterceptor = chain -> {
        final Request request = chain.request();
        final Request.Builder builder = request.newBuilder();
        // The marker is removed rather than forwarded, and such a request gets no bearer token
        // even when someone is logged in.
        if (request.header(NO_TOKEN_HEADER) != null) {
            builder.removeHeader(NO_TOKEN_HEADER);
        } else if (request.header("Authorization") == null) {
            final LoginConfig config = loginCache();
            if (config != null && !TextUtils.isEmpty(config.accessToken)) {
                builder.header("Authorization", "Bearer " + config.accessToken);
            }
        }
        return chain.proceed(builder.build());
    };

    /** runs the request on the io scheduler */
    private static <T> Single<T> io(Single<T> single) {
        return single.subscribeOn(Schedulers.io());
    }

    /** runs the request on the io scheduler and answers on the main thread */
    private static <T> Single<T> ui(Single<T> single) {
        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Produces the lowercase hex of the MD5 digest of the UTF-8 text. Each of the 16 bytes becomes
     * two digits, e.g. byte -1 gives "ff" through the 0xff mask, so the result is always 32
     * characters.
     */
    static String md5(String text) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            final StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing MD5 algorithm surfaces as an unchecked exception, so callers need not
            // declare it.
            throw new IllegalStateException(e);
        }
    }

    /** deviceId, salt and sign of a device request; all null for an account request */
    private static final class Signed {
        final String deviceId;
        final String salt;
        final String sign;

        Signed(String deviceId, String salt, String sign) {
            this.deviceId = deviceId;
            this.salt = salt;
            this.sign = sign;
        }

        static Signed of(String deviceId, String secret) {
            // The salt is the current time in milliseconds, so two signs of the same device
            // differ. A null secret is signed as empty: deviceId "d1", salt "123" and secret "s"
            // sign md5("d1123s").
            final String salt = String.valueOf(System.currentTimeMillis());
            return new Signed(deviceId, salt, md5(deviceId + salt + (secret == null ? "" : secret)));
        }
    }

    private Signed signed(String type, String sn) throws DeviceNotLoggedInException {
        // When both are empty, this is an account request. The three fields stay null and the
        // interceptor's bearer token authenticates it, but only if someone is logged in.
        if (TextUtils.isEmpty(type) && TextUtils.isEmpty(sn)) {
            if (!isLoggedIn()) {
                throw new DeviceNotLoggedInException("not logged in");
            }
            return new Signed(null, null, null);
        }
        // Any other pair, including one where only one of the two is empty, must have a device
        // login stored by deviceLogin; otherwise DeviceNotLoggedInException is thrown.
        return signed(deviceLoginFromCache(type, sn));
    }

    private static Signed signed(DeviceLoginResp login) throws DeviceNotLoggedInException {
        if (login == null) {
            throw new DeviceNotLoggedInException("device not logged in");
        }
        return Signed.of(login.getDeviceId(), login.getDeviceSecret());
    }

    /** signs the app itself: appId, salt and md5(appId + salt + appSecret) */
    private Signed appSigned() {
        return Signed.of(SecretProvider.getAppId(mContext), SecretProvider.getAppSecret(mContext));
    }

    /**
     * Receives the proxy and the sign, so each call only maps them onto its request's arguments.
     */
    private interface SignedCall<T> {
        Single<T> call(Apis apis, Signed s);
    }

    private <T> Single<T> device(String type, String sn, SignedCall<T> call) {
        // Inside defer, an exception from signed reaches the subscriber as onError rather than
        // being thrown to the caller, and each subscription signs with a fresh salt.
        return Single.defer(() -> call.call(apis(), signed(type, sn)));
    }

    private <T> Single<T> device(DeviceLoginResp login, SignedCall<T> call) {
        return Single.defer(() -> call.call(apis(), signed(login)));
    }

    private String phoneId() {
        // Created once and kept in the preferences. apply writes in the background, but the
        // in-memory value is visible to the next read at once.
        String id = mPrefs.getString(KEY_PHONE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            mPrefs.edit().putString(KEY_PHONE_ID, id).apply();
        }
        return id;
    }

    // ---------------------------------------------------------------- account

    public boolean isLoggedIn() {
        final LoginConfig config = loginCache();
        // Logged in means a stored login with a non-empty access token; a login stored without one
        // counts as logged out.
        return config != null && !TextUtils.isEmpty(config.accessToken);
    }

    public LoginConfig loginCache() {
        final String json = mPrefs.getString(KEY_LOGIN, null);
        return json == null ? null : mGson.fromJson(json, LoginConfig.class);
    }

    /**
     * Keeps the account login; null logs out locally, dropping its subscriptions and tokens too.
     */
    public void updateLoginResp(LoginConfig config) {
        if (config == null) {
            // commit writes synchronously, so a read right after sees the change. Device logins
            // and the phone id survive a local logout.
            mPrefs.edit().remove(KEY_LOGIN).remove(KEY_SUBSCRIPTIONS2).commit();
            // The prefix is the bare token prefix, so the cached tokens of cards are dropped along
            // with the account's.
            clearTokens(KEY_TOKEN);
        } else {
            mPrefs.edit().putString(KEY_LOGIN, mGson.toJson(config)).commit();
        }
    }

    /**
     * Runs onChange on the main thread each time the account login, or the card bound to it, is
     * written.
     */
    public void listenLogin(Runnable onChange) {
        // Only a write of the login key triggers onChange; writes of tokens, subscriptions or
        // device logins do not.
        SharedPreferences.OnSharedPreferenceChangeListener l = (prefs, key) -> {
            if (KEY_LOGIN.equals(key)) {
                onChange.run();
            }
        };
        // the preferences hold their listeners weakly
        mLoginListeners.add(l);
        mPrefs.registerOnSharedPreferenceChangeListener(l);
    }

    /**
     * Sets the serial of the card bound to the account; null when the card was unbound.
     */
    public void setBindDevice(String deviceId) {
        // Without a stored login nothing is written and no listener fires. Otherwise the serial
        // goes into the stored user info, which is created when absent, and is saved through
        // updateLoginResp, so listenLogin callers see the change.
        final LoginConfig config = loginCache();
        if (config == null) {
            return;
        }
        if (config.userRespVO == null) {
            config.userRespVO = new LoginConfig.AccountInfo();
        }
        config.userRespVO.deviceId = deviceId;
        updateLoginResp(config);
    }

    private Single<LoginConfig> keepLogin(Single<LoginConfig> login) {
        // Each login and register call stores its answer only on success; a failed call leaves the
        // previous login in place.
        return login.doOnSuccess(this::updateLoginResp);
    }

    public Single<LoginConfig> loginByPassword(String loginName, String password) {
        return keepLogin(Single.defer(() -> apis().loginAccountAndPassword(loginName, password, SecretProvider.getAppId(mContext))));
    }

    public Single<LoginConfig> loginByPhoneCode(String mobile, String code) {
        return keepLogin(Single.defer(() -> apis().loginPhoneVerifyCode(mobile, code, SecretProvider.getAppId(mContext))));
    }

    public Single<LoginConfig> loginByEmailCode(String email, String code) {
        return keepLogin(Single.defer(() -> apis().loginEmailVerifyCode(email, code, SecretProvider.getAppId(mContext))));
    }

    /**
     * Login with a token of another service: type "32" WeChat code, "40" Google id token, "50"
     * web OAuth code.
     */
    public Single<LoginConfig> loginByType(String type, String token) {
        // defer builds a new transactionId, timestamp and sign for each subscription, so a retried
        // Single sends fresh values.
        return keepLogin(Single.defer(() -> {
            final String appId = SecretProvider.getAppId(mContext);
            final String transactionId = UUID.randomUUID().toString();
            final String timestamp = String.valueOf(System.currentTimeMillis());
            final String sign = md5(appId + transactionId + timestamp + SecretProvider.getAppSecret(mContext));
            return apis().loginThirdParty(type, appId, timestamp, sign, transactionId, token);
        }));
    }

    public Single<LoginConfig> loginWithUmengToken(String token) {
        return keepLogin(Single.defer(() -> apis().loginUMengPhoneToken(SecretProvider.getAppId(mContext), token)));
    }

    public Single<LoginConfig> registerPhone(String mobile, String code, String nickname, String password) {
        return keepLogin(Single.defer(() -> apis().registerPhone(mobile, code, SecretProvider.getAppId(mContext), nickname, password)));
    }

    public Single<LoginConfig> registerEmail(String email, String code, String nickname, String password, int scene) {
        return keepLogin(Single.defer(() -> apis().registerEmail(email, code, SecretProvider.getAppId(mContext), nickname, password, scene)));
    }

    public Single<GetVerifyResp> getPhoneVerify(String mobile, int scene) {
        return Single.defer(() -> apis().getPhoneVerify(mobile, scene));
    }

    public Single<GetVerifyResp> getEmailVerify(String email, int scene) {
        return Single.defer(() -> apis().getEmailVerify(email, scene));
    }

    public Single<ForgetPasswordResp> forgetPasswordByPhone(String mobile, String code, String newPassword) {
        return Single.defer(() -> apis().forgetPasswordByPhone(mobile, code, SecretProvider.getAppId(mContext), newPassword));
    }

    public Single<ForgetPasswordResp> forgetPasswordByEmail(String email, String code, String newPassword, int scene) {
        return Single.defer(() -> apis().forgetPasswordByEmail(email, code, SecretProvider.getAppId(mContext), newPassword, scene));
    }

    public Single<ResponseBody> modifyPassword(String oldPassword, String newPassword) {
        return Single.defer(() -> apis().modifyPassword(oldPassword, newPassword));
    }

    /**
     * Logs the account out at the backend, then locally.
     */
    public Single<LogoutResp> logout() {
        // The local login is cleared only after the backend answers. On error the account stays
        // logged in here.
        return Single.defer(() -> apis().logout()).doOnSuccess(resp -> updateLoginResp(null));
    }

    /**
     * Refreshes the cached account; false when nobody is logged in.
     */
    public Single<Boolean> loginInfo() {
        return Single.defer(() -> {
            // Without a login no request is made, and the answer is false.
            if (!isLoggedIn()) {
                return Single.just(false);
            }
            return apis().loginInfo().map(info -> {
                // The login is read again after the answer. If it was dropped while the request
                // ran, nothing is written back and the answer is false.
                final LoginConfig config = loginCache();
                if (config == null) {
                    return false;
                }
                config.userRespVO = info;
                updateLoginResp(config);
                return true;
            });
        });
    }

    public Single<UnregisterResp> unregister() {
        return Single.defer(() -> apis().unregister());
    }

    public Single<BindDeviceResp> bindDevice(String deviceId, String deviceBluetoothName) {
        return Single.defer(() -> apis().bindDevice(deviceId, deviceBluetoothName));
    }

    public Single<BindDeviceResp> unbindDevice() {
        return Single.defer(() -> apis().unbindDevice());
    }

    public Single<List<LoginDeviceResp>> loginDevices() {
        return Single.defer(() -> apis().loginDevices());
    }

    public Single<LogoutDeviceResp> logoutDevices(int id) {
        return Single.defer(() -> apis().logoutDevices(id));
    }

    // ---------------------------------------------------------------- device login

    /**
     * Logs a card in by its serial and keeps the answer for {@link #deviceLoginFromCache}.
     */
    public Single<DeviceLoginResp> deviceLogin(String type, String sn) {
        // The answer arrives on an io thread. The request is signed by the app itself and carries
        // phoneId to identify this install.
        return io(Single.defer(() -> {
            final Signed s = appSigned();
            return apis().deviceLogin(s.deviceId, s.salt, s.sign, sn, type, phoneId());
        }).map(resp -> {
            // A response the bean reports as invalid becomes an ErrorBodyException with its code
            // and message, and nothing is stored.
            if (!resp.isValid()) {
                throw new ErrorBodyException(resp.getErrCode(), resp.getErrMsg());
            }
            // Committed before the answer is returned, so deviceLoginFromCache and device requests
            // can use the login as soon as the Single succeeds.
            mPrefs.edit().putString(KEY_DEVICE_LOGIN + type + "_" + sn, mGson.toJson(resp)).commit();
            return resp;
        }));
    }

    public DeviceLoginResp deviceLoginFromCache(String type, String sn) {
        // Null when this type and serial were never logged in. The login is parsed from JSON again
        // on every call.
        final String json = mPrefs.getString(KEY_DEVICE_LOGIN + type + "_" + sn, null);
        return json == null ? null : mGson.fromJson(json, DeviceLoginResp.class);
    }

    /**
     * True when an account or a card is logged in.
     */
    public Single<Boolean> auth() {
        // Runs on the subscriber's thread. Any stored device login counts, whatever its type or
        // serial.
        return Single.fromCallable(() -> {
            if (isLoggedIn()) {
                return true;
            }
            for (String key : mPrefs.getAll().keySet()) {
                if (key.startsWith(KEY_DEVICE_LOGIN)) {
                    return true;
                }
            }
            return false;
        });
    }

    // ---------------------------------------------------------------- tokens

    private interface TokenCall {
        /**
         * Returns an unexecuted Call; token() executes it synchronously.
         */
        Call<AccessTokenResp> call(Apis apis) throws Exception;
    }

    /**
     * A cached unexpired token of this kind, type and key, else a new one from the backend;
     * null when none can be had. Blocks: call it off the main thread.
     */
    private String token(String kind, String type, String key, TokenCall call) {
        // E.g. kind "rt_", type "kb" and key "42" give "token_rt_kb_42".
        final String prefKey = KEY_TOKEN + kind + type + "_" + key;
        final String json = mPrefs.getString(prefKey, null);
        if (json != null) {
            final AccessTokenResp cached = mGson.fromJson(json, AccessTokenResp.class);
            // A cached token is reused only while it is unexpired and non-empty; otherwise a new
            // one is requested.
            if (!cached.isExpired() && !TextUtils.isEmpty(cached.getAccessToken())) {
                return cached.getAccessToken();
            }
        }
        try {
            // execute blocks the calling thread until the backend answers.
            final Response<AccessTokenResp> response = call.call(apis()).execute();
            final AccessTokenResp resp = response.body();
            // On an error status, an empty body or a missing token, the cache is left as it was
            // and the answer is null, so an expired entry stays until the next success overwrites
            // it.
            if (!response.isSuccessful() || resp == null || TextUtils.isEmpty(resp.getAccessToken())) {
                return null;
            }
            // Stamped before it is stored, so the stored copy carries what isExpired later reads.
            resp.setExpiration();
            mPrefs.edit().putString(prefKey, mGson.toJson(resp)).commit();
            return resp.getAccessToken();
        } catch (Exception e) {
            // Network failures and signing failures, including DeviceNotLoggedInException from a
            // device sign, also answer null.
            return null;
        }
    }

    /** drops the cached tokens whose key starts with this prefix */
    private void clearTokens(String prefix) {
        // All removals share one editor and one commit, so the prefix scan ends in a single
        // synchronous save.
        final SharedPreferences.Editor editor = mPrefs.edit();
        for (String key : mPrefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    private interface TokenRequest {
        Call<AccessTokenResp> call(Apis apis, String transactionId, long timestamp, String sign);
    }

    private TokenCall accountToken(TokenRequest request) {
        // Each call builds its own transactionId and timestamp, so every request signs
        // differently. The long timestamp enters the sign as its decimal digits.
        return apis -> {
            final String transactionId = UUID.randomUUID().toString();
            final long timestamp = System.currentTimeMillis();
            final String sign = md5(SecretProvider.getAppId(mContext) + transactionId + timestamp + SecretProvider.getAppSecret(mContext));
            return request.call(apis, transactionId, timestamp, sign);
        };
    }

    /**
     * Speech token of a logged-in card (type, serial), else of the account (key = user id).
     */
    public String deviceToken(String type, String key) {
        final DeviceLoginResp login = deviceLoginFromCache(type, key);
        // The card's own login wins over the account. Both paths share one cache key, so a token
        // cached by one path is answered by the other until it expires.
        if (login != null) {
            return token(TOKEN_DEVICE, type, key, apis -> {
                final Signed s = signed(login);
                return apis.deviceTokenSync(s.deviceId, s.salt, s.sign);
            });
        }
        // With neither a card login nor an account login, the answer is null and no request is
        // made.
        return isLoggedIn() ? token(TOKEN_DEVICE, type, key, accountToken(Apis::deviceTokenSync2)) : null;
    }

    public String deviceTokenFree(String type, String key) {
        // Unlike the other getters there is no login check: the request goes out with the app sign
        // whether or not someone is logged in.
        return token(TOKEN_FREE, type, key, accountToken(Apis::deviceTokenFree));
    }

    public String rtToken(String type, String key) {
        // This kind only has an account token, so the answer is null when logged out.
        return isLoggedIn() ? token(TOKEN_RT, type, key, accountToken(Apis::rtTokenSync2)) : null;
    }

    /**
     * Realtime-transcription token of a logged-in card (type, serial), else of the account.
     */
    public String rttToken(String type, String key) {
        // Same order as deviceToken: the card's login first, then the account, and the two paths
        // share one cache key.
        final DeviceLoginResp login = deviceLoginFromCache(type, key);
        if (login != null) {
            return token(TOKEN_RTT, type, key, apis -> {
                final Signed s = signed(login);
                return apis.rttTokenSync(s.deviceId, s.salt, s.sign);
            });
        }
        return isLoggedIn() ? token(TOKEN_RTT, type, key, accountToken(Apis::rttTokenSync2)) : null;
    }

    /**
     * Token of the account for translated calls; a cached unexpired one is answered again.
     */
    public Flowable<AccessTokenResp> callToken() {
        return Single.fromCallable(() -> {
            final LoginConfig config = loginCache();
            // The key ends with the user id, or 0 when nobody is logged in, e.g. user 42 gives
            // "token_call_kb_42".
            final String key = KEY_TOKEN + TOKEN_CALL + TYPE_ACCOUNT + "_" + (config == null ? 0 : config.userId);
            final String json = mPrefs.getString(key, null);
            final AccessTokenResp cached = json == null ? null : mGson.fromJson(json, AccessTokenResp.class);
            // Unlike token(), a cached entry is reused without checking that its access token is
            // non-empty.
            if (cached != null && !cached.isExpired()) {
                return cached;
            }
            final String transactionId = UUID.randomUUID().toString();
            final long timestamp = System.currentTimeMillis();
            final String sign = md5(SecretProvider.getAppId(mContext) + transactionId + timestamp + SecretProvider.getAppSecret(mContext));
            // blockingGet runs on the io thread chosen below. A failure reaches the Flowable's
            // subscriber as onError, and nothing is cached.
            final AccessTokenResp resp = apis().callToken(transactionId, timestamp, sign).blockingGet();
            resp.setExpiration();
            mPrefs.edit().putString(key, mGson.toJson(resp)).commit();
            return resp;
        }).subscribeOn(Schedulers.io()).toFlowable();
    }

    /** drops the cached speech tokens of this type, so the next one comes fresh from the backend */
    public void clearDeviceToken(String type, String sn) {
        // The prefix stops at the type, so the cached tokens of every serial and account key of
        // this type are dropped.
        clearTokens(KEY_TOKEN + TOKEN_DEVICE + type + "_");
    }

    public void clearRttToken(String type, String sn) {
        clearTokens(KEY_TOKEN + TOKEN_RTT + type + "_");
    }

    /** the call token belongs to the account, so every cached one is dropped */
    public void clearCallToken(String type, String sn) {
        // The prefix ends at the kind, so it covers the entry of every user id stored.
        clearTokens(KEY_TOKEN + TOKEN_CALL);
    }

    // ---------------------------------------------------------------- subscriptions

    /**
     * Subscriptions of the account, kept for {@link #cachedSubscriptions2()}.
     */
    public Single<SubscriptionsResp2> subscriptions2() {
        // The answer is stored inside the io part of the chain, before observeOn moves it to the
        // main thread, and only on success.
        return ui(Single.defer(() -> apis().subscriptionsAll(TYPE_ACCOUNT, phoneId()))
                .doOnSuccess(resp -> mPrefs.edit().putString(KEY_SUBSCRIPTIONS2, mGson.toJson(resp)).commit()));
    }

    public Single<SubscriptionsResp2> subscriptions2(CacheStrategy strategy) {
        // The fallback is attached after the switch to the main thread, so it reads the cache
        // there. With no cached answer, the network error is passed on.
        return subscriptions2().onErrorResumeNext(e -> {
            final SubscriptionsResp2 cached = cachedSubscriptions2();
            return strategy == CacheStrategy.NETWORK_PRIOR && cached != null ? Single.just(cached) : Single.error(e);
        });
    }

    public SubscriptionsResp2 cachedSubscriptions2() {
        // Null until subscriptions2 has succeeded once since the last local logout.
        final String json = mPrefs.getString(KEY_SUBSCRIPTIONS2, null);
        return json == null ? null : mGson.fromJson(json, SubscriptionsResp2.class);
    }

    /** balance of one category of a logged-in card */
    public Single<SubscriptionsResp> subscriptions(DeviceLoginResp login, int category) {
        // Balance query for one card: a null argument and the phone id go out with the category,
        // and the answer comes on the main thread.
        return ui(device(login, (apis, s) -> apis.subscriptions(s.deviceId, s.salt, s.sign, null, phoneId(), category)));
    }

    /** packages a logged-in card can buy; playType 2 Google Play, 0 others */
    public Single<List<GetPackageResp>> subscriptions(DeviceLoginResp login, int category, int playType) {
        return ui(device(login, (apis, s) -> apis.subscriptions(s.deviceId, s.salt, s.sign, category, playType)));
    }

    /** packages the account can buy; playType 2 Google Play, 0 others */
    public Single<List<GetPackageResp>> subscriptionPkgsD(int category, int playType) {
        // Answers on an io thread. It is sent as an account request authenticated by the bearer
        // token.
        return io(Single.defer(() -> apis().subscriptionsD(category, playType)));
    }

    public Single<PlaceAnOrderResp> placeAnOrder(DeviceLoginResp login, String subscriptionId, int payType, String description) {
        // No scheduler is applied here, so the caller chooses the threads. A null login fails as
        // DeviceNotLoggedInException on subscribe.
        return device(login, (apis, s) -> apis.placeAnOrder(s.deviceId, s.salt, s.sign, subscriptionId, payType, description));
    }

    public Single<RechargeRecordsResp> rechargeRecords(DeviceLoginResp login, int pageIndex, int pageSize, int category) {
        return device(login, (apis, s) -> apis.rechargeRecords(s.deviceId, s.salt, s.sign, pageIndex, pageSize, category, null));
    }

    public Single<ResponseBody> verifyGoogleInAppPurchase(DeviceLoginResp login, String orderNumber, String purchaseToken,
                                                          String pkgName, String productId, String paymentOrderId,
                                                          long priceAmountMicros, String priceCurrencyCode, String formattedPrice) {
        return device(login, (apis, s) -> apis.verifyGoogleInAppPurchase(s.deviceId, s.salt, s.sign, orderNumber, purchaseToken,
                pkgName, productId, priceAmountMicros, priceCurrencyCode, formattedPrice, paymentOrderId));
    }

    // ---------------------------------------------------------------- usage and engine logs

    /** usage of a card generation device, signed with its id and secret */
    public Single<ResponseBody> uploadRttLog(String deviceId, String deviceSecret, String deviceRttId, long startTime, long endTime, int status) {
        return Single.defer(() -> {
            // Signed with the id and secret passed in rather than a stored device login, so a
            // device never logged in through deviceLogin can still report.
            final Signed s = Signed.of(deviceId, deviceSecret);
            return apis().uploadRttLog(s.deviceId, s.salt, s.sign, deviceRttId, startTime, endTime, status);
        });
    }

    /** usage log of a logged-in card (its simultaneous translation), newest first */
    public Single<PaginationQueryLogsBean> rttLogs(DeviceLoginResp login, int pageIndex, int pageSize) {
        return device(login, (apis, s) -> apis.getRttLog(s.deviceId, s.salt, s.sign, String.valueOf(pageIndex), String.valueOf(pageSize)));
    }

    /** usage of the account in a category, counted by the backend against its balance */
    public Single<ResponseBody> uploadRttLog2(String deviceId, String transactionId, long startTime, long endTime, int status,
                                              long startElapsedRealtime, long endElapsedRealtime, int category) {
        // Account request: there are no sign fields, and the interceptor's bearer token identifies
        // the account.
        return Single.defer(() -> apis().uploadRttLog2(deviceId, transactionId, startTime, endTime, status,
                startElapsedRealtime, endElapsedRealtime, category));
    }

    public void simpleSuccessLog(DeviceLoginResp login, String langFrom, String langDst, String sttCode, String transCode, String ttsCode) {
        // Fire-and-forget: a null login is ignored, the response body is closed once it arrives,
        // and any error is swallowed. The subscription is not kept, so it cannot be cancelled.
        if (login == null) {
            return;
        }
        device(login, (apis, s) -> apis.reportApiCallSuccessLog(s.deviceId, s.salt, s.sign, langFrom, langDst, sttCode, transCode, ttsCode))
                .subscribeOn(Schedulers.io())
                .subscribe(body -> body.close(), e -> { });
    }

    public void simpleErrorLog(DeviceLoginResp login, String engineCode, String message) {
        if (login == null) {
            return;
        }
        // The report time is a new Date built when the call is made on subscribe, not when
        // simpleErrorLog was called.
        device(login, (apis, s) -> apis.reportApiCallFailLog(s.deviceId, s.salt, s.sign, engineCode, message, new Date()))
                .subscribeOn(Schedulers.io())
                .subscribe(body -> body.close(), e -> { });
    }

    // ---------------------------------------------------------------- calls, chats, feedback, offline packs

    public Single<CallRoomInfo> getInfo() {
        return Single.defer(() -> apis().callInfo());
    }

    public Single<ChatInfoResp> chatInfo() {
        // Answers on an io thread, unlike getInfo, which applies no scheduler.
        return io(Single.defer(() -> apis().chatInfo()));
    }

    public Single<ChatShareResp> chatShare(String languageCode) {
        return Single.defer(() -> apis().chatShare(languageCode));
    }

    public Single<ShareBean> share(boolean isVideo, String languageCode, String targetLanguageCode) {
        return Single.defer(() -> apis().share(isVideo, languageCode, targetLanguageCode));
    }

    public Single<UploadTokenResp> fetchUploadToken() {
        // appSigned puts the app id in the deviceId field, with the salt and the sign over the app
        // secret.
        return Single.defer(() -> {
            final Signed s = appSigned();
            return apis().fetchUploadToken(s.deviceId, s.salt, s.sign);
        });
    }

    public Single<ResponseBody> uploadFeedback(FormBody body) {
        return Single.defer(() -> apis().uploadFeedback(body));
    }

    /** where to download the offline pack of a language; version is the pack format */
    public Single<OfflinePacksResp> offlinePacks(int type, String languageCode, int version) {
        // The first four arguments are sent as null, so the request carries no device sign and
        // relies on the bearer token when someone is logged in.
        return Single.defer(() -> apis().offlinePacks(null, null, null, null, type, languageCode, version));
    }

    // ---------------------------------------------------------------- recording conversion

    public Single<UploadTokenBean> getUploadTokens(String type, String sn, String languageCode, long durationSec) {
        // With an empty type and serial this is an account request; otherwise the card must be
        // logged in. The fixed provider, storage, expiry and upload type go out with the language
        // and duration.
        return device(type, sn, (apis, s) -> apis.getUploadTokens(s.deviceId, s.salt, s.sign, UPLOAD_PROVIDER,
                UPLOAD_STORAGE_LOCATION, languageCode, UPLOAD_EXPIRES_SEC, UPLOAD_TYPE, durationSec));
    }

    public Single<SttConvertResultBean> recording2trans(String type, String sn, String deviceTaskId, long durationSec,
                                                        String languageCode, String fileName, String fileType, long fileSize,
                                                        String fileMd5, String bucket, int storageLocation, String url,
                                                        String key, int summaryTemplateDescId, boolean roleSeparateEnabled) {
        // The upload provider constant is reused as the task's provider. The slot after
        // languageCode is sent as null, and the one after roleSeparateEnabled as 0.
        return device(type, sn, (apis, s) -> apis.recording2trans(s.deviceId, s.salt, s.sign, deviceTaskId, UPLOAD_PROVIDER,
                durationSec, languageCode, null, fileName, fileType, fileSize, fileMd5, bucket, storageLocation, url, key,
                roleSeparateEnabled, 0, summaryTemplateDescId));
    }

    public Single<ConvertStatusBean> checkConvertStatus(String type, String sn, List<String> deviceTaskIds, List<String> taskIds) {
        return device(type, sn, (apis, s) -> apis.checkTransStatus(s.deviceId, s.salt, s.sign, deviceTaskIds, taskIds));
    }

    public Single<FileOnlineInfoBean> getFileInfo(String type, String sn, String fileId) {
        // The file link is requested with the same expiry as the upload tokens,
        // UPLOAD_EXPIRES_SEC.
        return device(type, sn, (apis, s) -> apis.getFileInfo(fileId, s.deviceId, s.salt, s.sign, true, UPLOAD_EXPIRES_SEC, false));
    }

    public Single<ConvertDetailsBean> getConvertDetails(String type, String sn, String taskId) {
        return device(type, sn, (apis, s) -> apis.convertDetails(taskId, s.deviceId, s.salt, s.sign));
    }

    public Single<ResponseBody> upDateConvertOrSummary(String type, String sn, String taskId, UpdatePurpose purpose, String content) {
        // The purpose goes out as its constant name, e.g. MODIFY_FILE_NAME sends
        // "MODIFY_FILE_NAME", so renaming a constant changes the request.
        return device(type, sn, (apis, s) -> apis.updateConvertOrSummary(taskId, s.deviceId, s.salt, s.sign, purpose.name(), content));
    }

    /**
     * Asks for a new summary. The answer is the raw response, so a refusal arrives as a
     * non-successful response rather than an error.
     */
    public Single<Response<ResponseBody>> reSummary(String type, String sn, String taskId, int summaryTemplateDescId) {
        return device(type, sn, (apis, s) -> apis.reSummary(taskId, s.deviceId, s.salt, s.sign, summaryTemplateDescId));
    }

    public Single<ResponseBody> deleteConvert(String type, String sn, List<String> deviceTaskIds) {
        return device(type, sn, (apis, s) -> apis.deleteConvert(s.deviceId, s.salt, s.sign, deviceTaskIds));
    }

    public Single<SttConvertUseRecordBean> getSttConvertUse(String type, String sn, int pageIndex) {
        // The only conversion call that answers on the main thread; its page size is fixed at
        // CONVERT_USE_PAGE_SIZE.
        return ui(device(type, sn, (apis, s) -> apis.getSttConvertRecord(s.deviceId, s.salt, s.sign, pageIndex, CONVERT_USE_PAGE_SIZE)));
    }

    public Single<List<TemplateDescriptionsBean>> templateDescriptions(String type, String sn, String language) {
        // A missing detail list becomes an empty list, so subscribers never receive null.
        return device(type, sn, (apis, s) -> apis.templateDescriptions(s.deviceId, s.salt, s.sign, language))
                .map((TemplateBean bean) -> bean.getDetailList() == null ? new ArrayList<>() : bean.getDetailList());
    }

    public Single<TemplateDetailsBean> templateDetails(String type, String sn, int id, String language) {
        return device(type, sn, (apis, s) -> apis.templateDetails(id, s.deviceId, s.salt, s.sign, language));
    }
}
