/*
 * Runs device login for connected Bluetooth devices and reports start, failure and success to
 * registered listeners. On creation, the single instance registers itself with the device
 * delegate. After that, each connection triggers startDeviceLogin, and a key press more than five
 * seconds after the last attempt retries when no cached login exists. startDeviceLogin lets only
 * one request run at a time through isBusy, logs in with the serial derived from the MAC, and
 * delivers the result on the main thread. Listener changes are posted to the main thread, and a
 * new listener is first sent the cached logins of connected tws, bs and kb devices.
 */
package link.zhidou.free.talk.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.android.schedulers.AndroidSchedulers;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdlibrary.ref.ComparableWeakRef;

public class LoginManager {

	private final static String TAG = LoginManager.class.getSimpleName();

	private static LoginManager INSTANCE;
	/**
	 * Listeners are held weakly. Entries whose referent has been collected are skipped when
	 * notifying. The list is changed only inside runnables posted to mUiHandler.
	 */
	private final List<ComparableWeakRef<OnDeviceLoginStateCallback>> mOnDeviceLoginStateCallbacks = new ArrayList<>();
	private Handler mUiHandler = new Handler(Looper.getMainLooper());

	private LoginManager() {
		// Registering in the constructor means connection and key events start driving logins as
		// soon as getInstance first runs.
		MApp.getDeviceDelegate().registerDeviceStateCallback(mOnDeviceStateCallback);
	}

	public static final LoginManager getInstance() {
		if (INSTANCE == null) {
			synchronized (LoginManager.class) {
				if (INSTANCE == null)
					INSTANCE = new LoginManager();
			}
		}
		return INSTANCE;
	}

	private void log(String message) {
		LogUtils.d(TAG, message);
	}

	private OnDeviceStateCallback mOnDeviceStateCallback = new OnDeviceStateCallback() {

		// Time of the last login attempt started by this callback, shared by the connect and
		// key-down paths.
		private long prevRLoginTime = 0L;

		@Override
		public void onDeviceNotFound(String productCode, Cause cause) {
		}

		@Override
		public void onDeviceConnected(String productCode, BluetoothDevice device) {
			// A connection resets the timer, so key presses within the next five seconds do not
			// start a second login.
			prevRLoginTime = System.currentTimeMillis();
			startDeviceLogin(productCode);
		}

		@Override
		public void onDeviceDisConnected(String productCode, BluetoothDevice device) {
		}

		@Override
		public boolean onDeviceKeyDown(String productCode, int keyCode) {
			// Example: a key press 3000 ms after the last attempt is ignored. At 6000 ms with no
			// cached login, it starts a login and resets the timer. It always returns false, so
			// the key event keeps dispatching.
			if (System.currentTimeMillis() - prevRLoginTime < 5000) {
				return false;
			}

			if (!isDeviceLoggedIn(productCode)) {
				prevRLoginTime = System.currentTimeMillis();
				startDeviceLogin(productCode);
			}
			return false;
		}
	};

	private void notifyLoginStart(String productCode, BluetoothDevice device) {
		for (final ComparableWeakRef<OnDeviceLoginStateCallback> refs : mOnDeviceLoginStateCallbacks) {
			// Null entries and collected referents are skipped rather than removed.
			if (refs == null || refs.get() == null) continue;
			refs.get().onDeviceLoginStart(productCode, device);
		}
	}

	private void notifyLoginFailed(String productCode, BluetoothDevice device, Throwable throwable) {
		for (final ComparableWeakRef<OnDeviceLoginStateCallback> refs : mOnDeviceLoginStateCallbacks) {
			if (refs == null || refs.get() == null) continue;
			refs.get().onDeviceLoginFailed(productCode, device, throwable);
		}
	}

	private void notifyLoginSuccess(String productCode, BluetoothDevice device, DeviceLoginResp resp) {
		for (final ComparableWeakRef<OnDeviceLoginStateCallback> refs : mOnDeviceLoginStateCallbacks) {
			if (refs == null || refs.get() == null) continue;
			refs.get().onDeviceLoginSuccess(productCode, device, resp);
		}
	}

	/**
	 * True only when a device of this type is connected and has a cached login.
	 */
	public final boolean isDeviceReady(String productCode) {
		BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType(productCode);
		return device != null && isDeviceLoggedIn(productCode);
	}

	public final DeviceLoginResp getDeviceLoginResp() {
		return getDeviceLoginResp("kb");
	}

	public final DeviceLoginResp getDeviceLoginResp(String productCode) {
		BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType(productCode);
		if (device == null) return null;
		String mac = device.getAddress();
		String sn = Util.mac2Sn(mac);
		// Returns null when no device of this type is connected; otherwise it looks up the cached
		// login under the serial derived from the MAC.
		return DataManager.from(MApp.get()).deviceLoginFromCache(productCode, sn);
	}

	public final boolean isDeviceLoggedIn(String productCode) {
		BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType(productCode);
		if (device == null) return false;
		String mac = device.getAddress();
		String sn = Util.mac2Sn(mac);
		// A cached login for the device's serial is what counts as logged in.
		return DataManager.from(MApp.get()).deviceLoginFromCache(productCode, sn) != null;
	}

	public final boolean isDeviceLoggedIn() {
		return isDeviceLoggedIn("kb");
	}

