/*
 * Handles WeChat SDK callbacks for both payment and login, turning each recognised response into a
 * broadcast restricted to this app's package and then finishing. onCreate and onNewIntent pass the
 * incoming intent to an api built from the id stored under "wxid", and the api then calls onResp.
 * Type 5 responses are reported on ACTION_PAY_RESULT and type 1 responses on ACTION_LOGIN_RESULT,
 * with login type WEIXIN and a login code. The login branch compares the state saved in
 * preferences under WeiChatLogin.PREF_WX_LOGIN_STATE with the state carried in the response before
 * it looks at the error code.
 */
package link.zhidou.lcg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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
    public IWXAPI api;

    @Override
    public String getLogTag() {
        return "WXPayEntryActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SPUtils.getString(this, "wxid", ""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent consistent with the response being handled when
        // the instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        log("onReq, req = " + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        int errCode = resp.errCode;
        int type = resp.getType();

        log("onResp type=" + type + ", code=" + errCode);
        // Each pay branch returns after finishing, so a response is reported at most once. A type
        // 5 response with any other code falls through every check, so nothing is sent and the
        // activity stays open.
        if (type == 5 && errCode == 0) {
            log("pay success");
            Intent result = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            result.putExtra("EXTRA_PAY_TYPE", 1);
            result.putExtra("EXTRA_PAY_RESULT", true);
            result.setPackage(getPackageName());
            sendBroadcast(result);

            finish();
            return;
        }

        if (type == 5 && errCode == -1) {
            Intent result = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            result.putExtra("EXTRA_PAY_TYPE", 1);
            result.putExtra("EXTRA_PAY_RESULT", false);
            result.setPackage(getPackageName());
            sendBroadcast(result);

            finish();
            return;
        }

        // A cancel is the only pay outcome that shows a toast and sets EXTRA_CANCELED, which lets
        // receivers tell it apart from the failure sent for -1.
        if (type == 5 && errCode == -2) {
            //支付取消
            ToastUtils.show(this, "canceled!");
            Intent result = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            result.putExtra("EXTRA_PAY_TYPE", 1);
            result.putExtra("EXTRA_PAY_RESULT", false);
            result.putExtra("EXTRA_CANCELED", true);
            result.setPackage(getPackageName());
            sendBroadcast(result);

            finish();
            return;
        }

        // Every path in this block broadcasts, finishes and returns, and the last path catches any
        // code not listed. Responses of any type other than 1 or 5 reach no branch at all.
        if (type == 1) {//login case
            // The state check runs only when a state was saved; with no saved state, each login
            // response goes straight to the error code checks.
            String orig_state = SPUtils.getString(getApplicationContext(), WeiChatLogin.PREF_WX_LOGIN_STATE, "");
            if(!TextUtils.isEmpty(orig_state)) {
                // The cast assumes every type 1 response is a SendAuth.Resp. A null state in the
                // response never matches, because equalsIgnoreCase returns false for null.
                String cur_state = ((SendAuth.Resp)resp).state;
                // A mismatch, compared without regard to case, is reported as code -10 before the
                // response's error code is examined.
                if(!orig_state.equalsIgnoreCase(cur_state)) {
                    log("login state not matched! origState=" + orig_state + ", curState=" + cur_state);
                    Intent result = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                    result.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                    result.putExtra("EXTRA_LOGIN_CODE", -10);
                    result.putExtra("EXTRA_LOGIN_ERROR_MSG", "state miss matched");
                    result.setPackage(getPackageName());
                    sendBroadcast(result);

                    finish();
                    return;
                }
            }

            if(errCode == 0) {
                log("login success");
                Intent result = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                result.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                result.putExtra("EXTRA_LOGIN_CODE", 0);
                // Only a successful login carries EXTRA_LOGIN_RET, which is filled from the code
                // field of the SendAuth response.
                result.putExtra("EXTRA_LOGIN_RET", ((SendAuth.Resp)resp).code);
                result.setPackage(getPackageName());
                sendBroadcast(result);

                finish();
                return;
            }

            if(errCode == -4) {
                log("login denied");
                Intent result = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                result.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                result.putExtra("EXTRA_LOGIN_CODE", -4);
                result.setPackage(getPackageName());
                sendBroadcast(result);

                finish();
                return;
            }

            if(errCode == -2) {
                log("login canceled");
                Intent result = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                result.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                result.putExtra("EXTRA_LOGIN_CODE", -2);
                result.setPackage(getPackageName());
                sendBroadcast(result);

                finish();
                return;
            }

            // Any other error code shares login code -10 with the state mismatch but puts the raw
            // code in the message; for example, errCode -3 yields "code: -3".
            log("login err " + errCode);
            Intent result = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
            result.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
            result.putExtra("EXTRA_LOGIN_CODE", -10);
            result.putExtra("EXTRA_LOGIN_ERROR_MSG", "code: " + resp.errCode);
            result.setPackage(getPackageName());
            sendBroadcast(result);

            finish();
            return;
        }
    }
}
