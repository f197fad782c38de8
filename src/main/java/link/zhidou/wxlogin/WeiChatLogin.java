/*
 * Starts a WeChat authorization and reports its outcome once. login checks that WeChat is
 * installed, stores a fresh random state, registers a private receiver for the result broadcast
 * and then sends the auth request. The receiver and every early failure end in finish, which
 * unregisters the receiver, clears the stored state and calls the listener, so each result is
 * delivered at most once.
 */
package link.zhidou.wxlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

import link.zhidou.zdlibrary.pref.SPUtils;

/**
 * WeChat sign-in: sends an auth request with a fresh state (kept under PREF_WX_LOGIN_STATE, which
 * the wxapi entry activities check), and turns their ACTION_LOGIN_RESULT broadcast into the
 * listener call.
 */
public class WeiChatLogin {

    public static final String PREF_WX_LOGIN_STATE = "wx_login_state";

    private static final String ACTION_LOGIN_RESULT = "link.zhidou.zdlogin.ACTION_LOGIN_RESULT";

    private final Context context;
    private final String appId;
    private OnLoginListener listener;
    private BroadcastReceiver receiver;

    public WeiChatLogin(Context context, String appId, OnLoginListener listener) {
        // The application context is kept so the object never holds an activity; the receiver is
        // registered and unregistered on this same context.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.listener = listener;
    }

    /** Returns false (after onLoginError) when the request could not be sent. */
    public boolean login() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            finish(false, null, "WeChat is not installed");
            return false;
        }
        // A random UUID without dashes, 32 hex characters, so each request carries a new state for
        // the entry activities to match.
        String state = UUID.randomUUID().toString().replace("-", "");
        SPUtils.putString(context, PREF_WX_LOGIN_STATE, state);
        SPUtils.putString(context, "wxid", appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        // Drops a receiver left from an earlier call so only one is registered at a time.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (!"WEIXIN".equals(intent.getStringExtra("EXTRA_LOGIN_TYPE"))) {
                    return;
                }
                // A missing code reads as -10, which is non-zero and so reported as an error, as
                // "code: -10" when no message is given.
                int code = intent.getIntExtra("EXTRA_LOGIN_CODE", -10);
                if (code == 0) {
                    finish(true, intent.getStringExtra("EXTRA_LOGIN_RET"), null);
                } else {
                    String msg = intent.getStringExtra("EXTRA_LOGIN_ERROR_MSG");
                    finish(false, null, msg != null ? msg : "code: " + code);
                }
            }
        };
        // Registered before sendReq so no result broadcast can arrive before anything listens; not
        // exported, so only this app's broadcasts reach it.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(ACTION_LOGIN_RESULT),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        if (!api.sendReq(req)) {
            finish(false, null, "WeChat auth request failed");
            return false;
        }
        return true;
    }

    private void finish(boolean ok, String code, String msg) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        SPUtils.putString(context, PREF_WX_LOGIN_STATE, "");
        // Taken and cleared before the call so a second result cannot reach the listener.
        OnLoginListener l = listener;
        listener = null;
        if (l != null) {
            if (ok) {
                l.onLoginSuccess(null, code);
            } else {
                l.onLoginError(null, msg);
            }
        }
    }
}
