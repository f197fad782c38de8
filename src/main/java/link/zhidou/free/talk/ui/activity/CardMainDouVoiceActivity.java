package link.zhidou.free.talk.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import home.CardMeFragment;
import home.HomeCardFilesFragment;
import home.HomeFunctionsFragment;
import home.RealtimeTranscribeFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.databinding.ActivityCardMainDouVoiceBinding;
import link.zhidou.free.talk.ui.activity.convert.BaseSttConvertActivity;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.zdlibrary.string.StringUtil;

/**
 * Main screen of the DouVoice flavour: the card's recordings, realtime transcription, translation
 * (call and cross-app) and the "me" page as tabs, with the card's connection, battery and storage
 * in the header.
 * A recording is converted through startConvert of the base class.
 */
public class CardMainDouVoiceActivity extends BaseSttConvertActivity<ActivityCardMainDouVoiceBinding> implements View.OnClickListener {

    private static final int TAB_HOME = 0;
    private static final int TAB_REALTIME = 1;
    private static final int TAB_FUNCTIONS = 2;
    private static final int TAB_ME = 3;

    private final BaseHomeFragment<?>[] mFragments = new BaseHomeFragment<?>[4];
    private int mCurrentTab = -1;
    private final CardManager.OnCardStatusChangedListener mCardStatusListener = new CardMainDouVoiceCardStatusListener(this);
    private final Runnable mSameLineCountTask = new CardMainDouVoiceSameLineCountTask(this);
    /** The VIP expiry reminder is shown at most once per screen. */
    private boolean mVipDeadlineCheckPending = true;
    private Disposable mVipDeadlineDisposable;

