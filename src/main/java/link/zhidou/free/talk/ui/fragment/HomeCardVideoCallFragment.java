/*
 * Fragment for a home tab where a signed-in user picks two languages, chooses video or voice, and
 * starts a call in the room stored under ROOM_KEY. Inviting checks login and network and refreshes
 * call info if needed. It then shows a loading dialog and fetches subscriptions network-first;
 * SubscriptionCallback either offers a purchase or renewal, or tops up the remaining call time and
 * opens the call screen. The two language choices are stored through PolicyManager under two
 * preference keys, and the right-hand one is also replaced when a CALL_LANGUAGE message arrives on
 * the room's channel. Results from the language, login, recharge and call screens all return
 * through onActivityResult.
 */
package link.zhidou.free.talk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import common.ToastUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;

import io.reactivex.SingleObserver;

import link.zhidou.appdata.CacheStrategy;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.call.CallLogManager;
import link.zhidou.free.talk.call.CallManager;
import link.zhidou.free.talk.call.RtmMsg;
import link.zhidou.free.talk.databinding.FragmentCardVideoCallBinding;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.free.talk.ui.activity.call.CallHistoryActivity;
import link.zhidou.free.talk.ui.activity.call.VideoCallActivity;
import link.zhidou.free.talk.ui.activity.call.VoiceCallActivity;
import link.zhidou.free.talk.call.MsgConfig;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

public class HomeCardVideoCallFragment extends BaseHomeFragment<FragmentCardVideoCallBinding> {
    /**
     * Request codes tell onActivityResult which screen is returning. They are instance fields, so
     * SubscriptionCallback reaches them through its fragment reference.
     */
    public final int REQUEST_LANGUAGE = 65297,
            REQUEST_RECHARGE = 65281, REQUEST_LOGIN = 65282, REQUEST_CALL = 65283;
    /**
     * Filled by updateLanguageLabels from stored preferences and passed to the picker as the
     * current pair.
     */
    public Language mineLang, otherLang;
    public static final String ROOM_KEY = "kb";
    /**
     * Read by SubscriptionCallback only after the subscription response arrives, so a toggle made
     * while loading still picks the call screen. Change it through setVideoMode so the buttons
     * stay in step.
     */
    public boolean isVideoCall = true;
    public static final String PREF_KEY_LANG_LEFT = "PREF_KEY_CALL_TRANS_LANG_LEFT",
            PREF_KEY_LANG_RIGHT = "PREF_KEY_CALL_TRANS_LANG_RIGHT";

    /**
     * Both sides are offered the same supported list; the index tells the picker which side is
     * being edited, 0 for the left (mine) and 1 for the right (other).
     */
    private void launchLanguageSelect(final boolean isSelectLeft) {
        final ArrayList<Language> lans = PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages();
        LanguageSelectActivity.startSelfForResult(this, REQUEST_LANGUAGE, isSelectLeft ? 0 : 1, mineLang, otherLang,
                lans, lans);
    }

    public final CallManager.RtmMsgListener rtmMsgListener = new CallManager.RtmMsgListener() {
        @Override
        public void onRtmMsg(String channelName, RtmMsg msg) {
            // Messages from any channel other than this room's are dropped; within the room, only
            // the CALL_LANGUAGE type is handled.
            if (!channelName.equalsIgnoreCase(CallManager.getInstance().getRoomNo(ROOM_KEY))) return;
            if (MsgConfig.CALL_LANGUAGE.equalsIgnoreCase(msg.getType())) {
                // Hyphens become underscores before lookup, so a code sent as "en-US" is looked up
                // as "en_US".
                final String code = msg.getLanguageCode().replace("-", "_");
                final Language lan = Language.from(code);
                mBinding.vOtherLang.mBinding.tvSubTitle.setText(getString(lan.resIdDesc));
                // Storing the peer's language means a later updateLanguageLabels shows it instead
                // of the local choice.
                PolicyManager.from(MApp.get()).setCustomLanguage(PREF_KEY_LANG_RIGHT, lan);
            }
        }
    };

    public final void openCallHistory() {
        final LoginConfig loginConfig = DataManager.from(MApp.get()).loginCache();
        // A null login cache counts as signed out. Login is launched for a result so that
        // REQUEST_LOGIN refreshes call info on return.
        if (loginConfig == null) LoginActivity.startSelfForResult(this, REQUEST_LOGIN);
        else CallHistoryActivity.startSelf(getActivity(), ROOM_KEY, loginConfig.userId + "");
    }

