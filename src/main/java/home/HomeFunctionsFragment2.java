/*
 * Wires each function tile on the home screen to a gate that must pass before the tile's action
 * runs. A click first needs a cached login, then a subscription check against the cached
 * subscription data. If that check fails, fresh subscription data is fetched and a
 * SubscriptionCallback2 decides the outcome. The two static helpers let that callback register its
 * Disposable and reuse the same check. Under the Arabic resource locale, each tile is also
 * re-anchored to the start edge.
 */
package home;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import common.FeatureKeys;
import common.ToastUtils;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.databinding.FragmentHomeFunctionsBinding;
import link.zhidou.free.talk.ui.activity.CameraTransActivity;
import link.zhidou.free.talk.ui.activity.CardCrossAppActivity;
import link.zhidou.free.talk.ui.activity.CardFreeTransActivity;
import link.zhidou.free.talk.ui.activity.CardFreeTransEarActivity;
import link.zhidou.free.talk.ui.activity.CardOfflineVoiceTransActivity;
import link.zhidou.free.talk.ui.activity.CardTxtTransActivity;
import link.zhidou.free.talk.ui.activity.CardVideoCallActivity;
import link.zhidou.free.talk.ui.activity.CardVoiceTransActivity;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.lcg.R;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.statusbar.WiredAndBleHeadSetView;

/**
 * <pre>
 *     @desc  功能首页
 * </pre>
 */
public class HomeFunctionsFragment2 extends BaseHomeFragment<FragmentHomeFunctionsBinding> {

    /**
     * 离线翻译在布局中的位置
     */
    public int offlineTransIndex;

    /**
     * Simultaneous translation Position in layout
     */
    public int simuTransIndex;

    /**
     * 耳机模式在布局中的位置
     */
    public int dEarModeIndex;

    /**
     * Call translation position in layout
     */
    public int callTransIndex;

    /**
     * Minimum subscription level for each tile. A negative level skips the subscription check
     * entirely, leaving only the login check. A level of 2 makes the callback show its upgrade
     * dialog when the user holds a lower paid level.
     */
    public final int levelOfflineTrans = 1;
    public final int levelCameraTrans = 1;
    public final int levelVoiceTrans = 1;
    public final int levelSimuTrans = 1;
    public final int levelTxtTrans = -1;
    public final int levelCallTrans = 2;
    public final int levelDEarMode = 1;
    /**
     * 交叉APP
     */
    public final int levelCrossApp = 1;

    /**
     * Bridge that lets SubscriptionCallback2 register its fetch Disposable through the fragment's
     * addDisposable.
     */
    public static void addDisposableFor(HomeFunctionsFragment2 fragment, Disposable disposable) {
        fragment.addDisposable(disposable);
    }

    /**
     * Bridge to the private checkSubscription, so a freshly fetched response is judged by the same
     * rule as the cached one.
     */
    public static boolean checkSubscriptionFor(HomeFunctionsFragment2 fragment, View view, int level, int category, SubscriptionsResp2 resp) {
        return fragment.checkSubscription(view, level, category, resp);
    }