	public final static String ACTION_DEVICE_DOG_TOKEN_CHANNEL_CHANGED = "link.zhidou.appdata.ACTION_DEVICE_DOG_TOKEN_CHANNEL_CHANGED";

	/**
	 * Preference key holding the channel reported by the last kb login.
	 */
	public final static String PREF_DEVICE_CHANNEL = "pref_device_channel";


	/**
	 * The new channel is stored before the comparison, so the next call compares against it.
	 * Example: stored "" and new "x" broadcasts; stored "x" and new "x" does not.
	 */
	private void notifyChannelChanged(DeviceLoginResp resp) {
		String channelStored = getCachedDeviceTokenChannel();

		String channelNew = resp.getChannel();
		//cache the new channel
		SPUtils.putString(BaseApp.getContext(), PREF_DEVICE_CHANNEL, channelNew);

		if (!TextUtils.isEmpty(channelStored) && channelStored.equals(channelNew))
			return;

		MApp
				.get()
				.sendBroadcast(new Intent(ACTION_DEVICE_DOG_TOKEN_CHANNEL_CHANGED));
	}

	public String getCachedDeviceTokenChannel() {
		return SPUtils.getString(BaseApp.getContext(), PREF_DEVICE_CHANNEL, "");
	}

	/**
	 * Replays cached logins for tws, bs and kb. Only kb also refreshes the channel, and a kb
	 * device with no cached login gets a fresh login instead of a success callback.
	 */
	private void postInitialLoginStatus(OnDeviceLoginStateCallback callback) {
		BluetoothDevice twsDevice = MApp.getDeviceDelegate().getConnectedDeviceByType("tws");
		if (twsDevice != null) {
			DeviceLoginResp twsResp = DataManager
					.from(MApp.get())
					.deviceLoginFromCache("tws", Util.mac2Sn(twsDevice.getAddress()));
			if (twsResp != null) {
				callback.onDeviceLoginSuccess("tws", twsDevice, twsResp);
			}
		}

		BluetoothDevice btsDevice = MApp.getDeviceDelegate().getConnectedDeviceByType("bs");
		if (btsDevice != null) {
			DeviceLoginResp btsResp = DataManager
					.from(MApp.get())
					.deviceLoginFromCache("bs", Util.mac2Sn(btsDevice.getAddress()));
			if (btsResp != null) {
				callback.onDeviceLoginSuccess("bs", btsDevice, btsResp);
			}
		}

		BluetoothDevice kbDevice = MApp.getDeviceDelegate().getConnectedDeviceByType("kb");
		if (kbDevice != null) {
			DeviceLoginResp kbResp = DataManager
					.from(MApp.get())
					.deviceLoginFromCache("kb", Util.mac2Sn(kbDevice.getAddress()));
			if (kbResp != null) {
				notifyChannelChanged(kbResp);
				callback.onDeviceLoginSuccess("kb", kbDevice, kbResp);
			} else {
				// This runs before the listener is added, so it misses onDeviceLoginStart. The
				// result arrives later on the main thread and does reach it. If a login is already
				// pending, nothing starts.
				startDeviceLogin("kb");
			}
		}
	}

	/**
	 * Logs the connected device of this type in by its serial (the MAC without colons), one
	 * attempt at a time. Without a connected device there is nothing to log in.
	 */
	public final void startDeviceLogin(String productCode) {
		BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType(productCode);
		// compareAndSet claims the busy flag. Any call made while a request is pending returns
		// without action, whatever its product code, because the flag is shared.
		if (device == null || !isBusy.compareAndSet(false, true)) return;
		notifyLoginStart(productCode, device);
		DataManager.from(MApp.get()).deviceLogin(productCode, Util.mac2Sn(device.getAddress()))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((resp, throwable) -> {
					// The flag is released before listeners are notified, so a listener may start
					// another login from its callback.
					isBusy.set(false);
					if (throwable != null) {
						LogUtils.e(TAG, "startDeviceLogin " + productCode + " failed", throwable);
						notifyLoginFailed(productCode, device, throwable);
						return;
					}
					// Channel tracking and its broadcast apply only to kb logins.
					if ("kb".equals(productCode)) notifyChannelChanged(resp);
					notifyLoginSuccess(productCode, device, resp);
				});
	}

	public final void registerDeviceLoginStateCallback(OnDeviceLoginStateCallback callback) {
		mUiHandler.post(() -> {
			log("registerDeviceLoginStateCallback");
			final ComparableWeakRef<OnDeviceLoginStateCallback> update = new ComparableWeakRef<>(callback);
			// When the list already holds an equal reference, nothing is replayed or added.
			if (!mOnDeviceLoginStateCallbacks.contains(update)) {
				postInitialLoginStatus(callback);
				mOnDeviceLoginStateCallbacks.add(update);
			}
		});
	}

	public final void unRegisterDeviceLoginStateCallback(OnDeviceLoginStateCallback callback) {
		mUiHandler.post(() -> {
			log("unRegisterDeviceLoginStateCallback");
			mOnDeviceLoginStateCallbacks.remove(new ComparableWeakRef<>(callback));
		});
	}

	/**
	 * One flag for all product codes, so logins of different types cannot overlap.
	 */
	AtomicBoolean isBusy = new AtomicBoolean(false);
}
