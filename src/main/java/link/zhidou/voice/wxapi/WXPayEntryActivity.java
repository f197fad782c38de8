/*
 * Handles results that the WeChat Open SDK returns to this activity, relaying payment and sign-in
 * outcomes to the rest of the app as package-limited broadcasts and then finishing. The incoming
 * intent goes to handleIntent from onCreate and, for a reused instance, from onNewIntent; the SDK
 * then calls onReq or onResp. onResp picks a branch by response type and error code, and on the
 * sign-in path first compares the returned state with the one kept in preferences. Toasts are
 * shown for a pay cancel and for sign-in denial, cancel and other errors.
 */
package link.zhidou.voice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import common.ToastUtils;

import link.zhidou.wxlogin.WeiChatLogin;
import link.zhidou.zdlibrary.pref.SPUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    /**
     * Set in onCreate and reused by onNewIntent for later intents.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The app id comes from the "wxid" preference, read on each creation.
        api = WXAPIFactory.createWXAPI(this, SPUtils.getString(this, "wxid", ""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent calls see this one, not the launch
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq, req = " + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp, resp = " + resp);
        // Each handled pay branch sends exactly one pay-result broadcast with pay type 1 and
        // finishes; a pay response with any other code sends nothing and leaves the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            intent.putExtra("EXTRA_PAY_TYPE", 1);
            intent.putExtra("EXTRA_PAY_RESULT", true);
            // setPackage restricts the broadcast to receivers in this app's own package.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            intent.putExtra("EXTRA_PAY_TYPE", 1);
            intent.putExtra("EXTRA_PAY_RESULT", false);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.show(this, "canceled!");
            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            intent.putExtra("EXTRA_PAY_TYPE", 1);
            intent.putExtra("EXTRA_PAY_RESULT", false);
            // Cancel goes out as a failed result plus EXTRA_CANCELED, letting a receiver separate
            // it from a payment error.
            intent.putExtra("EXTRA_CANCELED", true);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
        }
        else if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            // An empty saved state skips the check entirely, so the reply goes straight to the
            // error-code branches.
            String origState = SPUtils.getString(getApplicationContext(), WeiChatLogin.PREF_WX_LOGIN_STATE, "");
            if (!TextUtils.isEmpty(origState)) {
                String state = ((SendAuth.Resp) resp).state;
                // A null state in the reply fails the comparison. A mismatch sends -10 without the
                // auth code and finishes.
                if (!origState.equalsIgnoreCase(state)) {
                    Intent intent = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                    intent.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                    intent.putExtra("EXTRA_LOGIN_CODE", -10);
                    intent.putExtra("EXTRA_LOGIN_ERROR_MSG", "invalid state");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    finish();
                    return;
                }
            }
            // Login codes sent: 0 with the auth code in EXTRA_LOGIN_RET on success, -4 when
            // denied, -2 when canceled, and -10 otherwise with "code: N" in the message, e.g.
            // "code: 5" for errCode 5.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Intent intent = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                intent.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                intent.putExtra("EXTRA_LOGIN_CODE", 0);
                intent.putExtra("EXTRA_LOGIN_RET", ((SendAuth.Resp) resp).code);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                ToastUtils.show(this, "denied!");
                Intent intent = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                intent.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                intent.putExtra("EXTRA_LOGIN_CODE", -4);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.show(this, "canceled!");
                Intent intent = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                intent.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                intent.putExtra("EXTRA_LOGIN_CODE", -2);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
            } else {
                ToastUtils.show(this, "error: " + resp.errCode);
                Intent intent = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                intent.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                intent.putExtra("EXTRA_LOGIN_CODE", -10);
                intent.putExtra("EXTRA_LOGIN_ERROR_MSG", "code: " + resp.errCode);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
            }
        }
    }

}
