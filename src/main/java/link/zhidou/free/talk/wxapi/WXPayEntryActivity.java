/*
 * Receives the outcome of a payment launched elsewhere in the app and relays it as a broadcast
 * delivered only to this app's package. onCreate builds the api from the id stored in preferences
 * under "wxid" and passes it the launching intent, and onNewIntent does the same for a reused
 * instance. In both cases the api calls back onResp. A type 5 response with code 0, -1 or -2
 * becomes an ACTION_PAY_RESULT broadcast with pay type 1, after which the activity finishes. Any
 * other response is only logged, and the activity stays open.
 */
package link.zhidou.free.talk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import common.ToastUtils;

import link.zhidou.zdlibrary.pref.SPUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SPUtils.getString(this, "wxid", ""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Success sends EXTRA_PAY_RESULT true, while -1 and -2 send false; only -2 adds
        // EXTRA_CANCELED and a toast, so receivers can tell a cancel from a failure.
        if(resp.getType() == 5 && resp.errCode == 0) {
            //支付成功
            Intent result = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            result.putExtra("EXTRA_PAY_TYPE", 1);
            result.putExtra("EXTRA_PAY_RESULT", true);
            result.setPackage(getPackageName());
            sendBroadcast(result);
            finish();
        } else if(resp.getType() == 5 && resp.errCode == -1) {
            //错误
            Intent result = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            result.putExtra("EXTRA_PAY_TYPE", 1);
            result.putExtra("EXTRA_PAY_RESULT", false);
            result.setPackage(getPackageName());
            sendBroadcast(result);
            finish();
        } else if(resp.getType() == 5 && resp.errCode == -2) {
            ToastUtils.show(this, "canceled!");
            Intent result = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            result.putExtra("EXTRA_PAY_TYPE", 1);
            result.putExtra("EXTRA_PAY_RESULT", false);
            result.putExtra("EXTRA_CANCELED", true);
            result.setPackage(getPackageName());
            sendBroadcast(result);

            finish();
        }
    }
}
