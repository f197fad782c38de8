/*
 * Supplies translation-engine credentials for the "kb" device type from tokens cached by
 * DataManager, and clears those tokens on request. One lazily created instance holds the
 * Application context, which it finds through reflection, and passes it to every DataManager call
 * along with the type "kb". provide and provideRttCredential first work out a key and then check
 * the product code. The key is the cached account user id, or loggedInCardSn when there is no
 * account; that method needs a connected kb device and a cached login from getDeviceLoginResp.
 * Each credential pairs the token with the app id from SecretProvider and the key as its user id.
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
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.secret.SecretProvider;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.zdlibrary.log.LogUtils;

/**
 * Credential provider for the "kb" type. Tokens are keyed by the logged-in user id from the login
 * cache, or, without an account, by the serial of the logged-in card. Only product codes A9, BE, CH and D6 are served; any other code
 * gets null or no action.
 */
public class KbCredentialProvider implements CredentialProvider {

	/**
	 * Type string passed to both DataManager and the device delegate, so every token, login and
	 * device lookup here is scoped to "kb".
	 */
	private String ACCEPTABLE_TYPE = "kb";
	private final static String TAG = KbCredentialProvider.class.getSimpleName();

	/**
	 * The static instance holds only what currentApplication returns, an Application object that
	 * lives for the whole process.
	 */
	@SuppressLint("StaticFieldLeak")
	private static KbCredentialProvider INSTANCE;
	private final Context context;

	private KbCredentialProvider() {
		// If both reflective lookups fail, context stays null and is passed to DataManager.from as
		// null.
		context = currentApplication();
	}

	/**
	 * Reaches the process Application through hidden framework methods:
	 * ActivityThread.currentApplication first, then AppGlobals.getInitialApplication. Every
	 * exception is swallowed, so the result can be null.
	 */
	private static final Application currentApplication() {
		Application application = null;

		// 方法一
		try {
			Class<?> atClass = Class.forName("android.app.ActivityThread");
			Method _currentApplication = atClass.getDeclaredMethod("currentApplication");
			// setAccessible lets invoke reach a method that is not public; invoke(null) works
			// because the target method is static.
			_currentApplication.setAccessible(true);
			application = (Application) _currentApplication.invoke(null);
		} catch (Exception ignored) {
		}

		// The AppGlobals route runs only when the ActivityThread route produced nothing.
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

	public static final KbCredentialProvider get() {
		return get(false);
		}

	/**
	 * The flag is never read, so both overloads behave the same. The first call creates the
	 * instance under the class lock, and later calls return it without locking.
	 */
	public static final KbCredentialProvider get(boolean ignore) {
		if (INSTANCE == null) {
			synchronized (KbCredentialProvider.class) {
				if (INSTANCE == null)
					INSTANCE = new KbCredentialProvider();
			}
		}
		return INSTANCE;
	}

	/**
	 * Removes the cached device token stored under sn. Unsupported product codes return before
	 * DataManager is touched.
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

	/**
	 * Same product-code gate as clearAccessToken, but it clears the RTT token for sn.
	 */
	public final void clearRttToken(String productCode, String sn) {
		if (!"A9".equals(productCode) &&
				!"BE".equals(productCode) &&
				!"CH".equals(productCode) &&
				!"D6".equals(productCode)) return;

		DataManager
				.from(context)
				.clearRttToken(ACCEPTABLE_TYPE, sn);
	}

	/**
	 * Converts the connected kb device's MAC to a serial with Util.mac2Sn and reads the cached
	 * login under that serial. With no connected device, it logs a warning and returns null.
	 */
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
		LoginConfig config = DataManager
				.from(MApp.get())
				.loginCache();
		// An account login wins: the card serial is looked up only when loginCache returns null.
		String key = config != null ? "" + config.userId : loggedInCardSn();
		// A null key means there is neither an account nor a logged-in card, so no token lookup is
		// tried.
		if (key == null) return null;
		if (!"A9".equals(productCode) &&
				!"BE".equals(productCode) &&
				!"CH".equals(productCode) &&
				!"D6".equals(productCode)) return null;

		String token = DataManager
				.from(context)
				.deviceToken(ACCEPTABLE_TYPE, key);
		// TextUtils.isEmpty treats null and "" alike, so a cleared token and a missing one both
		// give null.
		if (TextUtils.isEmpty(token)) {
			LogUtils.w(TAG, "provide token is null");
			return null;
		}

		Credential credential = new Credential();
		credential.setAppId(SecretProvider.getAppId(context));
		credential.setToken(token);
		credential.setUserId(key);

		return credential;
	}

	@Override
	public Credential provideRtCredential(String productCode) {
		LoginConfig config = DataManager
				.from(MApp.get())
				.loginCache();
		// Unlike provide and provideRttCredential, the real-time token requires an account and
		// never falls back to the card serial.
		if (config == null) return null;
		if (!"A9".equals(productCode) &&
				!"BE".equals(productCode) &&
				!"CH".equals(productCode) &&
				!"D6".equals(productCode)) return null;

		String token = DataManager
				.from(context)
				.rtToken(ACCEPTABLE_TYPE, "" + config.userId);
		if (TextUtils.isEmpty(token)) {
			LogUtils.w(TAG, "provideRtCredential token is null");
			return null;
		}

		Credential credential = new Credential();
		credential.setAppId(SecretProvider.getAppId(context));
		credential.setToken(token);
		credential.setUserId("" + config.userId);

		return credential;
	}

	@Override
	public Credential provideRttCredential(String productCode) {
		LoginConfig config = DataManager
				.from(MApp.get())
				.loginCache();
		// Same key rule as provide: the account user id first, else the logged-in card serial.
		String key = config != null ? "" + config.userId : loggedInCardSn();
		if (key == null) return null;
		if (!"A9".equals(productCode) &&
				!"BE".equals(productCode) &&
				!"CH".equals(productCode) &&
				!"D6".equals(productCode)) return null;

		String token = DataManager
				.from(context)
				.rttToken(ACCEPTABLE_TYPE, key);
		if (TextUtils.isEmpty(token)) {
			LogUtils.w(TAG, "provideRttCredential token is null");
			return null;
		}

		Credential credential = new Credential();
		credential.setAppId(SecretProvider.getAppId(context));
		credential.setToken(token);
		credential.setUserId(key);

		return credential;
	}

	/**
	 * Without an account, the serial of the connected card that is logged in keys its tokens.
	 */
	private String loggedInCardSn() {
		BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType(ACCEPTABLE_TYPE);
		// Both checks must pass. For example, a connected card that has no cached login gives
		// null, and so does no connected card at all.
		return device == null || getDeviceLoginResp() == null ? null : Util.mac2Sn(device.getAddress());
	}

	public void setBluetoothDevice(BluetoothDevice device) {
	}
}