    @Override
    public void initView() {
        super.initView();
        FrameLayout[] containers = containers();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < containers.length; i++) {
            Fragment existing = getSupportFragmentManager().findFragmentById(containers[i].getId());
            mFragments[i] = existing instanceof BaseHomeFragment ? (BaseHomeFragment<?>) existing : newFragment(i);
            if (existing == null) {
                ft.add(containers[i].getId(), mFragments[i]);
            }
        }
        ft.commitNow();
        mBinding.tvCardHome.setText(R.string.card_main_tab_files);
        mBinding.tvCardRealtimeTrans.setText(R.string.card_main_tab_realtime);
        mBinding.tvTranslate.setText(R.string.card_main_tab_functions);
        mBinding.tvMe.setText(R.string.main_tab_me);
        mBinding.vLoading.setVisibility(View.GONE);
        CardManager manager = CardManager.getInstance();
        manager.addListener(mCardStatusListener);
        onCardConnectStatusChanged(this, manager.isCardConnected());
        mBinding.getRoot().post(mSameLineCountTask);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tabs' views are made when the screen starts, so the first tab is selected here.
        if (mCurrentTab < 0) {
            selectTab(TAB_HOME);
        }
    }

    @Override
    public void initListener() {
        mBinding.tvCardHome.setOnClickListener(this);
        mBinding.tvCardRealtimeTrans.setOnClickListener(this);
        mBinding.tvTranslate.setOnClickListener(this);
        mBinding.tvMe.setOnClickListener(this);
        mBinding.clytConnectState.setOnClickListener(this);
        mBinding.ivConnectStateMore.setOnClickListener(this);
    }

    private FrameLayout[] containers() {
        return new FrameLayout[]{mBinding.fragCardHome, mBinding.fragRealtimeTrans, mBinding.fragTranslate, mBinding.fragCardMe};
    }

    private TextView[] tabs() {
        return new TextView[]{mBinding.tvCardHome, mBinding.tvCardRealtimeTrans, mBinding.tvTranslate, mBinding.tvMe};
    }

    private static BaseHomeFragment<?> newFragment(int tab) {
        switch (tab) {
            case TAB_REALTIME:
                return new RealtimeTranscribeFragment();
            case TAB_FUNCTIONS:
                return new HomeFunctionsFragment();
            case TAB_ME:
                return new CardMeFragment();
            default:
                return new HomeCardFilesFragment();
        }
    }

    private void selectTab(int tab) {
        if (tab == mCurrentTab) {
            return;
        }
        // A tab that is busy (recording, transferring) keeps the screen.
        if (mCurrentTab >= 0 && mFragments[mCurrentTab] != null && mFragments[mCurrentTab].isBusy()) {
            return;
        }
        int previous = mCurrentTab;
        mCurrentTab = tab;
        FrameLayout[] containers = containers();
        TextView[] tabs = tabs();
        for (int i = 0; i < containers.length; i++) {
            containers[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
            tabs[i].setSelected(i == tab);
        }
        if (previous >= 0 && mFragments[previous] != null) {
            mFragments[previous].onSelectStateChanged(false);
        }
        if (mFragments[tab] != null) {
            mFragments[tab].onSelectStateChanged(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (mBinding.tvCardHome == v) {
            selectTab(TAB_HOME);
        } else if (mBinding.tvCardRealtimeTrans == v) {
            selectTab(TAB_REALTIME);
        } else if (mBinding.tvTranslate == v) {
            selectTab(TAB_FUNCTIONS);
        } else if (mBinding.tvMe == v) {
            selectTab(TAB_ME);
        } else if (mBinding.clytConnectState == v || mBinding.ivConnectStateMore == v) {
            if (CardManager.getInstance().isCardConnected()) {
                CardConnectActivity.startSelf(this);
            } else {
                connectDevice();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVipDeadlineCheckPending && DataManager.from(MApp.get()).isLoggedIn()) {
            if (mVipDeadlineDisposable != null) {
                mVipDeadlineDisposable.dispose();
            }
            DataManager.from(MApp.get()).subscriptions2()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CardMainDouVoiceVipExpiryCallback(this));
        }
    }

    @Override
    public void onDestroy() {
        CardManager.getInstance().removeListener(mCardStatusListener);
        if (mVipDeadlineDisposable != null) {
            mVipDeadlineDisposable.dispose();
        }
        if (mBinding != null) {
            mBinding.getRoot().removeCallbacks(mSameLineCountTask);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mCurrentTab >= 0 && mFragments[mCurrentTab] != null && mFragments[mCurrentTab].onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Upload and conversion progress of startConvert goes to every tab; the recordings tab shows
     * it.
     */
    @Override
    public void onStart(SttConvertUtils.RecordInfo recordInfo, Disposable disposable) {
        super.onStart(recordInfo, disposable);
        for (BaseHomeFragment<?> fragment : mFragments) {
            fragment.onStartUpload(recordInfo);
        }
    }

    @Override
    public void uploadProgress(SttConvertUtils.RecordInfo recordInfo, double per) {
        for (BaseHomeFragment<?> fragment : mFragments) {
            fragment.uploadProgress(recordInfo, per);
        }
    }

    @Override
    public void onError(SttConvertUtils.RecordInfo recordInfo, Throwable t) {
        super.onError(recordInfo, t);
        for (BaseHomeFragment<?> fragment : mFragments) {
            fragment.onStartConvertError(recordInfo, t);
        }
    }

    @Override
    public void onComplete(SttConvertUtils.RecordInfo recordInfo) {
        super.onComplete(recordInfo);
        for (BaseHomeFragment<?> fragment : mFragments) {
            fragment.onStartConvertComplete(recordInfo);
        }
    }

    @Override
    public void onDeviceLoginSucceededHook(String deviceId, BluetoothDevice device, DeviceLoginResp loginResp) {
    }

    @Override
    public void onDeviceLoginFailedHook(String deviceId, BluetoothDevice device, Throwable e) {
    }

    @Override
    public void onDeviceDisconnectedHook(String deviceId, BluetoothDevice device) {
    }

    /**
     * Header: connection text and dot, battery level and charging state, free and total storage
     * (reported in units of 8192 bytes); -1 fields are not reported yet and leave the view as it
     * is.
     */
    public static void updateCardStatus(CardMainDouVoiceActivity activity, CardManager.Status status) {
        activity.runOnUiThread(() -> {
            if (status.battery != -1) {
                activity.mBinding.vConnectStateBattery.setBatteryLevel(status.battery * 10);
            }
            if (status.batteryStatus != -1) {
                activity.mBinding.vConnectStateBattery.setBatteryStatus(status.batteryStatus == 1 ? 2 : status.batteryStatus == 2 ? 5 : 4);
            }
            if (status.totalSpace != -1) {
                activity.mBinding.tvConnectStateStorage.setText(StringUtil.getStorageSize(status.freeSpace * 8192L)
                        + "/" + StringUtil.getStorageSize(status.totalSpace * 8192L));
            }
        });
    }

    public static void onCardConnectStatusChanged(CardMainDouVoiceActivity activity, boolean connected) {
        activity.runOnUiThread(() -> {
            activity.mBinding.tvConnectState.setText(connected ? R.string.card_main_connected : R.string.common_device_not_connected);
            activity.mBinding.ivConnectStateDot.setSelected(connected);
            activity.mBinding.vConnectStateBattery.setVisibility(connected ? View.VISIBLE : View.GONE);
            activity.mBinding.tvConnectStateStorage.setVisibility(connected ? View.VISIBLE : View.GONE);
            if (connected) {
                updateCardStatus(activity, CardManager.getInstance().status);
            }
        });
    }

    public static Runnable sameLineCountTask(CardMainDouVoiceActivity activity) {
        return activity.mSameLineCountTask;
    }

    public static ActivityCardMainDouVoiceBinding bindingForRemoveCallbacks(CardMainDouVoiceActivity activity) {
        return activity.mBinding;
    }

    public static ActivityCardMainDouVoiceBinding bindingForPost(CardMainDouVoiceActivity activity) {
        return activity.mBinding;
    }

    public static ActivityCardMainDouVoiceBinding bindingForHomeTitle(CardMainDouVoiceActivity activity) {
        return activity.mBinding;
    }

    public static ActivityCardMainDouVoiceBinding bindingForRealtimeTitle(CardMainDouVoiceActivity activity) {
        return activity.mBinding;
    }

    public static ActivityCardMainDouVoiceBinding bindingForTranslateTitle(CardMainDouVoiceActivity activity) {
        return activity.mBinding;
    }

    public static ActivityCardMainDouVoiceBinding bindingForMeTitle(CardMainDouVoiceActivity activity) {
        return activity.mBinding;
    }

    public static boolean isVipDeadlineCheckPending(CardMainDouVoiceActivity activity) {
        return activity.mVipDeadlineCheckPending;
    }

    public static void setVipDeadlineCheckPending(CardMainDouVoiceActivity activity, boolean pending) {
        activity.mVipDeadlineCheckPending = pending;
    }

    public static void setVipDeadlineDisposable(CardMainDouVoiceActivity activity, Disposable disposable) {
        activity.mVipDeadlineDisposable = disposable;
    }
}
