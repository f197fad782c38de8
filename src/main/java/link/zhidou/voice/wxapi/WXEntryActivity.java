/*
 * Receives the results the WeChat Open SDK delivers through the intent that starts this activity,
 * turns each into an in-package broadcast, then closes itself. onCreate, and onNewIntent when the
 * instance is reused, pass the intent to handleIntent, which calls back onReq or onResp on this
 * handler. onResp sorts by response type and error code: pay results go out on the pay-result
 * action with pay type 1, and sign-in results on the login-result action after the returned state
 * is checked against the one saved in preferences.
 */
package link.zhidou.voice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import common.ToastUtils;

import link.zhidou.wxlogin.WeiChatLogin;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.pref.SPUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, IDefaultLogTool {

    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI api;

    @Override
    public String getLogTag() {
        return "WXPayEntryActivity";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The app id is read from preferences under "wxid" each time the activity is created.
        api = WXAPIFactory.createWXAPI(this, SPUtils.getString(this, "wxid", ""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent rather than the one that first
        // launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        log("onReq, req = " + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        int exitCode = resp.errCode;
        int type = resp.getType();
        log("onResp type=" + type + ", code=" + exitCode);
        // Three pay codes are handled: success, general error and user cancel; each sends one
        // broadcast and finishes.
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX && exitCode == BaseResp.ErrCode.ERR_OK) {
            log("pay success");
            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            intent.putExtra("EXTRA_PAY_TYPE", 1);
            intent.putExtra("EXTRA_PAY_RESULT", true);
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX
                && exitCode == BaseResp.ErrCode.ERR_COMM) {
            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            intent.putExtra("EXTRA_PAY_TYPE", 1);
            intent.putExtra("EXTRA_PAY_RESULT", false);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX
                && exitCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.show(this, "canceled!");
            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            intent.putExtra("EXTRA_PAY_TYPE", 1);
            intent.putExtra("EXTRA_PAY_RESULT", false);
            // A cancel is reported as a failed payment with EXTRA_CANCELED set, so a receiver
            // tells it apart from an error only by that extra.
            intent.putExtra("EXTRA_CANCELED", true);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
        } else if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            // The state check runs only when a saved state exists; with none stored, any reply
            // goes straight to the error-code branches. The cast to SendAuth.Resp rests on the
            // type being COMMAND_SENDAUTH.
            String origState = SPUtils.getString(getApplicationContext(), WeiChatLogin.PREF_WX_LOGIN_STATE, "");
            if (!TextUtils.isEmpty(origState)) {
                String state = ((SendAuth.Resp) resp).state;
                // Case is ignored in the match, so a saved "abc1" and a returned "ABC1" pass.
                if (!origState.equalsIgnoreCase(state)) {
                    log("login state not matched! origState=" + origState + ", curState=" + state);
                    Intent intent = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                    intent.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                    intent.putExtra("EXTRA_LOGIN_CODE", -10);
                    intent.putExtra("EXTRA_LOGIN_ERROR_MSG", "state miss matched");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    finish();
                    return;
                }
            }
            // Error codes map to login codes: success sends 0 with the auth code in
            // EXTRA_LOGIN_RET, denied sends -4, cancel sends -2, and anything else sends -10 with
            // the raw code in the message, so errCode 5 gives "code: 5".
            if (exitCode == BaseResp.ErrCode.ERR_OK) {
                log("login success");
                Intent intent = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                intent.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                intent.putExtra("EXTRA_LOGIN_CODE", 0);
                intent.putExtra("EXTRA_LOGIN_RET", ((SendAuth.Resp) resp).code);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
            } else if (exitCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                log("login denied");
                Intent intent = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                intent.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                intent.putExtra("EXTRA_LOGIN_CODE", -4);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
            } else if (exitCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                log("login canceled");
                Intent intent = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                intent.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                intent.putExtra("EXTRA_LOGIN_CODE", -2);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
            } else {
                log("login err " + exitCode);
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
