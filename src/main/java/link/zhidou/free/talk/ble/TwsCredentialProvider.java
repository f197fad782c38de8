/*
 * Supplies translation-engine credentials for the "tws" device type, keyed only by the serial of
 * the connected tws device. A single lazily created instance holds the Application context, found
 * through reflection, for its DataManager calls. provide needs a connected device, an accepted
 * product code (A9, BE, CH or D6) and a non-empty cached token. It then returns the token with the
 * SecretProvider app id, using the serial as the user id. There is no account fallback, and
 * provideRttCredential gives nothing.
 */
package link.zhidou.free.talk.ble;

import android.annotation.SuppressLint;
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

public class TwsCredentialProvider implements CredentialProvider {

	/**
	 * Type string that scopes every device, token and login lookup here to "tws".
	 */
	private String ACCEPTABLE_TYPE = "tws";
	private final static String TAG = TwsCredentialProvider.class.getSimpleName();

	@SuppressLint("StaticFieldLeak")
	private static TwsCredentialProvider INSTANCE;
	private final Context context;

	private TwsCredentialProvider() {
		// context is null if both reflective lookups in currentApplication fail.
		context = currentApplication();
	}

	/**
	 * Tries ActivityThread.currentApplication, then AppGlobals.getInitialApplication, swallowing
	 * every exception, so null is possible.
	 */
	private static final Application currentApplication() {
		Application application = null;

		// 方法一
		try {
			Class<?> atClass = Class.forName("android.app.ActivityThread");
			Method _currentApplication = atClass.getDeclaredMethod("currentApplication");
			_currentApplication.setAccessible(true);
			application = (Application) _currentApplication.invoke(null);
		} catch (Exception ignored) {
		}

		if (application != null)
			return application;

		// 方法二
		try {
			Class<?> atClass = Class.forName("android.app.AppGlobals");
			Method _currentApplication = atClass.getDeclaredMethod("getInitialApplication");
			_currentApplication.setAccessible(true);
			application = (Application) _currentApplication.invoke(null);
		} catch (Exception ignored) {
		}

		return application;
	}

	/**
	 * The first call creates the instance under the class lock; later calls return it without
	 * locking.
	 */
	public static final TwsCredentialProvider get() {
		if (INSTANCE == null) {
			synchronized (TwsCredentialProvider.class) {
				if (INSTANCE == null)
					INSTANCE = new TwsCredentialProvider();
			}
		}
		return INSTANCE;
	}

	/**
	 * Clears the cached tws token for sn, only for the product codes A9, BE, CH and D6.
	 */
	public final void clearAccessToken(String productCode, String sn) {
		if (!"A9".equals(productCode) &&
				!"BE".equals(productCode) &&
				!"CH".equals(productCode) &&
				!"D6".equals(productCode)) return;

		DataManager
				.from(context)
				.clearDeviceToken(ACCEPTABLE_TYPE, sn);
	}

	@Override
	public DeviceLoginResp getDeviceLoginResp() {
		BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType(ACCEPTABLE_TYPE);
		if (device == null) {
			LogUtils.w(TAG, "device is null");
			return null;
		}
		String mac = device.getAddress();
		String sn = Util.mac2Sn(mac);
		return DataManager.from(context).deviceLoginFromCache(ACCEPTABLE_TYPE, sn);
	}

	@Override
	public Credential provide(String productCode) {
		// With no connected tws device there is no credential; there is no account-based key.
		BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType(ACCEPTABLE_TYPE);
		if (device == null) {
			LogUtils.w(TAG, "device is null");
			return null;
		}
		// The product code is checked only after a device is found, so a missing device logs a
		// warning even for unsupported codes.
		if (!"A9".equals(productCode) &&
				!"BE".equals(productCode) &&
				!"CH".equals(productCode) &&
				!"D6".equals(productCode)) return null;

		String mac = device.getAddress();
		// The serial both keys the token lookup and becomes the credential's user id.
		String sn = Util.mac2Sn(mac);

		String token = DataManager
				.from(context)
				.deviceToken(ACCEPTABLE_TYPE, sn);
		if (TextUtils.isEmpty(token)) {
			LogUtils.w(TAG, "token is null");
			return null;
		}

		Credential credential = new Credential();
		credential.setAppId(SecretProvider.getAppId(context));
		credential.setToken(token);
		credential.setUserId(sn);

		return credential;
	}

	@Override
	public Credential provideRttCredential(String productCode) {
		// The tws type offers no RTT credential; every call returns null.
		return null;
	}
}
