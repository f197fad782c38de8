/*
 * Runs a push-to-talk voice translation screen: holding a record view streams speech into the
 * shared Translator in online or offline mode, and each finished translation is saved and appended
 * to a scrollable history list. The online and offline tabs each keep their own pair of language
 * preference keys, and refreshLanguages reloads origLanguage and transLanguage from the selected
 * pair after every change. Offline recording needs downloaded packages for both languages and a
 * usable subscription, which is fetched on demand into the subscriptions field. The results list
 * is shared with TransResultAdapter. selectMode and selectedResults control batch selection and
 * deletion, and the two title buttons switch between save/clear and select-all/delete.
 */
package link.zhidou.free.talk.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.FeatureKeys;
import common.ToastUtils;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.databinding.FragmentCardTransBinding;
import link.zhidou.free.talk.databinding.ItemVoiceTransLeftResultBinding;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.free.talk.ui.activity.OfflineManagerActivity;
import link.zhidou.free.talk.utils.VoiceTransUtils;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.OfflineManager;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttEngine;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsEngine;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.ItemOptPopup;
import link.zhidou.zdwidget.popup.SimpleEditDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

/**
 * 音视频离线翻译
 *
 */
public class HomeCardOfflineVoiceTransFragment extends BaseHomeFragment<FragmentCardTransBinding> implements View.OnClickListener {

    /**
     * Preference keys for the offline language pair. They are separate from the online keys below,
     * so each mode remembers its own pair.
     */
    public static final String origOfflinePrefKey = "PREF_VOICE_ORIG_OFFLINE_LANG", transOfflinePrefKey = "PREF_VOICE_TRANS_OFFLINE_LANG";

    /**
     * Request codes that onActivityResult uses to tell apart the login, language picker and
     * recharge results.
     */
    public final int loginRequestCode = 3873, languageRequestCode = 4081, rechargeRequestCode = 3841;
    public final String origLangPrefKey = "PREF_VOICE_ORIG_LANG", transLangPrefKey = "PREF_VOICE_TRANS_LANG";

    /**
     * Preference key for the export counter. Its value becomes the default file name suffix, and
     * it is incremented only after a successful save.
     */
    public final String PREF_VOICE_TRANS_FILE_NAME_COUNT = "PREF_VOICE_TRANS_FILE_NAME_COUNT";

    /**
     * Created in initView. initData, addTransResult and the select/delete paths all notify it, so
     * it must exist before they run.
     */
    public TransResultAdapter adapter;
    /**
     * While true, item taps toggle selection, the title buttons act as select-all and delete, and
     * the back key leaves the mode instead of closing the screen.
     */
    public boolean selectMode = false;
    //要请求的语言
    public Language origLanguage, transLanguage;

    /**
     * Backing list of the adapter. Each add, remove or clear here is paired with a matching
     * adapter notify call.
     */
    public final List<TransResultBean> results = new ArrayList<>();
    /**
     * Subset of results picked in select mode. It is cleared when select mode ends, and emptying
     * it through toggleSelect ends select mode.
     */
    public final List<TransResultBean> selectedResults = new ArrayList<>();
    /**
     * Set to "VIDEO_TRANS" in initView. It tags every saved result and limits load, clear and
     * delete queries to this screen's rows.
     */
    public String transScene;

    /**
     * Stays null until loadSubscriptions succeeds. While it is null, checkSubscription starts a
     * load and refuses to record.
     */
    public SubscriptionsResp2 subscriptions;

    /**
     * Registered in initListener for the display-locale-changed action and unregistered in
     * release.
     */
    public final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The locale carried by the broadcast is applied to the resources first, so the
                // setText calls below resolve strings in the new language.
                SysLocale locale = (SysLocale) intent.getSerializableExtra("SysLocale");
                SysLocale.setResourceToLocale(getContext(), locale);

                mBinding.tvTitle.setText(R.string.activity_main_voice_trans);

                mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
                mBinding.tvConnect.setText(R.string.common_connect);
                mBinding.tvSttNotSupport.setText(R.string.translate_language_stt_unsupport);

