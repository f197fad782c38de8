// Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory (WeChat OpenSDK; the WeChat app is absent
// here). The API talks to the WeChat app (package com.tencent.mm) by intents: a request goes to its
// entry activity only when it is installed, otherwise sendReq fails; handleIntent turns the answer the
// app sends back to <package>.wxapi.WX*EntryActivity (extras as BaseResp.toBundle writes them) into a
// BaseResp for the handler.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;
        private boolean detached;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (detached || TextUtils.isEmpty(appId)) {
                return false;
            }
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (detached || req == null || !req.checkArgs() || TextUtils.isEmpty(appId) || !isWXAppInstalled()) {
                return false;
            }
            Bundle extras = new Bundle();
            req.toBundle(extras);
            Intent intent = new Intent().setClassName(WECHAT_PACKAGE, WECHAT_PACKAGE + ".plugin.base.stub.WXEntryActivity")
                    .putExtras(extras)
                    .putExtra("_mmessage_appPackage", context.getPackageName())
                    .putExtra("_wxapi_appid", appId)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (detached || intent == null || handler == null || intent.getExtras() == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            switch (extras.getInt("_wxapi_command_type", ConstantsAPI.COMMAND_UNKNOWN)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    handler.onResp(new SendAuth.Resp(extras));
                    return true;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    handler.onResp(new PayResp(extras));
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void detach() {
            detached = true;
        }
    }
}
