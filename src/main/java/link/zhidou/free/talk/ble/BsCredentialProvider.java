/*
 * Supplies Credential objects for a connected Bluetooth device of type "bs", built from a device
 * token that DataManager caches under that type and the device's serial number. It is a lazily
 * created singleton, and its Context is looked up by reflection when the instance is built.
 * provide and getDeviceLoginResp both find the connected device through MApp's device delegate and
 * derive the serial from its MAC address with Util.mac2Sn. provide answers only for the types A9,
 * BE, CH and D6, the same set for which clearAccessToken removes the cached token.
 */
package link.zhidou.free.talk.ble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.secret.SecretProvider;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.zdlibrary.log.LogUtils;

public class BsCredentialProvider implements CredentialProvider {
    private static final String TAG = "BsCredentialProvider";
    private String ACCEPTABLE_TYPE = "bs";

    private BluetoothDevice currentDevice;

    /**
     * volatile so the double-checked lock in get() publishes a fully built instance to other
     * threads.
     */
    private static volatile BsCredentialProvider INSTANCE;

    public static final BsCredentialProvider get() {
        if (null == INSTANCE) {
            synchronized (BsCredentialProvider.class) {
                if (null == INSTANCE) {
                    INSTANCE = new BsCredentialProvider();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Initialized during construction, so the reflective lookup runs once, when get() first
     * creates the instance; it stays null if both lookups fail.
     */
    private Context context = currentApplication();

    private BsCredentialProvider() {
    }

    /**
     * Tries ActivityThread.currentApplication first, then AppGlobals.getInitialApplication; any
     * exception from either is swallowed, and null is returned when neither yields an application.
     */
    private static final Application currentApplication() {
        Application application = null;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentApplication");
            method.setAccessible(true);
            application = (Application) method.invoke(null);
        } catch (Exception e) {
        }
        if (application != null) {
            return application;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.AppGlobals");
            Method method = activityThread.getDeclaredMethod("getInitialApplication");
            method.setAccessible(true);
            application = (Application) method.invoke(null);
        } catch (Exception e) {
        }
        return application;
    }

    public final void clearAccessToken(String type, String sn) {
        // Other types are ignored; the token is cleared under "bs", not under the given type.
        if ("A9".equals(type) || "BE".equals(type) || "CH".equals(type) || "D6".equals(type)) {

            DataManager.from(context).clearDeviceToken(ACCEPTABLE_TYPE, sn);
        }
    }

    @Override
    public Credential provide(String type) {
        BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType(ACCEPTABLE_TYPE);
        if (device == null) {
            LogUtils.w(TAG, "device is null");
            return null;
        }
        // Types outside this set get null even when a device is connected.
        if ("A9".equals(type) || "BE".equals(type) || "CH".equals(type) || "D6".equals(type)) {
            String sn = Util.mac2Sn(device.getAddress());
            String token = DataManager.from(context).deviceToken(ACCEPTABLE_TYPE, sn);
            // An empty or missing token yields null rather than a Credential without a token.
            if (TextUtils.isEmpty(token)) {
                LogUtils.w(TAG, "token is null");
                return null;
            }
            Credential credential = new Credential();
            credential.setAppId(SecretProvider.getAppId(context));
            credential.setToken(token);
            // The serial number also serves as the user id.
            credential.setUserId(sn);
            return credential;
        }
        return null;
    }

    @Override
    public Credential provideRttCredential(String type) {
        // Always null; this provider supplies no RTT credential.
        return null;
    }

    @Override
    public DeviceLoginResp getDeviceLoginResp() {
        BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType(ACCEPTABLE_TYPE);

        if (device == null) {
            LogUtils.w(TAG, "device is null");
            return null;
        }
        String sn = Util.mac2Sn(device.getAddress());
        // Reads the cached login for the "bs" type and this serial; the result may be null.
        DeviceLoginResp deviceLoginResp = DataManager.from(context).deviceLoginFromCache(ACCEPTABLE_TYPE, sn);
        return deviceLoginResp;
    }

    public void setBluetoothDevice(BluetoothDevice device){
        this.currentDevice = device;
    }
}
