/*
 * Receives WeChat SDK callbacks for payment and login and relays each handled outcome as a
 * broadcast limited to this app's package. The api built in onCreate from the id stored under
 * "wxid" is given the launching intent, onNewIntent repeats this for a reused instance, and the
 * api then calls onResp. Type 5 responses go out on ACTION_PAY_RESULT and type 1 responses on
 * ACTION_LOGIN_RESULT. The login path, unlike the pay path, shows a toast for cancel, denial and
 * other errors.
 */
package link.zhidou.lcg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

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
    public static final String TAG = "WXPayEntryActivity";
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SPUtils.getString(this, "wxid", ""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "onReq, req = " + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp, resp = " + resp);
        // The three pay branches return after finishing. A type 5 response with any other code
        // matches nothing here, so no broadcast is sent and the activity stays open.
        if (resp.getType() == 5 && resp.errCode == 0) {
            Intent result = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            result.putExtra("EXTRA_PAY_TYPE", 1);
            result.putExtra("EXTRA_PAY_RESULT", true);
            result.setPackage(getPackageName());
            sendBroadcast(result);

            finish();
            return;
        }

        if (resp.getType() == 5 && resp.errCode == -1) {
            Intent result = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            result.putExtra("EXTRA_PAY_TYPE", 1);
            result.putExtra("EXTRA_PAY_RESULT", false);
            result.setPackage(getPackageName());
            sendBroadcast(result);

            finish();
            return;
        }

        if (resp.getType() == 5 && resp.errCode == -2) {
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

        // Responses of any type other than 1 or 5 reach no branch and leave the activity open.
        if (resp.getType() == 1) {//login case
            // The state saved under WeiChatLogin.PREF_WX_LOGIN_STATE is read from the application
            // context and compared, ignoring case, with the state returned in the response.
            String orig_state = SPUtils.getString(getApplicationContext(), WeiChatLogin.PREF_WX_LOGIN_STATE, "");
            // With no saved state the comparison is skipped, and the error code alone decides the
            // outcome.
            if(!TextUtils.isEmpty(orig_state)) {
                String cur_state = ((SendAuth.Resp)resp).state;
                // On a mismatch the method returns without broadcasting or finishing, so listeners
                // receive no login result and the activity remains open.
                if(!orig_state.equalsIgnoreCase(cur_state))
                    return;
            }

            // Cancel and denial are broadcast as login codes -2 and -4. Every other code becomes
            // -10 with the raw code in the message.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Intent result0 = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                    result0.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                    result0.putExtra("EXTRA_LOGIN_CODE", 0);
                    // The cast assumes a type 1 response is a SendAuth.Resp, whose code field is
                    // passed on as EXTRA_LOGIN_RET.
                    result0.putExtra("EXTRA_LOGIN_RET", ((SendAuth.Resp)resp).code);
                    result0.setPackage(getPackageName());
                    sendBroadcast(result0);

                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.show(this, "canceled!");

                    Intent result = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                    result.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                    result.putExtra("EXTRA_LOGIN_CODE", -2);
                    result.setPackage(getPackageName());
                    sendBroadcast(result);

                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.show(this, "denied!");

                    Intent result1 = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                    result1.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                    result1.putExtra("EXTRA_LOGIN_CODE", -4);
                    result1.setPackage(getPackageName());
                    sendBroadcast(result1);

                    finish();
                    break;
                // For example, errCode -1 shows "error: -1" and broadcasts login code -10 with the
                // message "code: -1".
                default:
                    ToastUtils.show(this, "error: " + resp.errCode);

                    Intent result3 = new Intent("link.zhidou.zdlogin.ACTION_LOGIN_RESULT");
                    result3.putExtra("EXTRA_LOGIN_TYPE", "WEIXIN");
                    result3.putExtra("EXTRA_LOGIN_CODE", -10);
                    result3.putExtra("EXTRA_LOGIN_ERROR_MSG", "code: " + resp.errCode);
                    result3.setPackage(getPackageName());
                    sendBroadcast(result3);

                    finish();
                    break;
            }
        }
    }
}
