/*
 * Supplies translation-engine credentials for four device type codes, built from a cached device
 * token, the app id and the logged-in user id. get() returns one shared instance that it creates
 * on first call. getDeviceLoginResp finds the connected device of the accepted type, turns its
 * address into a serial with Util.mac2Sn, and reads the cached login response for that serial. The
 * real-time and RTT variants pass their language argument straight to provide as the device type.
 */
package link.zhidou.free.talk.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.secret.SecretProvider;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.zdlibrary.log.LogUtils;

/**
 * 此类将向翻译引擎提供凭证
 */
public class FreeCredentialProvider implements CredentialProvider {
    private final static String TAG = "FreeCredentialProvider";

    /**
     * A device type used for the connected-device lookup, the cached token and the cached login,
     * so all three refer to the same kind of device.
     */
    private String ACCEPTABLE_TYPE = "kb";
    private static FreeCredentialProvider INSTANCE;
    private Context context;

    private FreeCredentialProvider() {
        context = MApp.get();
    }


    /**
     * 获取一个{@link CredentialProvider}进行操作
     */
    public static final FreeCredentialProvider get() {
        FreeCredentialProvider kbCredentialProvider = INSTANCE != null ? INSTANCE : new FreeCredentialProvider();

        INSTANCE = kbCredentialProvider;
        return INSTANCE;
    }

    @Override
    public DeviceLoginResp getDeviceLoginResp() {
        BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType(ACCEPTABLE_TYPE);
        // With no connected device of that type, there is no serial to look up, so null is
        // returned.
        if(device == null) {
            LogUtils.w(TAG, "device is null");
            return null;
        }
        String sn = Util.mac2Sn(device.getAddress());
        return DataManager.from(context).deviceLoginFromCache(ACCEPTABLE_TYPE, sn);
    }

    @Override
    public Credential provide(String deviceType) {
        // Only these four codes get a credential; any other value, including null, returns null.
        if ("A9".equals(deviceType) ||
                "BE".equals(deviceType) ||
                "CH".equals(deviceType) ||
                "D6".equals(deviceType)) {
            String token = DataManager.from(context).deviceTokenFree(ACCEPTABLE_TYPE, "0");
            // A null or empty cached token gives no credential rather than one without a token.
            if(TextUtils.isEmpty(token)) {
                LogUtils.w(TAG, "provide token is null");
                return null;
            }
            Credential credential = new Credential();
            credential.setAppId(SecretProvider.getAppId(context));
            credential.setToken(token);
            // The user id is the cached login's userId while logged in, otherwise 0, made into a
            // string by concatenation.
            credential.setUserId((DataManager.from(MApp.get()).isLoggedIn() ?
                    DataManager.from(MApp.get()).loginCache().userId : 0)
                    + "");
            return credential;
        }

        return null;
    }


    @Override
    public Credential provideRtCredential(String language) {
        // The language goes into provide as its device type, so a credential results only if it
        // equals one of the four codes.
        return provide(language);
    }

    @Override
    public Credential provideRttCredential(String language) {
        return provide(language);
    }

}
