/*
 * Runs four tabs, each a BaseHomeFragment in its own container. One container is visible at a
 * time, and fragments are told when they are selected or deselected, including around onStop and
 * onStart. Subclasses supply the containers, tab views, fragments and header objects. initView
 * adds the fragments, registers the card listener and posts the same-line task, and onDestroy
 * undoes these. While the VIP check is pending and the user is logged in, onResume requests
 * subscriptions. Conversion callbacks from BaseSttConvertActivity go to every fragment.
 */
package link.zhidou.free.talk.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBinding;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ui.activity.convert.BaseSttConvertActivity;
import link.zhidou.free.talk.utils.SttConvertUtils;

/**
 * What the two card main screens (CardMainActivity, CardMainDouVoiceActivity) share: four tabs
 * of home fragments, the card's connection header, the once-per-screen VIP expiry reminder, and
 * startConvert's progress handed on to every tab. Each screen names its views and its pieces.
 */
public abstract class CardMainBaseActivity<T extends ViewBinding> extends BaseSttConvertActivity<T> implements View.OnClickListener {

    /**
     * These are indexes into mFragments, containers() and tabs(), so subclasses must return their
     * views in this order.
     */
    static final int TAB_HOME = 0;
    static final int TAB_REALTIME = 1;
    static final int TAB_FUNCTIONS = 2;
    static final int TAB_ME = 3;

    final BaseHomeFragment<?>[] mFragments = new BaseHomeFragment<?>[4];
    /**
     * Holds -1 until the first onStart selects TAB_HOME. After that it always holds 0 to 3.
     */
    int mCurrentTab = -1;
    /** The VIP expiry reminder is shown at most once per screen. */
    boolean mVipDeadlineCheckPending = true;
    Disposable mVipDeadlineDisposable;
    /**
     * Set only when onStop deselected the tab, so onStart reselects only in that case. A busy tab
     * that stayed selected is not reselected.
     */
    boolean mDeselectedOnStop;

    abstract FrameLayout[] containers();

    abstract TextView[] tabs();

    abstract BaseHomeFragment<?> newFragment(int tab);

    /** Tab titles and the loading view, set once the tabs' fragments are added. */
    abstract void initHeader();

    abstract CardManager.OnCardStatusChangedListener cardStatusListener();

    abstract Runnable sameLineCountTask();

    abstract void showCardConnected(boolean connected);

    abstract boolean isConnectStateView(View v);

    abstract SingleObserver<SubscriptionsResp2> vipExpiryCallback();

    @Override
    public void initView() {
        super.initView();
        FrameLayout[] containers = containers();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < containers.length; i++) {
            // After recreation, the fragment manager puts restored fragments back in their
            // containers. Reusing them keeps each container to a single fragment.
            Fragment existing = getSupportFragmentManager().findFragmentById(containers[i].getId());
            mFragments[i] = existing instanceof BaseHomeFragment ? (BaseHomeFragment<?>) existing : newFragment(i);
            if (existing == null) {
                ft.add(containers[i].getId(), mFragments[i]);
            }
        }
        // commitNow adds the fragments synchronously, so they are attached before initHeader runs
        // and before onStart selects a tab.
        ft.commitNow();
        initHeader();
        CardManager manager = CardManager.getInstance();
        manager.addListener(cardStatusListener());
        // The header is drawn once with the current state. Later changes arrive through the
        // registered listener.
        showCardConnected(manager.isCardConnected());
        // Posted to the root view, so the task runs on the main thread after initView returns.
        // onDestroy removes it through the same Runnable.
        mBinding.getRoot().post(sameLineCountTask());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tabs' views are made when the screen starts, so the first tab is selected here.
        if (mCurrentTab < 0) {
            selectTab(TAB_HOME);
        } else if (mDeselectedOnStop) {
            mDeselectedOnStop = false;
            mFragments[mCurrentTab].onSelectStateChanged(true);
        }
    }

    /**
     * While a screen covers the hub, its tab lets go of the card (the earphone screen follows the
     * card's recording itself), unless the tab is busy; it is selected again on return.
     */
    @Override
    public void onStop() {
        super.onStop();
        // A busy tab stays selected while the screen is hidden. mDeselectedOnStop stays false, so
        // onStart does not select it again.
        if (mCurrentTab >= 0 && mFragments[mCurrentTab] != null && !mFragments[mCurrentTab].isBusy()) {
            mDeselectedOnStop = true;
            mFragments[mCurrentTab].onSelectStateChanged(false);
        }
    }

    /** The tabs; each screen adds its header's views. */
    @Override
    public void initListener() {
        for (TextView tab : tabs()) {
            tab.setOnClickListener(this);
        }
    }

    private void selectTab(int tab) {
        // Pressing the current tab again does nothing.
        if (tab == mCurrentTab) {
            return;
        }
        // A tab that is busy (recording, transferring) keeps the screen.
        if (mCurrentTab >= 0 && mFragments[mCurrentTab] != null && mFragments[mCurrentTab].isBusy()) {
            return;
        }
        // The new tab is recorded and the views switched before the fragments hear of it. The old
        // tab is deselected before the new one is selected, so going from 0 to 2, fragment 0 gets
        // false and then fragment 2 gets true.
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
        TextView[] tabs = tabs();
        // Tab views are checked first. Only a view that is not a tab is tested as the
        // connect-state view.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
                return;
            }
        }
        if (isConnectStateView(v)) {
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
        // This runs on each resume while the flag is true and the user is logged in. A previous
        // request's disposable is disposed first. subscribe with an observer returns nothing, so
        // the disposable field is filled only through the observer's own code.
        if (mVipDeadlineCheckPending && DataManager.from(MApp.get()).isLoggedIn()) {
            if (mVipDeadlineDisposable != null) {
                mVipDeadlineDisposable.dispose();
            }
            DataManager.from(MApp.get()).subscriptions2()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(vipExpiryCallback());
        }
    }

    @Override
    public void onDestroy() {
        // cardStatusListener returns the same object each time, so this removes exactly the
        // listener added in initView.
        CardManager.getInstance().removeListener(cardStatusListener());
        if (mVipDeadlineDisposable != null) {
            mVipDeadlineDisposable.dispose();
        }
        if (mBinding != null) {
            // Removes the same-line task if it is still pending, so it does not run after the
            // screen is destroyed.
            mBinding.getRoot().removeCallbacks(sameLineCountTask());
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The current fragment gets the back press first. The activity handles it only when the
        // fragment returns false.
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
        // Every tab is told, not just the visible one. Each fragment decides whether to show the
        // progress.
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

    /**
     * Device login and disconnect events trigger nothing on these screens. The card's state comes
     * through the CardManager listener instead.
     */
    @Override
    public void onDeviceLoginSucceededHook(String deviceId, BluetoothDevice device, DeviceLoginResp loginResp) {
    }

    @Override
    public void onDeviceLoginFailedHook(String deviceId, BluetoothDevice device, Throwable e) {
    }

    @Override
    public void onDeviceDisconnectedHook(String deviceId, BluetoothDevice device) {
    }
}