    @Override
    public void initView(View v) {
        //Record the position of each function in the layout
        offlineTransIndex = mBinding.vContent.indexOfChild(mBinding.vOfflineTrans);
        // indexOfChild returns -1 when the tile is not a direct child of vContent.
        simuTransIndex = mBinding.vContent.indexOfChild(mBinding.vSimuTrans);
        dEarModeIndex = mBinding.vContent.indexOfChild(mBinding.vDEarMode);
        callTransIndex = mBinding.vContent.indexOfChild(mBinding.vCallTrans);

        // Every lambda passed as the listener runs only once access is granted, either at once
        // from cached data or later from SubscriptionCallback2.
        mBinding.vOfflineTrans.setOnClickListener(clickedView ->
                guardWithSubscription(clickedView, levelOfflineTrans, DataManager.SubscriptionType.OFFLINE.category,
                        target -> CardOfflineVoiceTransActivity.startSelf(requireActivity())));

        mBinding.vCameraTrans.setOnClickListener(clickedView ->
                guardWithSubscription(clickedView, levelCameraTrans, DataManager.SubscriptionType.ONLINE.category,
                        target -> CameraTransActivity.startSelf(requireActivity())));

        mBinding.vVoiceTrans.setOnClickListener(clickedView ->
                guardWithSubscription(clickedView, levelVoiceTrans, DataManager.SubscriptionType.ONLINE.category,
                        target -> CardVoiceTransActivity.startSelf(requireActivity())));

        mBinding.vSimuTrans.setOnClickListener(clickedView ->
                guardWithSubscription(clickedView, levelSimuTrans, DataManager.SubscriptionType.SYNC.category,
                        target -> CardFreeTransActivity.startSelf(requireActivity())));

        // Level -1, so a logged-in user opens text translation without any subscription check.
        mBinding.vTxtTrans.setOnClickListener(clickedView ->
                guardWithSubscription(clickedView, levelTxtTrans, DataManager.SubscriptionType.ONLINE.category,
                        target -> CardTxtTransActivity.startSelf(requireActivity())));

        // Only the CALL category checks its own usability; every other category falls back to
        // TRANS_SUBSCRIBE in checkSubscription.
        mBinding.vCallTrans.setOnClickListener(clickedView ->
                guardWithSubscription(clickedView, levelCallTrans, DataManager.SubscriptionType.CALL.category,
                        target -> CardVideoCallActivity.startSelf(requireActivity())));

        mBinding.vDEarMode.setOnClickListener(clickedView ->
                guardWithSubscription(clickedView, levelDEarMode, DataManager.SubscriptionType.SYNC.category, target -> {
                    // The feature flag is consulted only after login and subscription pass; when
                    // it is disabled the click does nothing and shows no message.
                    if (!isFeatureEnabled(FeatureKeys.EAR_MODE)) {
                        return;
                    }
                    // Opens ear mode only when a wired or Bluetooth headset is present; otherwise
                    // a toast is shown.
                    if (WiredAndBleHeadSetView.hasHeadset(MApp.get())) {
                        CardFreeTransEarActivity.startSelf(requireActivity());
                    } else {
                        ToastUtils.showWithIcon(MApp.get(), R.string.activity_card_realtime_transcribe_ear_mode_no_device, R.mipmap.activity_toast_error);
                    }
                }));

        mBinding.vCrossApp.setOnClickListener(clickedView -> {
            // The card connection is checked before login or subscription, so a disconnected card
            // shows only the toast.
            if (!CardManager.getInstance().isCardConnected()) {
                ToastUtils.show(MApp.get(), R.string.common_device_not_connected);
                return;
            }
            guardWithSubscription(clickedView, levelCrossApp, DataManager.SubscriptionType.ONLINE.category,
                    target -> CardCrossAppActivity.startSelf(requireActivity()));
        });
        // The tile is hidden right after its listener is attached; the listener stays in place if
        // the tile is shown later.
        mBinding.vCrossApp.setVisibility(View.GONE);

        //Control the position of icons and descriptions for each function in Arabic
        mirrorLayoutForRtl(mBinding.vOfflineTrans);
        mirrorLayoutForRtl(mBinding.vCameraTrans);
        mirrorLayoutForRtl(mBinding.vVoiceTrans);
        mirrorLayoutForRtl(mBinding.vSimuTrans);
        mirrorLayoutForRtl(mBinding.vTxtTrans);
        mirrorLayoutForRtl(mBinding.vCallTrans);
        mirrorLayoutForRtl(mBinding.vDEarMode);
        mirrorLayoutForRtl(mBinding.vCrossApp);
    }

    /**
     * Steps run in this order: a missing login cache opens LoginActivity and stops; a negative
     * level runs the action; a passing cached check runs the action; otherwise a loading dialog is
     * shown and subscriptions2 is fetched, with the callback deciding the result.
     */
    private void guardWithSubscription(View view, int level, int category, View.OnClickListener listener) {
        if (DataManager.from(MApp.get()).loginCache() == null) {
            LoginActivity.startSelf(getContext());
            return;
        }
        if (level < 0) {
            listener.onClick(view);
            return;
        }
        if (checkSubscription(view, level, category, DataManager.from(MApp.get()).cachedSubscriptions2())) {
            listener.onClick(view);
            return;
        }
        // The callback dismisses this dialog on both success and error.
        LoadingDialog.show(requireActivity(), 0, 0, false, 5000L, 0.3f);
        DataManager.from(MApp.get()).subscriptions2().subscribe(new SubscriptionCallback2(this, view, level, category, listener));
    }

    /**
     * A null response, for example when nothing is cached yet, returns false. With the cached
     * path, a false result forces a fetch. Otherwise the check passes if the subscription level
     * reaches the required level or the category is usable. Example: call translation needs level
     * 2; a response with level 1 still passes if CALL is usable.
     */
    private boolean checkSubscription(View view, int level, int category, SubscriptionsResp2 resp) {
        if (resp == null) {
            return false;
        }
        if (category == DataManager.SubscriptionType.CALL.category) {
            return resp.level >= level || resp.isUsable(category);
        } else {
            return resp.level >= level || resp.isUsable(DataManager.SubscriptionType.TRANS_SUBSCRIBE.category);
        }
    }

    private void mirrorLayoutForRtl(View v) {
        // Acts only when the resource locale is Arabic; views with other layout param types are
        // left unchanged.
        if (SysLocale.getResourceLocale(getContext()) == SysLocale.ar) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.START | Gravity.BOTTOM;
                // The params are set again so the changed gravity takes effect.
                v.setLayoutParams(layoutParams);
            } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).endToEnd = ConstraintLayout.LayoutParams.UNSET;
                ((ConstraintLayout.LayoutParams) layoutParams).startToStart = ((ViewGroup) v.getParent()).getId();
            }
        }
    }

    @Override
    public void onSelectStateChanged(boolean select) {
        super.onSelectStateChanged(select);
    }
}