    public void updateLanguageLabels() {
        mineLang = PolicyManager.from(MApp.get()).getCustomLanguage(PREF_KEY_LANG_LEFT);
        // mineLang must be read first because it is passed into the lookup for the other side.
        otherLang = PolicyManager.from(MApp.get()).getCustomLanguage(PREF_KEY_LANG_RIGHT, mineLang);

        mBinding.vMineLang.mBinding.tvSubTitle.setText(mineLang.resIdDesc);
        mBinding.vOtherLang.mBinding.tvSubTitle.setText(otherLang.resIdDesc);
    }

    /**
     * Checks run in order (account login, network, room login, subscription), and each failed
     * check ends the invite.
     */
    public final void startInvite() {
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            LoginActivity.startSelfForResult(this, REQUEST_LOGIN);
            return;
        }
        if (!NetworkState.from(MApp.get()).isConnected()) {
            ToastUtils.show(MApp.get(), R.string.common_error_network);
            return;
        }

        // This refresh may not finish before the subscription reply, which is why
        // SubscriptionCallback checks the room login again.
        if (!CallManager.getInstance().isLoggedIn(ROOM_KEY)) {
            CallManager.getInstance().updateCallInfo(ROOM_KEY);
        }

        LoadingDialog.show(requireActivity(), 0, 0, false, 5000L, .3f);
        // Both onSuccess and onError dismiss the loading dialog shown above.
        DataManager.from(MApp.get()).subscriptions2(CacheStrategy.NETWORK_PRIOR)
                .subscribe(new SubscriptionCallback(this));
    }

    public final void setVideoMode(final boolean b) {
        // The two buttons always hold opposite selection states.
        mBinding.btVideo.setSelected(b);
        mBinding.btVoice.setSelected(!b);
        isVideoCall = b;
    }

    @Override
    public void initListener() {
        CallManager.getInstance().registerMsgListener(rtmMsgListener);
    }

    @Override
    public void initView(View rootView) {
        mBinding.vActionBar.setOnSettingsClickListener(view -> openCallHistory());
        mBinding.vMineLang.setOnClickListener(view -> launchLanguageSelect(true));
        mBinding.vOtherLang.setOnClickListener(view -> launchLanguageSelect(false));
        mBinding.btVideo.setOnClickListener(view -> setVideoMode(true));
        mBinding.btVoice.setOnClickListener(view -> setVideoMode(false));
        mBinding.btInvite.setOnClickListener(view -> startInvite());
        // Each new view starts in video mode, with labels read from stored preferences.
        setVideoMode(true);
        updateLanguageLabels();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns both languages, so both keys are overwritten before the labels are
        // redrawn.
        if (requestCode == REQUEST_LANGUAGE && resultCode == Activity.RESULT_OK && data != null) {
            PolicyManager.from(MApp.get()).setCustomLanguage(PREF_KEY_LANG_LEFT, (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            PolicyManager.from(MApp.get()).setCustomLanguage(PREF_KEY_LANG_RIGHT, (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
            updateLanguageLabels();
        } else if (requestCode == REQUEST_LOGIN || requestCode == REQUEST_RECHARGE) {
            CallManager.getInstance().updateCallInfo(ROOM_KEY);
        } else if (requestCode == REQUEST_CALL && data != null) {
            // A true "useup" extra means the call ended because subscription time ran out, so
            // renewal is offered.
            final boolean b = data.getBooleanExtra("useup", false);
            if (b) {
                new SimpleMsgDialog(requireActivity())
                        .setTitleRes(R.string.kind_reminder)
                        .setMessage(R.string.vip_call_subscription_useup)
                        .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(R.string.common_go_renew, (dialog, which) -> {
                            CardSubscriptionRechargeActivity.startSelfForResult(this, REQUEST_RECHARGE, DataManager.SubscriptionType.CALL.category);
                            dialog.dismiss();
                        }).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pending call logs are uploaded each time the fragment resumes.
        CallLogManager.getInstance().startUploadCallLogs();
    }

    @Override
    public void onSelectStateChanged(boolean b) {
        super.onSelectStateChanged(b);
        // Message handling follows tab selection: register and refresh call info when shown,
        // unregister when hidden.
        if (b) {
            CallManager.getInstance().registerMsgListener(rtmMsgListener);
            CallManager.getInstance().updateCallInfo(ROOM_KEY);
        } else {
            CallManager.getInstance().unregisterMsgListener(rtmMsgListener);
        }
    }

    @Override
    public void release() {
        super.release();
        // Unregistering here keeps CallManager from calling into a released fragment.
        CallManager.getInstance().unregisterMsgListener(rtmMsgListener);
    }

    /**
     * Static nested observer holding an explicit fragment reference. Its Disposable is handed to
     * the fragment through addDisposable.
     */
    public static class SubscriptionCallback implements SingleObserver<SubscriptionsResp2> {
        private final HomeCardVideoCallFragment fragment;

        public SubscriptionCallback(HomeCardVideoCallFragment fragment) {this.fragment = fragment;}

        @Override
        public void onSuccess(SubscriptionsResp2 subscriptionsResp2) {
            LoadingDialog.dismiss(fragment.requireActivity());
            fragment.log("invite -> subscription call: " + subscriptionsResp2);
            if (!subscriptionsResp2.isUsable(DataManager.SubscriptionType.CALL.category)) {
                // A level of zero or below leads to an offer to buy a VIP level using the RT
                // category; a positive level means the call time is used up, so the CALL category
                // is renewed instead.
                if (subscriptionsResp2.level <= 0) {
                    new SimpleMsgDialog(fragment.requireActivity())
                            .setTitleRes(R.string.kind_reminder)
                            .setMessage(fragment.getResources().getString(R.string.function_vip_xxx_needed,
                                    fragment.getResources().getString(R.string.activity_recharge_vip_supreme)))
                            .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                            .setPositiveButton(R.string.function_vip_buy, (dialog, which) -> {
                                dialog.dismiss();
                                CardSubscriptionRechargeActivity.startSelfForResult(fragment, fragment.REQUEST_RECHARGE, DataManager.SubscriptionType.RT.category);
                            }).show();
                } else {
                    new SimpleMsgDialog(fragment.requireActivity())
                            .setTitleRes(R.string.kind_reminder)
                            .setMessage(R.string.vip_call_subscription_useup)
                            .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                            .setPositiveButton(R.string.common_go_renew, (dialog, which) -> {
                                CardSubscriptionRechargeActivity.startSelfForResult(fragment, fragment.REQUEST_RECHARGE, DataManager.SubscriptionType.CALL.category);
                                dialog.dismiss();
                            }).show();
                }
            } else {
                // Returns with no message to the user; the loading dialog has already been
                // dismissed.
                if (!CallManager.getInstance().isLoggedIn(ROOM_KEY)) {
                    fragment.log("invite -> CallManager.getInstance().isLoggedIn(KB) = false");
                    return;
                }
                final int inSeconds = subscriptionsResp2.getTotalRemainingTime(DataManager.SubscriptionType.CALL.category);
                // Local time is only ever raised: with 120 s stored locally and 600 s from the
                // server it becomes 600, but a local 900 is kept.
                if (CallManager.getInstance().getRemainingCallTime(ROOM_KEY) < inSeconds) {
                    CallManager.getInstance().updateRemainingCallTime(ROOM_KEY, inSeconds);
                }
                if (fragment.isVideoCall) {
                    // The room number and RTC token are read at launch, after the room login check
                    // above.
                    VideoCallActivity.startSelfForResult(fragment, ROOM_KEY, CallManager.getInstance().getRoomNo(ROOM_KEY),
                            CallManager.getInstance().getRtcToken(ROOM_KEY), true, fragment.REQUEST_CALL);
                } else {
                    VoiceCallActivity.startSelfForResult(fragment, ROOM_KEY, CallManager.getInstance().getRoomNo(ROOM_KEY),
                            CallManager.getInstance().getRtcToken(ROOM_KEY), true, fragment.REQUEST_CALL);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // On failure the dialog is dismissed and a toast shows a generic retry message
            // followed by the error text.
            LoadingDialog.dismiss(fragment.requireActivity());
            ToastUtils.showWithIcon(MApp.get(), fragment.getString(R.string.failed_fetch_retry_later)
                    + "\n" + fragment.getErrorMsg(e), R.mipmap.activity_toast_error);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // Lets the fragment dispose of the request when it is torn down.
            fragment.addDisposable(disposable);
        }
    }
}
