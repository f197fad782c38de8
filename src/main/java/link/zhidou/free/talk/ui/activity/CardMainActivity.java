/*
 * Fills the shared card main screen with this layout's parts: four containers, their tab views,
 * one fragment per tab, and the listener, task and VIP callback objects. The base class drives
 * them. The static helpers act on the activity passed in. onCardConnectStatusChanged and
 * updateCardStatus redraw the header on the UI thread. The rest expose the binding, the same-line
 * task and the VIP check fields, so other classes in this package, such as the status listener and
 * the VIP callback made here, can reach them.
 */
package link.zhidou.free.talk.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import home.CardMeFragment;
import home.HomeCardFilesFragment;
import home.HomeFunctionsFragment2;
import home.RealtimeTranscribeFragment;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.databinding.ActivityCardMainBinding;

/**
 * Main screen of the card account flavour: the card's recordings, realtime transcription, the
 * function grid and the "me" page as tabs, with the card's connection and battery in the header.
 * A recording is converted through startConvert of the base class.
 */
public class CardMainActivity extends CardMainBaseActivity<ActivityCardMainBinding> {

    /**
     * Each is created once with the activity. That way the base class adds and removes the same
     * listener object, and posts and removes the same Runnable.
     */
    private final CardManager.OnCardStatusChangedListener mCardStatusListener = new CardMainCardStatusListener(this);
    private final Runnable mSameLineCountTask = new CardMainSameLineCountTask(this);

    @Override
    FrameLayout[] containers() {
        // The order must match tabs() and the TAB_ constants: index 0 is TAB_HOME, 1 TAB_REALTIME,
        // 2 TAB_FUNCTIONS and 3 TAB_ME. The base class keeps exactly four fragment slots.
        return new FrameLayout[]{mBinding.fragCardHome, mBinding.fragRealtimeTrans, mBinding.fragVoiceTrans, mBinding.fragCardMe};
    }

    @Override
    TextView[] tabs() {
        return new TextView[]{mBinding.tvCardHome, mBinding.tvCardRealtimeTrans, mBinding.tvCardVoiceTrans, mBinding.tvMe};
    }

    @Override
    BaseHomeFragment<?> newFragment(int tab) {
        // TAB_HOME and any other index fall to the default, the recordings fragment.
        switch (tab) {
            case TAB_REALTIME:
                return new RealtimeTranscribeFragment();
            case TAB_FUNCTIONS:
                return new HomeFunctionsFragment2();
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
        mBinding.tvCardVoiceTrans.setText(R.string.card_main_tab_functions);
        mBinding.tvMe.setText(R.string.main_tab_me);
        mBinding.vLoading.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The base class sets up tab clicks; here the header's connect area also goes to its
        // onClick. That opens the card screen when a card is connected and starts a device
        // connection otherwise.
        mBinding.clytConnectState.setOnClickListener(this);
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
        return mBinding.clytConnectState == v;
    }

    @Override
    SingleObserver<SubscriptionsResp2> vipExpiryCallback() {
        // A new observer is returned on each call, so every check in onResume gets its own.
        return new CardMainVipExpiryCallback(this);
    }

    /**
     * Header: connection text and dot, battery level and charging state; -1 fields are not
     * reported yet and leave the view as it is.
     */
    public static void updateCardStatus(CardMainActivity activity, CardManager.Status status) {
        activity.runOnUiThread(() -> {
            // Fields still at -1 are skipped, so the battery view keeps its last drawn value until
            // the card reports.
            if (status.battery != -1) {
                activity.mBinding.vConnectStateBattery.setBatteryLevel(status.battery);
            }
            if (status.batteryStatus != -1) {
                // Maps the card's charging code to the battery view's code: 1 becomes 2, 2 becomes
                // 5, and any other reported value, such as 0 or 3, becomes 4.
                activity.mBinding.vConnectStateBattery.setBatteryStatus(status.batteryStatus == 1 ? 2 : status.batteryStatus == 2 ? 5 : 4);
            }
        });
    }

    public static void onCardConnectStatusChanged(CardMainActivity activity, boolean connected) {
        activity.runOnUiThread(() -> {
            activity.mBinding.tvConnectState.setText(connected ? R.string.card_main_connected : R.string.common_device_not_connected);
            activity.mBinding.ivConnectStateDot.setSelected(connected);
            // The battery view is hidden while disconnected. It is filled only on connect, from
            // the shared status.
            activity.mBinding.vConnectStateBattery.setVisibility(connected ? View.VISIBLE : View.GONE);
            if (connected) {
                // Already on the UI thread here, so the nested runOnUiThread in updateCardStatus
                // runs its block at once.
                updateCardStatus(activity, CardManager.getInstance().status);
            }
        });
    }

    public static Runnable sameLineCountTask(CardMainActivity activity) {
        return activity.mSameLineCountTask;
    }

    /**
     * This helper and the five below it all return the same binding; only their names differ.
     */
    public static ActivityCardMainBinding bindingForRemoveCallbacks(CardMainActivity activity) {
        return activity.mBinding;
    }

    public static ActivityCardMainBinding bindingForPost(CardMainActivity activity) {
        return activity.mBinding;
    }

    public static ActivityCardMainBinding bindingForHomeTitle(CardMainActivity activity) {
        return activity.mBinding;
    }

    public static ActivityCardMainBinding bindingForRealtimeTitle(CardMainActivity activity) {
        return activity.mBinding;
    }

    public static ActivityCardMainBinding bindingForVoiceTitle(CardMainActivity activity) {
        return activity.mBinding;
    }

    public static ActivityCardMainBinding bindingForMeTitle(CardMainActivity activity) {
        return activity.mBinding;
    }

    /**
     * These let package code read and change the base class's VIP check state. Clearing the
     * pending flag stops the check in onResume.
     */
    public static boolean isVipDeadlineCheckPending(CardMainActivity activity) {
        return activity.mVipDeadlineCheckPending;
    }

    public static void setVipDeadlineCheckPending(CardMainActivity activity, boolean pending) {
        activity.mVipDeadlineCheckPending = pending;
    }

    public static void setVipDeadlineDisposable(CardMainActivity activity, Disposable disposable) {
        activity.mVipDeadlineDisposable = disposable;
    }
}
