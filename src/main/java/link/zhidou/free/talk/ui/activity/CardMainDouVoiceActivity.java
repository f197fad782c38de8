/*
 * Supplies the DouVoice flavour's parts to CardMainBaseActivity: four tab containers and four tab
 * labels in matching order, a fragment for each tab, the header texts, and the card-status
 * listener and line-count task that the base asks for. Connection changes arrive through
 * showCardConnected and go to onCardConnectStatusChanged. That method redraws the connect text,
 * the dot and the visibility of battery and storage, and on connect reads CardManager's current
 * status into updateCardStatus. The public static helpers take an activity and read or write its
 * binding and VIP-deadline fields for any caller that holds the activity.
 */
package link.zhidou.free.talk.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import home.CardMeFragment;
import home.HomeCardFilesFragment;
import home.HomeFunctionsFragment;
import home.RealtimeTranscribeFragment;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.databinding.ActivityCardMainDouVoiceBinding;
import link.zhidou.zdlibrary.string.StringUtil;

/**
 * Main screen of the DouVoice flavour: the card's recordings, realtime transcription, translation
 * (call and cross-app) and the "me" page as tabs, with the card's connection, battery and storage
 * in the header.
 * A recording is converted through startConvert of the base class.
 */
public class CardMainDouVoiceActivity extends CardMainBaseActivity<ActivityCardMainDouVoiceBinding> {

    /**
     * Created once with this activity, so every call to cardStatusListener returns the same
     * instance.
     */
    private final CardManager.OnCardStatusChangedListener mCardStatusListener = new CardMainDouVoiceCardStatusListener(this);
    private final Runnable mSameLineCountTask = new CardMainDouVoiceSameLineCountTask(this);

    @Override
    FrameLayout[] containers() {
        // Same order as tabs(), so index i of both arrays belongs to one tab.
        return new FrameLayout[]{mBinding.fragCardHome, mBinding.fragRealtimeTrans, mBinding.fragTranslate, mBinding.fragCardMe};
    }

    @Override
    TextView[] tabs() {
        return new TextView[]{mBinding.tvCardHome, mBinding.tvCardRealtimeTrans, mBinding.tvTranslate, mBinding.tvMe};
    }

    @Override
    BaseHomeFragment<?> newFragment(int tab) {
        // Any tab value other than the three named ones, including the first tab, gets the card
        // files fragment.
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

    @Override
    void initHeader() {
        mBinding.tvCardHome.setText(R.string.card_main_tab_files);
        mBinding.tvCardRealtimeTrans.setText(R.string.card_main_tab_realtime);
        // The view named for translation carries the functions label, which matches the
        // HomeFunctionsFragment that TAB_FUNCTIONS creates.
        mBinding.tvTranslate.setText(R.string.card_main_tab_functions);
        mBinding.tvMe.setText(R.string.main_tab_me);
        mBinding.vLoading.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Both views send clicks to this activity; isConnectStateView is how they are recognised
        // there.
        mBinding.clytConnectState.setOnClickListener(this);
        mBinding.ivConnectStateMore.setOnClickListener(this);
    }

    @Override
    CardManager.OnCardStatusChangedListener cardStatusListener() {
        return mCardStatusListener;
    }

    @Override
    Runnable sameLineCountTask() {
        return mSameLineCountTask;
    }

    @Override
    void showCardConnected(boolean connected) {
        onCardConnectStatusChanged(this, connected);
    }

    @Override
    boolean isConnectStateView(View v) {
        return mBinding.clytConnectState == v || mBinding.ivConnectStateMore == v;
    }

    @Override
    SingleObserver<SubscriptionsResp2> vipExpiryCallback() {
        return new CardMainDouVoiceVipExpiryCallback(this);
    }

    /**
     * Header: connection text and dot, battery level and charging state, free and total storage
     * (reported in units of 8192 bytes); -1 fields are not reported yet and leave the view as it
     * is.
     */
    public static void updateCardStatus(CardMainDouVoiceActivity activity, CardManager.Status status) {
        // All view changes go through runOnUiThread, so this may be called from any thread.
        activity.runOnUiThread(() -> {
            if (status.battery != -1) {
                activity.mBinding.vConnectStateBattery.setBatteryLevel(status.battery);
            }
            if (status.batteryStatus != -1) {
                // Card value 1 becomes widget state 2, card value 2 becomes 5, and any other
                // reported value becomes 4.
                activity.mBinding.vConnectStateBattery.setBatteryStatus(status.batteryStatus == 1 ? 2 : status.batteryStatus == 2 ? 5 : 4);
            }
            // Only totalSpace is checked. The L suffix makes each product a long, so 1024 free and
            // 4096 total units pass 8388608 and 33554432 bytes to getStorageSize.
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
            // On connect the current status snapshot is drawn at once, so the header is not left
            // blank until the next card report; the nested runOnUiThread runs immediately because
            // this is already the UI thread.
            if (connected) {
                updateCardStatus(activity, CardManager.getInstance().status);
            }
        });
    }

    public static Runnable sameLineCountTask(CardMainDouVoiceActivity activity) {
        return activity.mSameLineCountTask;
    }

    /**
     * Each of these six binding accessors returns the same mBinding.
     */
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

    /**
     * The VIP deadline flag and disposable are fields of the base activity; these helpers read and
     * write them for the given activity.
     */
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