                // Language labels are resource ids, so they are rebound here in the new locale.
                refreshLanguages();
            } catch (Exception e) {
                // Any failure is only printed. The receiver stays registered and handles later
                // broadcasts.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void release() {
        super.release();
        // Stops all work on the shared Translator before teardown. The callback ignores
        // ERR_STOP_ALL, so this stop shows no error toast.
        Translator.from(MApp.get()).stopAll();
        if (getContext() != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example on a second release. That case is ignored.
                getContext().unregisterReceiver(localeReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public void refreshLanguages() {
        // The selected tab chooses the key pair: offline keys when tvOffline is selected, online
        // keys otherwise. The translation language lookup also receives origLanguage.
        origLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(mBinding.tvOffline.isSelected()? origOfflinePrefKey: origLangPrefKey);
        transLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(mBinding.tvOffline.isSelected()? transOfflinePrefKey: transLangPrefKey, origLanguage);
        mBinding.tvLeftLg.setText(origLanguage.resIdDesc);
        mBinding.tvRightLg.setText(transLanguage.resIdDesc);

        // mIsSelected comes from the base fragment. TTS warnings are shown only while this page is
        // the selected one.
        if (mIsSelected) {
            // The tip lists unsupported languages before the message: only trans unsupported gives
            // "Trans. msg", only orig gives "Orig. msg", and both give "Orig. Trans. msg".
            String tip = "";
            if (!PolicyManager.isTtsSupported(transLanguage)) {
                tip = MApp.get().getResources().getString(transLanguage.resIdDesc) + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
            }
            if (!PolicyManager.isTtsSupported(origLanguage)) {
                if (!PolicyManager.isTtsSupported(transLanguage)) {
                    tip = MApp.get().getResources().getString(origLanguage.resIdDesc) + ". " + tip;
                } else {
                    tip = MApp.get().getResources().getString(origLanguage.resIdDesc) + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
                }
            }
            if (!TextUtils.isEmpty(tip)) {
                ToastUtils.showText(MApp.get(), tip);
            }
        }
    }

    /**
     * Engine callback for voice translation, keyed by numeric step codes. Errors show a toast
     * unless they come from a stop-all or from step 30040. On success, 10010 starts a new
     * utterance, 10050 carries recognition text, 20020 a finished translation, and 10030 volume.
     */
    public final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(EngError result, int step, SttResult stt, TransResult trans, TtsResult tts, OcrResult ocr, Object... extraInfo) {
            // Step 10030 (volume) fires repeatedly during recording, so it is left out of the log.
            if (step != 10030) log("onTranslateStatus: " + result + ", step=" + step + ", stt:" + stt + ", trans: " + trans + "tts: " + tts + ", ocr: " + ocr);
            if (!EngError.ERR_NONE.equals(result)) {
                if (EngError.ERR_STOP_ALL.equals(result) || step == 30040) {
                    return;
                }
                ToastUtils.show(MApp.get(), result.errorMsgRes);
            } else {
                if (step == 10010) {
                    // Starts a fresh buffer so text from the previous recording does not carry
                    // over.
                    partialResult = new StringBuilder();
                } else if (step == 10050 && !TextUtils.isEmpty(stt.result)) {
                    // Final segments are appended to the buffer with a trailing space, and interim
                    // text is only shown after it. Example: with buffer "hello " an interim "wor"
                    // shows "hello wor"; a final "world" makes the buffer "hello world ".
                    mBinding.tvVoiceBottomTip.setText(stt.isFinal? partialResult.append(stt.result).append(" "): partialResult.toString() + stt.result);
                } else if (step == 20020 && !TextUtils.isEmpty(trans.orig) && !TextUtils.isEmpty(trans.result)) {
                    // Stored only when both texts are non-empty. The last argument is true when
                    // the spoken language equals the left-hand origLanguage.
                    addTransResult(trans.langOrig, trans.langTrans, trans.orig, trans.result, trans.langOrig.equals(origLanguage));
                } else if (step == 10030) {// 更新音量
                    mBinding.voiceVView.setVolume(stt.volume);
                }
            }
        }
    };

    /**
     * Stamps a new bean with the current time and scene, saves it, appends it, hides the empty
     * tip, notifies and scrolls the list, and shows the title buttons.
     */
    public final void addTransResult(Language src, Language dst, String origTxt, String transTxt, boolean isOfflineEngine) {
        TransResultBean result = new TransResultBean(System.currentTimeMillis(), src, dst, origTxt, transTxt, isOfflineEngine, transScene);
        log("addTransResult " + result);
        // The bean records which tab was active. A later tap on the item passes this flag to TTS
        // playback.
        result.offline = mBinding.tvOffline.isSelected();
        result.save();
        results.add(result);
        if (results.size() > 0 && mBinding.tvTip.getVisibility() == View.VISIBLE) {
            mBinding.tvTip.setVisibility(View.GONE);
        }
        // The list is notified at the new last index only after the item has been added, so
        // adapter and list sizes match.
        adapter.notifyItemInserted(results.size() - 1);
        mBinding.rvContent.smoothScrollToPosition(results.size() - 1);

        mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
        mBinding.ivTitleRightBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
    }

    @Override
    public void initData() {
        // The loading overlay stays visible until either subscriber branch below hides it.
        mBinding.clytLoading.setVisibility(View.VISIBLE);
        // 查询数据，1000条以内的结果，超过1000条的，只取最新的1000条，剩下的数据将其删除
        addDisposable(TransResultBean.load(transScene, true)
                .flatMap(result -> {
                    results.clear();
                    log("initData data size " + result.size());
                    mBinding.tvTip.setVisibility(View.GONE);
                    //这里大于1000条，只取1000条，剩余的直接删除
                    if (result.size() > 1000) {
                        this.results.addAll(result.subList(result.size() - 1000, result.size()));
                        adapter.notifyItemRangeInserted(0, results.size());
                        if (results.size() == 0) {
                            mBinding.tvTip.setVisibility(View.VISIBLE);
                        }
                        scrollToBottom();
                        // The deletion Single's result flows into the subscriber, which logs it as
                        // the deleted count.
                        return TransResultBean.deleteTimeBefore(results.get(0).createTime, transScene);
                    } else {
                        this.results.addAll(result);
                        adapter.notifyItemRangeInserted(0, results.size());
                        if (results.size() == 0) {
                            mBinding.tvTip.setVisibility(View.VISIBLE);
                        }
                        scrollToBottom();
                        // The short branch returns zero so both branches give the subscriber the
                        // same type.
                        return Single.just(0);
                    }
                })
                .subscribe(result -> {
                    log("initData deleted " + result);
                    mBinding.clytLoading.setVisibility(View.GONE);
                    mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
                    mBinding.ivTitleRightBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
                }, e -> {
                    log("initData load failed : \n" + LogUtils.getCause(e));
                    mBinding.clytLoading.setVisibility(View.GONE);
                    mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
                    mBinding.ivTitleRightBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
                }));
    }

    @Override
    public void initListener() {
        super.initListener();
        // Pairs with the unregister in release. The broadcast action string must match the
        // sender's action for locale updates to arrive.
        ReceiverCompat.registerReceiver(getContext(), localeReceiver, "link.zhidou.tt.ui.fragment.HomeBltTransFragment.ACTION_DISPLAY_LOCALE_CHANGED");
    }

    @Override
    public void initView(View rootView) {
        mBinding.tvTitle.setText(R.string.common_offline_Trans);
        // initData and addTransResult read transScene to scope storage, so it has to be set before
        // either runs.
        transScene = "VIDEO_TRANS";
        // Both record views share one listener, which tells them apart by identity to pick the
        // translation direction.
        mBinding.vRecordL.setOnTouchListener(micTouchListener);
        mBinding.vRecordR.setOnTouchListener(micTouchListener);

        adapter = new TransResultAdapter();
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rvContent.setAdapter(adapter);

        mBinding.ivBack.setOnClickListener(v -> getActivity().onBackPressed());

        mBinding.tvConnect.setOnClickListener(this);
        mBinding.ivTitleLeftBtn.setOnClickListener(this);
        mBinding.ivTitleRightBtn.setOnClickListener(this);
        mBinding.tvLeftLg.setOnClickListener(this);
        mBinding.tvRightLg.setOnClickListener(this);
        mBinding.ivL.setOnClickListener(this);
        mBinding.ivR.setOnClickListener(this);
        mBinding.ivExchange.setOnClickListener(this);


        mBinding.ivRecordMicCtrl.setOnClickListener(this);
        mBinding.tvOnline.setOnClickListener(this);
        mBinding.tvOffline.setOnClickListener(this);

        // Selects the offline tab at start through the same click path, which also reloads
        // languages. The click path returns early if there is no activity yet.
        onClick(mBinding.tvOffline);

        refreshLanguages();
        mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
        mBinding.ivTitleRightBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
    }

    /**
     * Holds the final recognition segments of the current recording. It is reset at step 10010 and
     * displayed by step 10050.
     */
    public StringBuilder partialResult = new StringBuilder();
    /**
     * 按下开始语音翻译，松开停止
     */
    public final View.OnTouchListener micTouchListener = (v, event) -> {
        // Without the VOICE_TRANS feature, returning false on ACTION_DOWN makes Android deliver no
        // further events of that gesture to the view.
        if (!hasFeature(FeatureKeys.VOICE_TRANS)) {            //不具备该功能时不处理按下事件
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return false;
            }
        }
        // The left view translates origLanguage into transLanguage, and the right view translates
        // the reverse way.
        boolean isLeft = mBinding.vRecordL == v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean isOfflineEngine = mBinding.tvOffline.isSelected();

                // A user who is not logged in is sent to login. That result, under
                // loginRequestCode, forces a subscription reload.
                if (!DataManager.from(MApp.get()).isLoggedIn()) {
                    LoginActivity.startForResult(this, loginRequestCode);
                } else if (!isOfflineEngine || (checkOfflinePackages() && checkSubscription())) {
                    Language srcLang = isLeft? origLanguage: transLanguage;
                    Language dstLang = isLeft? transLanguage: origLanguage;
                    // Offline translation needs no network. Online mode without a connection only
                    // shows a toast.
                    if (isOfflineEngine || NetworkState.from(MApp.get()).isConnected()) {
                        mBinding.tvVoiceBottomTip.setText(R.string.release_to_stop_recording);
                        mBinding.clVoice.setVisibility(View.VISIBLE);
                        v.setPressed(true);

                        // Passes a single source language, the target, the offline flag, a TTS
                        // gender from device settings, the shared callback and HUMAN_CONTROL mode.
                        // Recording ends when the release branch calls stopListening.
                        Translator.from(MApp.get()).startVoiceTranslate(KbCredentialProvider.get(),
                                new Language[]{srcLang},
                                dstLang,
                                isOfflineEngine,
                                true,
                                true
                                ,TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts.getTtsGender(getContext())),
                                null,
                                translateCallback,
                                SttEngine.Mode.HUMAN_CONTROL
                        );
                    } else {
                        ToastUtils.show(MApp.get(), R.string.common_error_network);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs on every release, even if the press did not start recording, so the overlay
                // is always hidden and listening stopped.
                mBinding.vMic.setVisibility(View.GONE);
                mBinding.clVoice.setVisibility(View.GONE);
                v.setPressed(false);
                // performClick is called only on a real lift. A cancelled gesture does not count
                // as a click.
                if (event.getAction() == MotionEvent.ACTION_UP) v.performClick();
                Translator.from(MApp.get()).stopListening();
                break;
        }

        // Returning true keeps this view receiving the rest of the gesture, including the
        // ACTION_UP that stops listening.
        return true;
    };

    /**
     * Returns true only when both current languages have downloaded offline packages. Otherwise it
     * shows a dialog naming the missing ones, such as "A & B" followed by the download hint, and
     * confirming opens the offline manager.
     */
    public final boolean checkOfflinePackages() {
        if (getContext() == null) return false;
        //inflate offline package download activity or dialog
        boolean downloadForbid = false;
        String forbidBesides = null;
        if (!OfflineManager.from(MApp.get()).isDownloaded(origLanguage)) {
            forbidBesides = getString(origLanguage.resIdDesc);
        }
        if (!OfflineManager.from(MApp.get()).isDownloaded(transLanguage)) {
            if (forbidBesides == null) {
                forbidBesides = getString(transLanguage.resIdDesc);
            } else {
                forbidBesides += " & " + getString(transLanguage.resIdDesc);
            }
        }
        downloadForbid = forbidBesides != null;

        if (downloadForbid) {
            new SimpleMsgDialog(getContext()).setMessage(forbidBesides + "\n" + getString(R.string.common_offline_package_download_first))
                    .setNegativeButton(R.string.common_cancel, (dialog, index) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton(R.string.common_confirm, (dialog, index) -> {
                        OfflineManagerActivity.startSelf(getContext());
                        dialog.dismiss();
                    }).show();


            // Recording does not start. The user has to press again after downloading.
            return false;
        }

        return true;
    }


    /**
     * Fetches subscription state unless the user is logged out, or unless data is already cached
     * and no reload is forced.
     */
    public final void loadSubscriptions(boolean forceReload) {
        if (!DataManager.from(MApp.get()).isLoggedIn() || (!forceReload && subscriptions != null)) {
            return;
        }
        mBinding.clytLoading.setVisibility(View.VISIBLE);

        addDisposable(DataManager.from(MApp.get())
                .subscriptions2()
                .subscribe(subscriptionsResp -> {
                    // A usable offline subscription activates the offline engine, passing
                    // Language.zh_CN.
                    if (subscriptionsResp.isUsable(DataManager.SubscriptionType.OFFLINE.category)) {
                        OfflineManager.from(MApp.get()).activateOfflineEngine(Language.zh_CN);
                    }
                    mBinding.clytLoading.setVisibility(View.GONE);
                    // Cached here. Later checkSubscription calls read this value instead of
                    // fetching again.
                    this.subscriptions = subscriptionsResp;
                    if (getActivity() != null) {
                        LoadingDialog.dismiss(getActivity());
                    }
                }, e -> {
                    // On failure the cached value is left as it was, so a null cache makes the
                    // next check try again.
                    loge(e);
                    mBinding.clytLoading.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        LoadingDialog.dismiss(getActivity());
                    }
                }));

    }

    /**
     * 检查离线翻译订阅是否可用
     */
    public final boolean checkSubscription() {
        // Returns true only when a cached subscription has a usable offline or translation
        // subscription category. Every other case returns false.
        if (getContext() == null) return false;
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            return false;
        }
        // With nothing cached, a load starts and the user is told to wait. Returning false means
        // they must press again once the data arrives.
        if (subscriptions == null) {
            loadSubscriptions(false);
            // The wait message depends on whether the device is logged in under "kb".
            ToastUtils.show(MApp.get(), LoginManager.getInstance().isDeviceLoggedIn("kb") ? R.string.common_waiting_for_getting_device_info: R.string.common_waiting_for_login);
            return false;
        } else if (subscriptions.isUsable(DataManager.SubscriptionType.OFFLINE.category)
        || subscriptions.isUsable(DataManager.SubscriptionType.TRANS_SUBSCRIBE.category)) {
            return true;
        }
        // A cached subscription without a usable category offers recharge. The recharge result
        // reloads subscriptions in onActivityResult.
        new SimpleMsgDialog(getContext()).setMessage(R.string.common_offline_subscription_timeout_need_recharge)
                .setNegativeButton(R.string.common_cancel, (dialog, index) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.common_confirm, (dialog, index) -> {
                    CardSubscriptionRechargeActivity.startForResult(this, rechargeRequestCode, DataManager.SubscriptionType.OFFLINE.category);
                    dialog.dismiss();
                }).show();

        return false;
    }

    /**
     * Deletes every selected bean from storage on an io thread, then removes them from the list on
     * the main thread and leaves select mode.
     */
    public final void deleteSelected() {
        selectMode = false;
        mBinding.clytLoading.setVisibility(View.VISIBLE);
        addDisposable(Single.create(emitter -> {
                    for (TransResultBean selectedResult : this.selectedResults) {
                        selectedResult.delete();
                    }
                    emitter.onSuccess(true);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            // Must run before setSelectMode(false), which clears selectedResults.
                            // Its notifyDataSetChanged then refreshes the list after the removal.
                            results.removeAll(selectedResults);
                            mBinding.clytLoading.setVisibility(View.GONE);
                            setSelectMode(false);
                            mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
                            mBinding.ivTitleRightBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
                            mBinding.tvTip.setVisibility(results.isEmpty()? View.VISIBLE: View.GONE);
                        }, e -> {
                            // On failure the in-memory list is left unchanged while the selection
                            // is cleared, so rows deleted before the error stay visible until the
                            // next load.
                            mBinding.clytLoading.setVisibility(View.GONE);
                            setSelectMode(false);
                            mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
                            mBinding.ivTitleRightBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
                            mBinding.tvTip.setVisibility(results.isEmpty()? View.VISIBLE: View.GONE);
                        }));
    }

    /**
     * Does nothing without an activity or with an empty history. Otherwise it asks for
     * confirmation before wiping the whole scene.
     */
    private void showClearConfirm() {
        if (getActivity() == null || results.size() <= 0) {
            return;
        }
        new SimpleMsgDialog(getActivity()).setMessage(R.string.common_clear_hint)
                .setNegativeButton(R.string.common_cancel, (dialog, index) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.common_confirm, (dialog, index) -> {
                    // 清空数据
                    addDisposable(TransResultBean.clear(transScene).subscribe(result -> {
                                // The size is read before clearing, because notifyItemRangeRemoved
                                // needs the old count.
                                int size = results.size();
                                results.clear();
                                mBinding.tvTip.setVisibility(View.VISIBLE);
                                adapter.notifyItemRangeRemoved(0, size);
                                mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
                                mBinding.ivTitleRightBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
                            }, e -> {
                                e.printStackTrace();
                                log("clear error : " + LogUtils.getCause(e));
                                mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
                                mBinding.ivTitleRightBtn.setVisibility(results.isEmpty()? View.GONE: View.VISIBLE);
                            }));
                    dialog.dismiss();
                }).show();
    }

    /**
     * Asks for a file name, writes all current results to a file under the voice-trans root
     * directory, bumps the name counter and opens a share chooser.
     */
    public final void saveToFile() {
        if (results.size() <= 0 || getActivity() == null) {
            return;
        }

        // 初始化存储目录
        File dir = VoiceTransUtils.getRootDir(MApp.get());
        // If the directory cannot be created, the method returns without any message.
        if (!dir.exists())  {
            if (!dir.mkdirs()) {
                return;
            }
        }

        // Default name is the title string with spaces removed, plus "_" and the counter. For
        // example, counter 3 gives "<title>_3".
        String prefix = MApp.get().getString(R.string.activity_main_voice_trans).replaceAll(" ", "");
        int prev = SPUtils.getInt(MApp.get(), PREF_VOICE_TRANS_FILE_NAME_COUNT, 1);
        String defaultName = prefix + "_" + prev;


        new SimpleEditDialog(getActivity()).setMessage(R.string.common_save)
                .setContentText(defaultName)
                .setHintText(R.string.common_edt_input_file_name_hint)
                .setNegativeButton(R.string.common_cancel, (dialog, content) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, content) -> {
                    // The name is trimmed and hyphens become underscores, so " my-notes " becomes
                    // "my_notes". A blank name keeps the dialog open.
                    String fileName = content.trim().replaceAll("-", "_");
                    if (TextUtils.isEmpty(fileName)) {
                        ToastUtils.show(getContext(), R.string.common_edt_input_file_name_hint);
                        return;
                    }

                    long createTime = System.currentTimeMillis();
                    File target = VoiceTransUtils.getVoiceTransFile(MApp.get(), createTime, fileName);
                    log("handleSave target file : " + target.getPath());
                    // If the file cannot be created, a hint is shown and the dialog stays open so
                    // the user can edit the name.
                    if (!FileUtils.isFileCreatable(target)) {
                        log("handleSave create file failed");
                        ToastUtils.show(getContext(), R.string.common_edt_input_file_name_illegal_hint);
                        return;
                    }

                    dialog.dismiss();

                    // 开始生成文件
                    mBinding.clytLoading.setVisibility(View.VISIBLE);
                    // The background write works on a copy, so results added on the main thread
                    // during the write do not affect it.
                    final List<TransResultBean> snapshot = new ArrayList<>(results);
                    addDisposable(Single.create(emitter -> {
                        try (FileOutputStream output = new FileOutputStream(target)) {
                            String content2 = VoiceTransUtils.formatResults(MApp.get(), snapshot);
                            // String.getBytes without an argument encodes with the platform
                            // default charset.
                            output.write(content2.getBytes());
                        }
                        emitter.onSuccess(target);
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(path -> {
                                log("handleSave save success");
                                mBinding.clytLoading.setVisibility(View.GONE);

                                // The counter is re-read and incremented only here, so a failed
                                // save reuses the same default number.
                                int prev2 = SPUtils.getInt(MApp.get(), PREF_VOICE_TRANS_FILE_NAME_COUNT, 1);
                                SPUtils.putInt(MApp.get(), PREF_VOICE_TRANS_FILE_NAME_COUNT, prev2 + 1);

                                ToastUtils.show(BaseApp.getContext(), R.string.common_save_success);

                                shareFile((File) path);
                            }, e -> {
                                log("handleSave save file failed : " + LogUtils.getCause(e));
                                mBinding.clytLoading.setVisibility(View.GONE);
                                ToastUtils.showError(BaseApp.getContext(), R.string.common_save_fail);
                            }));
                })
                .show();
    }

    public final void scrollToBottom() {
        RecyclerView.LayoutManager layoutManager = mBinding.rvContent.getLayoutManager();
        if (layoutManager != null) {
            // Jumps to the last item without animation. addTransResult uses smooth scrolling
            // instead.
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        }

    }

    /**
     * Swaps the title icons between select-all/delete and save/clear-all. Leaving select mode also
     * clears the selection and rebinds all rows so the checkboxes hide.
     */
    public final void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        mBinding.ivTitleLeftBtn.setImageResource(selectMode ? R.mipmap.record_history_select_all : R.mipmap.common_save);
        mBinding.ivTitleRightBtn.setImageResource(selectMode ? R.mipmap.delete : R.mipmap.common_clear_all);
        if (!this.selectMode) {
            selectedResults.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void shareFile(File path) {
        // The authority has to match a FileProvider declared for this package, or getUriForFile
        // throws.
        String authority = MApp.get().getPackageName() + ".fileprovider";
        Uri fileUri = FileProvider.getUriForFile(MApp.get(), authority, path);

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("application/octet-stream");

        try {
            i.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(i, "VoiceTrans_"+mBinding.tvTitle.getText()));
        } catch (Exception e) {
            // If launching the chooser throws, it is retried once with a mailto data URI added to
            // the same send intent.
            i.setData(Uri.parse("mailto:"));
            i.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(i, "VoiceTrans_"+mBinding.tvTitle.getText()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Stores the picked source and target into the active mode's keys, then reloads them for
        // display.
        if (requestCode == languageRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            PolicyManager.from(MApp.get()).setCustomLanguage(mBinding.tvOffline.isSelected()? origOfflinePrefKey: origLangPrefKey, (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            PolicyManager.from(MApp.get()).setCustomLanguage(mBinding.tvOffline.isSelected()? transOfflinePrefKey: transLangPrefKey, (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
            refreshLanguages();
        } else if (requestCode == rechargeRequestCode) {
            // After recharge, subscriptions are reloaded only when a device is connected and
            // logged in under "kb". Otherwise the cached value stays.
            if (MApp.getDeviceDelegate().getConnectedDevice() == null
                    || !LoginManager.getInstance().isDeviceLoggedIn("kb"))
                return ;
            loadSubscriptions(true);
        } else if (requestCode == loginRequestCode) {
            // Forces a reload after the login screen returns, whatever its result code.
            loadSubscriptions(true);
        }

    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }

        if (mBinding.tvConnect == v) {
            connect();
        } else if (mBinding.ivTitleRightBtn == v) {
            // Right title button: in select mode it deletes the selection, otherwise it asks to
            // clear all history.
            if (selectMode) {
                deleteSelected();
            } else {
                showClearConfirm();
            }
        } else if (mBinding.ivTitleLeftBtn == v) {
            if (selectMode) {
                // Select-all copies every result into the selection and rebinds all rows so their
                // checkboxes turn on.
                selectedResults.clear();
                selectedResults.addAll(results);
                adapter.notifyItemRangeChanged(0, results.size());
            } else {
                saveToFile();
            }
        } else if (mBinding.tvLeftLg == v || mBinding.tvRightLg == v || mBinding.ivL == v || mBinding.ivR == v) {
            ArrayList<Language> supportedLanguages = new ArrayList<>();
            // On the UG channel the picker offers a fixed four-language list. Other channels get
            // the active mode's supported list without ug_CN.
            String channel = LoginManager.getInstance().getCachedDeviceTokenChannel();
            if (DeviceConsts.CHANNEL_UG.equals(channel)) {
                supportedLanguages.add(Language.zh_CN);
                supportedLanguages.add(Language.ug_CN);
                supportedLanguages.add(Language.kk_KZ);
                supportedLanguages.add(Language.en_US);
            } else {
                supportedLanguages.addAll(mBinding.tvOffline.isSelected() ? PolicyManager.from(MApp.get()).getSupportedVoiceTransOfflineLanguages() : PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages());
                supportedLanguages.remove(Language.ug_CN);
            }
            // 0: 左侧语言, 1: 右侧语言
            LanguageSelectActivity.startForResult(this, languageRequestCode, mBinding.tvLeftLg == v || mBinding.ivL == v ? 0 : 1, origLanguage, transLanguage, supportedLanguages, supportedLanguages);
        } else if (mBinding.ivExchange == v) {
            boolean isOffline = mBinding.tvOffline.isSelected();
            // Swaps the pair by writing each language into the other's key in the active mode.
            // refreshLanguages then reads them back.
            PolicyManager.from(MApp.get()).setCustomLanguage(isOffline ? origOfflinePrefKey : origLangPrefKey, transLanguage);
            PolicyManager.from(MApp.get()).setCustomLanguage(isOffline? transOfflinePrefKey: transLangPrefKey, origLanguage);
            refreshLanguages();
        } else if (mBinding.ivRecordMicCtrl == v) {
            // Toggles the control's selected state and shows or hides both record views to match
            // it.
            mBinding.ivRecordMicCtrl.setSelected(!mBinding.ivRecordMicCtrl.isSelected());
            mBinding.vRecordL.setVisibility(mBinding.ivRecordMicCtrl.isSelected()? View.VISIBLE: View.GONE);
            mBinding.vRecordR.setVisibility(mBinding.ivRecordMicCtrl.isSelected()? View.VISIBLE: View.GONE);
        } else if (mBinding.tvOnline == v || mBinding.tvOffline == v) {
            // Makes the tabs mutually exclusive, then loads the language pair stored for the newly
            // chosen mode.
            mBinding.tvOnline.setSelected(mBinding.tvOnline == v);
            mBinding.tvOffline.setSelected(mBinding.tvOffline == v);
            refreshLanguages();
        }
    }

    @Override
    public void onLocaleChanged() {
        // Rebinds the same labels as the locale broadcast receiver, for locale changes reported
        // through the base fragment.
        refreshLanguages();
        mBinding.tvTitle.setText(R.string.activity_main_voice_trans);

        mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
        mBinding.tvConnect.setText(R.string.common_connect);
        mBinding.tvSttNotSupport.setText(R.string.translate_language_stt_unsupport);
    }

    @Override
    public void onSelectStateChanged(boolean isSelected) {
        super.onSelectStateChanged(isSelected);
        // Each time the page becomes selected, it leaves select mode, scrolls to the bottom only
        // the first time, and loads subscriptions if none are cached.
        if (isSelected) {
            if (selectMode) {
                setSelectMode(false);
            }
            // 第一次显示时，滚动至列表底部
            if (!scrolledOnce) {
                scrollToBottom();
                scrolledOnce = true;
            }
            loadSubscriptions(false);
        }
    }

    /**
     * Set after the first scroll to the bottom, so later selections keep the user's scroll
     * position.
     */
    public boolean scrolledOnce = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key press in select mode, so the matching key-up can end select mode
        // instead of leaving the screen.
        if (selectMode && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (selectMode && keyCode == KeyEvent.KEYCODE_BACK) {
            setSelectMode(false);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onTokenChannelChanged() {
        // The UG channel sets the online pair to zh_CN and ug_CN, and other channels reset the
        // online keys. The offline keys are never changed here.
        String channel = LoginManager.getInstance().getCachedDeviceTokenChannel();
        if (DeviceConsts.CHANNEL_UG.equals(channel)) {
            PolicyManager.from(MApp.get()).setCustomLanguage(origLangPrefKey, Language.zh_CN);
            PolicyManager.from(MApp.get()).setCustomLanguage(transLangPrefKey, Language.ug_CN);
        } else {
            PolicyManager.from(MApp.get()).resetCustomLanguage(origLangPrefKey);
            PolicyManager.from(MApp.get()).resetCustomLanguage(transLangPrefKey);
        }
        refreshLanguages();
    }

    /**
     * Binds results into two bubble layouts chosen per item. In select mode rows show checkboxes
     * tied to selectedResults.
     */
    public class TransResultAdapter extends RecyclerView.Adapter<TransResultAdapter.TransResultViewHolder> {

        /**
         * One formatter per adapter, fixed to the default locale at the time the adapter is
         * created.
         */
        public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

        @Override
        public int getItemViewType(int position) {
            // Items with isLeft2Right set use view type 0, the left layout. All others use type 1,
            // the right layout.
            return !results.get(position).isLeft2Right ? 1 : 0;
        }

        @NonNull
        @Override
        public TransResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return viewType == 0 ?
                    new TransResultViewHolder(inflater.inflate(R.layout.item_voice_trans_left_result, parent, false)) :
                    new TransResultViewHolder(inflater.inflate(R.layout.item_voice_trans_right_result, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TransResultViewHolder holder, int posistion) {
            holder.bind(results.get(posistion));
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        public class TransResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            /**
             * Both the left and right layouts are bound through the left item binding, so the two
             * layouts must share these view ids.
             */
            public final ItemVoiceTransLeftResultBinding binding;
            public TransResultBean item;

            public TransResultViewHolder(@NonNull View itemView) {
                super(itemView);
                binding = ItemVoiceTransLeftResultBinding.bind(itemView);
                binding.vContent.setOnClickListener(this);
                binding.vContent.setOnLongClickListener(this);
            }

            public void bind(TransResultBean item) {
                this.item = item;
                binding.tvOrigin.setText(item.origText);
                binding.tvTranslate.setText(this.item.transText);
                binding.tvDate.setText(dateFormat.format(new Date(this.item.createTime)));

                if (selectMode) {
                    binding.vCheck.setVisibility(View.VISIBLE);
                    // Check state comes from membership in selectedResults, so it survives
                    // rebinding after scrolling.
                    binding.vCheck.setSelected(selectedResults.contains(this.item));
                } else {
                    binding.vCheck.setVisibility(View.GONE);
                }
                @DrawableRes int rightImg = 0;
                // A speaker icon is shown only when TTS supports the translation language. 0
                // clears the icon.
                if (PolicyManager.isTtsSupported(item.transLanguage(), true)) {
                    rightImg = R.mipmap.home_edt_inner_horn;
                }
                binding.tvTranslate.setRightImg(rightImg);
            }

            /**
             * Adds or removes this item from the selection. Removing the last selected item ends
             * select mode.
             */
            public final void toggleSelect() {
                if (selectedResults.contains(this.item)) {
                    selectedResults.remove(this.item);
                    binding.vCheck.setSelected(false);
                    if (selectedResults.size() <= 0) {
                        setSelectMode(false);
                    }
                } else {
                    selectedResults.add(this.item);
                    binding.vCheck.setSelected(true);
                }
            }

            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelect();
                    return;
                }
                // Outside select mode, a tap reads the translation aloud, online or offline
                // according to the mode the item was recorded in.
                Translator.from(MApp.get()).startTts(KbCredentialProvider.get(), this.item.transLanguage(), this.item.offline, this.item.transText, null);
            }

            @Override
            public boolean onLongClick(View v) {
                // In select mode a long press is consumed with no popup.
                if (selectMode) {
                    return true;
                }
                new ItemOptPopup(getContext()).setOpt1(R.string.copy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the original and translated text, separated by a newline.
                        String content = String.format(Locale.getDefault(), "%s\n%s", item.origText, item.transText);
                        ClipboardManager cmb = (ClipboardManager) MApp.get().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("FreeTalkTranslation", content));
                        ToastUtils.show(BaseApp.getContext(), R.string.copy_success);
                    }
                }).setOpt2(R.string.common_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single-item delete reuses the batch path by making this item the whole
                        // selection.
                        selectedResults.clear();
                        selectedResults.add(item);
                        deleteSelected();
                    }
                }).show(binding.vContent, mBinding.rvContent);
                return true;
            }
        }
    }
}
