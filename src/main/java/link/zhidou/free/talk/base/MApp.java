package link.zhidou.free.talk.base;

import android.bluetooth.BluetoothDevice;

import io.reactivex.schedulers.Schedulers;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ble.DeviceDelegate;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.call.CallManager;
import link.zhidou.translate.engine.OfflineManager;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.zdlibrary.pref.SPUtils;

/**
 * The app's Application: the process-wide Context, the build's flavour and the start-up of the
 * app's long-lived parts, which waits for the user's consent on the start screen.
 */
public class MApp extends BaseApp implements OnDeviceLoginStateCallback {

    public static final String FLAVOUR_FREE_TALK = "free.talk";
    public static final String FLAVOUR_BTRANSLATOR = "btranslator";
    public static final String FLAVOUR_LCG = "lcg";
    public static final String FLAVOUR_VOICE = "voice";
    /**
     * A system property of this name, when set, overrides the flavour resource (the start command
     * passes it to pick a flavour).
     */
    public static final String PROPERTY_FLAVOUR = "app.flavour";

    private static final String KEY_PRIVACY_AGREED = "mapp_privacy_agreed";

    /**
     * True while a Huawei/Honor build keeps the device service in the foreground.
     */
    public static boolean huaweiForeground = false;

    private static DeviceDelegate sDeviceDelegate;

    private boolean mStarted = false;

    public static MApp get() {
        return (MApp) sApplication;
    }

    /**
     * The one link to the device service; tryInit in the start-up starts and binds it.
     */
    public static synchronized DeviceDelegate getDeviceDelegate() {
        if (sDeviceDelegate == null) {
            sDeviceDelegate = new DeviceDelegate();
        }
        return sDeviceDelegate;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isPrivacyAgreed()) {
            startUp();
        }
    }

    /**
     * free.talk, btranslator, lcg or voice: the string resource app_flavour, unless the system
     * property app.flavour is set.
     */
    public String getFlavour() {
        String flavour = System.getProperty(PROPERTY_FLAVOUR);
        return flavour != null && !flavour.isEmpty() ? flavour : getString(R.string.app_flavour);
    }

    public boolean isPrivacyAgreed() {
        return SPUtils.getBoolean(this, KEY_PRIVACY_AGREED, false);
    }

    /**
     * Stores the consent and starts what waited for it.
     */
    public void agreePrivacy() {
        SPUtils.putBoolean(this, KEY_PRIVACY_AGREED, true);
        startUp();
    }

    /**
     * Runs once per process: the data layer, the engine configs and offline packs, the device
     * service, the card's state and the call signalling.
     */
    private void startUp() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        DataManager.from(this);
        PolicyManager.from(this).initConfig()
                .subscribeOn(Schedulers.io())
                .subscribe((err, t) -> {
                    if (t != null) {
                        loge("initConfig err: ", t);
                    } else {
                        log("initConfig: " + err);
                    }
                });
        // The translator is booted here, so that the card key's first press translates; booting
        // needs an account or a card logged in, so it is tried again when either logs in.
        Translator.from(this).bootQuietly();
        DataManager.from(this).listenLogin(() -> Translator.from(this).bootQuietly());
        LoginManager.getInstance().registerDeviceLoginStateCallback(this);
        OfflineManager.from(this).activateOfflineEngineAfterDownloaded();
        getDeviceDelegate().tryInit();
        // Registers itself with the device delegate, so card frames are tracked from the start.
        CardManager.getInstance();
        CallManager.getInstance().start();
    }

    @Override
    public void onDeviceLoginSuccess(String productCode, BluetoothDevice device, DeviceLoginResp loginResp) {
        Translator.from(this).bootQuietly();
    }
}
