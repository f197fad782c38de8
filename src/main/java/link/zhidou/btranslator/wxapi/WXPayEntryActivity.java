/*
 * Receives payment results from the WeChat SDK and passes them on inside the app as a broadcast.
 * Both onCreate and onNewIntent hand the incoming intent to an IWXAPI built from the app id stored
 * under the preference key wxid. The SDK then calls back onResp, which sends ACTION_PAY_RESULT to
 * this package and closes the activity.
 */
package link.zhidou.btranslator.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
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

        // Built before handleIntent so the callback has an api object to go through; onNewIntent
        // reuses this same instance.
        api = WXAPIFactory.createWXAPI(this, SPUtils.getString(this, "wxid", ""));
        api.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return the newest intent rather than the one that first launched the
		// activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// Only pay responses are acted on; responses of any other type are only logged above.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
		    // errCode 0 reports success as EXTRA_PAY_RESULT true. Codes -1 and -2 both report
		    // false, and only -2 adds EXTRA_CANCELED and a toast. Any other code sends nothing and
		    // leaves the activity open.
		    if(resp.errCode == 0) {
                Intent messageIntent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                messageIntent.putExtra("EXTRA_PAY_TYPE", 1);
                messageIntent.putExtra("EXTRA_PAY_RESULT", true);
                // Limits delivery to receivers in this app's own package.
                messageIntent.setPackage(getPackageName());
                sendBroadcast(messageIntent);

                finish();
            }
		    else if (resp.errCode == -1){
                Intent messageIntent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                messageIntent.putExtra("EXTRA_PAY_TYPE", 1);
                messageIntent.putExtra("EXTRA_PAY_RESULT", false);
                messageIntent.setPackage(getPackageName());
                sendBroadcast(messageIntent);

                finish();
            }
            else if (resp.errCode == -2){
                ToastUtils.showText(this, "canceled!");
                Intent messageIntent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                messageIntent.putExtra("EXTRA_PAY_TYPE", 1);
                messageIntent.putExtra("EXTRA_PAY_RESULT", false);
                messageIntent.putExtra("EXTRA_CANCELED", true);
                messageIntent.setPackage(getPackageName());
                sendBroadcast(messageIntent);

                finish();
            }
		}
	}
}
