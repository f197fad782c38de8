/*
 * Runs a two-sided voice translation screen: pressing and holding a record view streams speech
 * through the Translator, and each finished translation is shown, saved and kept in a scrolling
 * history list. The touch listener checks login, subscription, offline packages and network before
 * it starts recognition, and releasing the press stops listening. translateCallback reports
 * results back to this screen, and addTransResult stores each result and appends it to the shared
 * results list that ResultAdapter displays. Online and offline modes keep separate language
 * preferences, and updateLanguages reloads origLanguage and transLanguage whenever the mode, the
 * locale, the token channel or the chosen pair changes. The history can be cleared, deleted
 * through a selection mode, or written to a file and shared.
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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.FeatureKeys;
import common.ToastUtils;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
 * 语音转译界面
 */
public class HomeCardVoiceTransFragment extends BaseHomeFragment<FragmentCardTransBinding> implements View.OnClickListener {

    /**
     * Offline mode stores its language pair under this key and prefVoiceOrigOfflineLang, and
     * online mode uses origLangKey and transLangKey, so switching modes swaps which stored pair is
     * read.
     */
    public static final String prefVoiceTransOfflineLang = "PREF_VOICE_TRANS_OFFLINE_LANG";
    public static final String prefVoiceOrigOfflineLang = "PREF_VOICE_ORIG_OFFLINE_LANG";

    /**
     * These three request codes let onActivityResult tell login, language picker and recharge
     * results apart; each must stay distinct.
     */
    public final int loginRequestCode = 3873;
    public final int languageRequestCode = 4081;
    public final int rechargeRequestCode = 3841;

    public final String origLangKey = "PREF_VOICE_ORIG_LANG";

    public final String transLangKey = "PREF_VOICE_TRANS_LANG";

    /**
     * Assigned in initView and used to tag, load, clear and prune stored records, so it must be
     * set before initData, addTransResult or confirmClearHistory run.
     */
    public String transTag;
    public Language origLanguage;
    public Language transLanguage;

    /**
     * When true, tapping a row toggles its check instead of playing speech, and the title buttons
     * switch to select-all and delete.
     */
    public boolean selectionMode = false;
    public ResultAdapter resultAdapter;
    /**
     * Holds the rows ResultAdapter shows, in creation order; every change here must be followed by
     * a matching adapter notify call so the RecyclerView stays in step.
     */
    public final List<TransResultBean> results = new ArrayList<>();
    public final List<TransResultBean> selectedResults = new ArrayList<>();
    /**
     * Handles the display-locale broadcast registered in initListener: it applies the sent
     * SysLocale to the resources, then resets the fixed texts and language labels. Any failure,
     * such as a missing view binding, is caught so the broadcast cannot crash the app.
     */
    public final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SysLocale locale = (SysLocale) intent.getSerializableExtra("SysLocale");
                SysLocale.setResourceToLocale(getContext(), locale);
                mBinding.tvTitle.setText(R.string.activity_main_voice_trans);
                mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
                mBinding.tvConnect.setText(R.string.common_connect);
                mBinding.tvSttNotSupport.setText(R.string.translate_language_stt_unsupport);
                updateLanguages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Lets onSelectStateChanged jump to the newest row only on the first time the page is
     * selected.
     */
    public boolean initialScrollDone = false;
    /**
     * Collects final speech recognition text for the current recording so partial results can be
     * shown after it.
     */
    public StringBuilder voiceBuffer = new StringBuilder();
    /**
     * Receives every engine status update for a recording. With no error, the step value picks the
     * action: one step starts a new buffer, one shows recognised text, one stores a translation
     * and one updates the volume meter. Errors are shown as a toast unless they come from
     * stopping.
     */
    public final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(EngError error, int step, SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult, Object... extras) {
            // step 10030 carries volume updates and is not logged
            if (step != 10030) {
                log("onTranslateStatus: " + error + ", step=" + step
                        + ", stt:" + sttResult + ", trans: " + transResult + "tts: " + ttsResult + ", ocr: " + ocrResult);
            }
            if (EngError.ERR_NONE.equals(error)) {
                // A fresh buffer here keeps text from the previous recording out of the bottom
                // tip.
                if (step == 10010) {
                    voiceBuffer = new StringBuilder();
                } else if (step == 10050 && !TextUtils.isEmpty(sttResult.result)) {
                    mBinding.tvVoiceBottomTip.setText(sttResult.isFinal ? (voiceBuffer.append(sttResult.result).append(" ")) : (voiceBuffer.toString() + sttResult.result));
                } else if (step == 20020 && !TextUtils.isEmpty(transResult.orig) && !TextUtils.isEmpty(transResult.result)) {
                    addTransResult(transResult.langOrig, transResult.langTrans, transResult.orig, transResult.result, transResult.langOrig.equals(origLanguage));
                } else if (step == 10030) {
                    mBinding.voiceVView.setVolume(sttResult.volume);
                }
            } else {
                if (EngError.ERR_STOP_ALL.equals(error) || step == 30040) {
                    // 主动停止不需要提示
                } else {
                    ToastUtils.show(MApp.get(), error.errorMsgRes);
                }
            }
        }
    };

    /**
     * Fetches subscription data only for a logged-in user, and unless forced it does nothing once
     * both cached responses are present. The first response becomes onlineSubscription and the
     * second offlineSubscription, and the loading overlay is hidden on both success and failure.
     */
    private void loadSubscriptions(boolean forceReload) {
        if (!DataManager.from(MApp.get()).isLoggedIn() || (!forceReload && onlineSubscription != null && offlineSubscription != null)) {
            return;
        }
        mBinding.clytLoading.setVisibility(View.VISIBLE);
        addDisposable(DataManager.from(MApp.get())
                .subscriptions2()
                .flatMap(subscriptionsResp2 -> {
                    onlineSubscription = subscriptionsResp2;
                    return DataManager.from(MApp.get()).subscriptions2();
                })
                .subscribe(
                        subscriptionsResp2 -> {
                            // If offline use is allowed and the offline tab is active, the offline
                            // engine is activated right away, with zh_CN passed as its language.
                            if (subscriptionsResp2.isUsable(DataManager.SubscriptionType.OFFLINE.category)) {
                                if (mBinding.tvOffline.isSelected()) {
                                    OfflineManager.from(MApp.get()).activateOfflineEngine(Language.zh_CN);
                                }
                            }
                            mBinding.clytLoading.setVisibility(View.GONE);
                            offlineSubscription = subscriptionsResp2;
                            if (getActivity() != null) {
                                LoadingDialog.dismiss(getActivity());
                            }
                        },
                        e -> {
                            loge(e);
                            mBinding.clytLoading.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                LoadingDialog.dismiss(getActivity());
                            }
                        }
                ));
    }

    public final String fileCountKey = "PREF_VOICE_TRANS_FILE_NAME_COUNT";

    /**
     * Loads stored records for transTag, shows them and scrolls to the newest. When more than 1000
     * exist, only the newest 1000 are kept and older stored records are deleted. For example, with
     * 1200 loaded, indices 200 to 1199 are kept and everything created before results[0] is
     * removed.
     */
    @Override
    public void initData() {
        mBinding.clytLoading.setVisibility(View.VISIBLE);
        addDisposable(TransResultBean
                .load(transTag, false)
                .flatMap(transResultBeans -> {
                    // Clearing first prevents duplicate rows if this load runs more than once.
                    results.clear();
                    log("initData data size " + transResultBeans.size());
                    mBinding.tvTip.setVisibility(View.GONE);
                    if (transResultBeans.size() > 1000) {
                        results.addAll(transResultBeans.subList(transResultBeans.size() - 1000, transResultBeans.size()));
                        resultAdapter.notifyItemRangeInserted(0, results.size());
                        if (results.size() == 0) {
                            mBinding.tvTip.setVisibility(View.VISIBLE);
                        }
                        scrollToBottom();
                        // Pruning by the first kept row's timestamp deletes exactly the records
                        // older than the kept window.
                        return TransResultBean.deleteTimeBefore(results.get(0).createTime, transTag);
                    } else {
                        results.addAll(transResultBeans);
                        resultAdapter.notifyItemRangeInserted(0, results.size());
                        if (results.size() == 0) {
                            mBinding.tvTip.setVisibility(View.VISIBLE);
                        }
                        scrollToBottom();
                        return Single.just(0);
                    }
                })
                .subscribe(
                        o -> {
                            log("initData deleted " + o);
                            mBinding.clytLoading.setVisibility(View.GONE);
                            // The save and clear buttons are hidden while the list is empty, after
                            // either success or failure.
                            mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                            mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                        },
                        e -> {
                            log("initData load failed : \n" + LogUtils.getCause(e));
                            mBinding.clytLoading.setVisibility(View.GONE);
                            mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                            mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                        }
                ));
    }

    /**
     * Wires the views, then clicks the online tab so the screen always starts in online mode
     * before the languages are first read.
     */
    @Override
    public void initView(View rootView) {
        transTag = "VIDEO_TRANS";
        mBinding.vRecordL.setOnTouchListener(touchListener);
        mBinding.vRecordR.setOnTouchListener(touchListener);
        resultAdapter = new ResultAdapter();
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rvContent.setAdapter(resultAdapter);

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
        // This selects the online tab and runs updateLanguages before the explicit call below.
        onClick(mBinding.tvOnline);

        updateLanguages();
        mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
        mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Scrolls without animation to the last adapter position, which is itemCount minus one.
     */
    private void scrollToBottom() {
        RecyclerView.LayoutManager lm = mBinding.rvContent.getLayoutManager();
        if (lm != null) {
            lm.scrollToPosition(resultAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Registered here and unregistered in onDestroyView; the action string must match the
        // sender's broadcast exactly.
        ReceiverCompat.registerReceiver(getContext(), localeReceiver, "link.zhidou.tt.ui.fragment.HomeBltTransFragment.ACTION_DISPLAY_LOCALE_CHANGED");
    }

    @Override
    public void onDestroyView() {
        Context context = getContext();
        if (context != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException if the receiver is not
                // registered, so that case is caught and only logged.
                context.unregisterReceiver(localeReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == languageRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            PolicyManager.from(MApp.get()).setCustomLanguage(mBinding.tvOffline.isSelected() ? prefVoiceOrigOfflineLang : origLangKey, (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            PolicyManager.from(MApp.get()).setCustomLanguage(mBinding.tvOffline.isSelected() ? prefVoiceTransOfflineLang : transLangKey, (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
            updateLanguages();
        } else if (requestCode == rechargeRequestCode) {
            // After a recharge the reload happens only when a device is connected and logged in
            // for "kb".
            if (MApp.getDeviceDelegate().getConnectedDevice() != null && LoginManager.getInstance().isDeviceLoggedIn("kb")) {
                loadSubscriptions(true);
            }
        } else if (requestCode == loginRequestCode) {
            loadSubscriptions(true);
        }
    }

    @Override
    public void onSelectStateChanged(boolean selected) {
        super.onSelectStateChanged(selected);
        if (selected) {
            // 主动设置选中
            if (selectionMode) {
                // 还原
                setSelectionMode(false);
            }
            if (!initialScrollDone) {
                scrollToBottom();
                initialScrollDone = true;
            }
            loadSubscriptions(false);
        }
    }

    @Override
    public void release() {
        super.release();
        Translator.from(MApp.get()).stopAll();
    }

    /**
     * Starts voice translation on press and stops listening on release. The left view translates
     * from origLanguage to transLanguage and the right view does the reverse.
     */
    public final View.OnTouchListener touchListener = (v, event) -> {
        // Returning false on ACTION_DOWN means this view receives no further events for that
        // gesture, so an unavailable feature also skips the release handling.
        if (!checkFeature(FeatureKeys.VOICE_RECORD) && event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        final boolean left = mBinding.vRecordL == v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!DataManager.from(MApp.get()).isLoggedIn()) {
                    LoginActivity.startForResult(this, loginRequestCode);
                    return true;
                }
                boolean offlineMode = mBinding.tvOffline.isSelected();
                // In offline mode this needs both downloaded packages and an offline subscription,
                // and in online mode it needs an online subscription. Because of short-circuiting,
                // the offline subscription is checked only after the packages pass, so at most one
                // dialog opens.
                if ((!offlineMode || (checkOfflinePackages() && checkOfflineSubscription())) && (offlineMode || checkOnlineSubscription())) {
                    if (!offlineMode && !NetworkState.from(MApp.get()).isConnected()) {
                        ToastUtils.show(MApp.get(), R.string.common_error_network);
                        return true;
                    }
                    // The engine takes an array of source languages; a single entry is passed
                    // here.
                    Language[] sourceLanguage = {left ? origLanguage : transLanguage};
                    Language targetLanguage = left ? transLanguage : origLanguage;
                    mBinding.tvVoiceBottomTip.setText(R.string.release_to_stop_recording);
                    mBinding.clVoice.setVisibility(View.VISIBLE);
                    v.setPressed(true);
                    Translator.from(MApp.get()).startVoiceTranslate(KbCredentialProvider.get(), sourceLanguage, targetLanguage,
                            offlineMode, true, true, TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts.getTtsGender(getContext())), null,
                            translateCallback,
                            SttEngine.Mode.HUMAN_CONTROL);
                }
                // The press is consumed even when a check failed, so the view still gets the
                // release event.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mBinding.vMic.setVisibility(View.GONE);
                mBinding.clVoice.setVisibility(View.GONE);
                v.setPressed(false);
                // performClick keeps the view's accessibility click behaviour, since the touch
                // events are consumed here.
                v.performClick();
                Translator.from(MApp.get()).stopListening();
                return true;
        }
        return true;
    };

    /**
     * Routes all clicks. The two title buttons have a double role: in selection mode they select
     * all and delete, otherwise they save and clear the history.
     */
    @Override
    public void onClick(View v) {
        // Without an attached activity, dialogs and the language picker cannot be started, so
        // clicks are ignored.
        if (getActivity() == null) {
            return;
        }
        if (mBinding.tvConnect == v) {
            connect();
        } else if (mBinding.ivTitleRightBtn == v) {
            if (selectionMode) {
                deleteSelected();
            } else {
                confirmClearHistory();
            }
        } else if (mBinding.ivTitleLeftBtn == v) {
            if (selectionMode) {
                // 全选
                selectedResults.clear();
                selectedResults.addAll(results);
                // All visible rows are rebound so each check mark shows the new selection.
                resultAdapter.notifyItemRangeChanged(0, results.size());
            } else {
                saveToFile();
            }
        } else if (mBinding.tvLeftLg == v || mBinding.tvRightLg == v || mBinding.ivL == v || mBinding.ivR == v) {
            // The picker is passed the same list for both sides. For the CHANNEL_UG token channel
            // the list is a fixed four languages; otherwise it is the mode's supported list with
            // ug_CN removed.
            ArrayList<Language> languages = new ArrayList<>();
            String tokenChannel = LoginManager.getInstance().getCachedDeviceTokenChannel();
            if (DeviceConsts.CHANNEL_UG.equals(tokenChannel)) {
                languages.add(Language.zh_CN);
                languages.add(Language.ug_CN);
                languages.add(Language.kk_KZ);
                languages.add(Language.en_US);
            } else {
                languages.addAll(mBinding.tvOffline.isSelected() ? PolicyManager.from(MApp.get()).getSupportedVoiceTransOfflineLanguages() : PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages());
                languages.remove(Language.ug_CN);
            }
            // The picker is told which side was tapped: 0 for the left label or icon, 1 for the
            // right.
            LanguageSelectActivity.startForResult(this, languageRequestCode, mBinding.tvLeftLg != v && mBinding.ivL != v ? 1 : 0, origLanguage, transLanguage, languages, languages);
        } else if (mBinding.ivExchange == v) {
            // Swapping is done by writing each language into the other's key and reloading, so the
            // swap is saved for the current mode.
            PolicyManager.from(MApp.get()).setCustomLanguage(mBinding.tvOffline.isSelected() ? prefVoiceOrigOfflineLang : origLangKey, transLanguage);
            PolicyManager.from(MApp.get()).setCustomLanguage(mBinding.tvOffline.isSelected() ? prefVoiceTransOfflineLang : transLangKey, origLanguage);
            updateLanguages();
        } else if (mBinding.ivRecordMicCtrl == v) {
            // Toggling the mic control shows or hides both record views together.
            mBinding.ivRecordMicCtrl.setSelected(!mBinding.ivRecordMicCtrl.isSelected());
            mBinding.vRecordL.setVisibility(mBinding.ivRecordMicCtrl.isSelected() ? View.VISIBLE : View.GONE);
            mBinding.vRecordR.setVisibility(mBinding.ivRecordMicCtrl.isSelected() ? View.VISIBLE : View.GONE);
        } else if (mBinding.tvOnline == v || mBinding.tvOffline == v) {
            // Exactly one tab stays selected; updateLanguages then reads the pair stored for that
            // mode.
            mBinding.tvOnline.setSelected(mBinding.tvOnline == v);
            mBinding.tvOffline.setSelected(mBinding.tvOffline == v);
            updateLanguages();
        }
    }

    /**
     * 实际更新的原始语言、翻译语言
     */
    public void updateLanguages() {
        // Reads the pair for the active mode, with origLanguage passed as the second argument when
        // reading the target language. A toast then warns about languages without speech output,
        // but only while the page is selected.
        origLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(mBinding.tvOffline.isSelected() ? prefVoiceOrigOfflineLang : origLangKey);
        transLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(mBinding.tvOffline.isSelected() ? prefVoiceTransOfflineLang : transLangKey, origLanguage);
        mBinding.tvLeftLg.setText(origLanguage.resIdDesc);
        mBinding.tvRightLg.setText(transLanguage.resIdDesc);
        if (mIsSelected) {
            // The warning is built in three cases: both unsupported gives "Orig. Trans. message",
            // only target gives "Trans. message", and only source gives "Orig. message".
            String errMsg = "";
            if (!PolicyManager.isTtsSupported(transLanguage)) {
                errMsg += MApp.get().getResources().getString(transLanguage.resIdDesc) + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
            }
            if (!PolicyManager.isTtsSupported(origLanguage)) {
                if (!PolicyManager.isTtsSupported(transLanguage)) {
                    errMsg = MApp.get().getResources().getString(origLanguage.resIdDesc) + ". " + errMsg;
                } else {
                    errMsg = MApp.get().getResources().getString(origLanguage.resIdDesc) + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
                }
            }
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.showText(MApp.get(), errMsg);
            }
        }
    }

    /**
     * Creates a record stamped with the current time and transTag, marks it offline when the
     * offline tab is active, saves it, appends it to results and scrolls smoothly to it.
     */
    private void addTransResult(Language langOrig, Language langTrans, String origText, String transText, boolean left) {
        TransResultBean bean = new TransResultBean(System.currentTimeMillis(), langOrig, langTrans, origText, transText, left, transTag);
        log("addTransResult " + bean);
        bean.offline = mBinding.tvOffline.isSelected();
        bean.save();
        results.add(bean);
        if (results.size() > 0 && mBinding.tvTip.getVisibility() == View.VISIBLE) {
            mBinding.tvTip.setVisibility(View.GONE);
        }
        resultAdapter.notifyItemInserted(results.size() - 1);
        mBinding.rvContent.smoothScrollToPosition(results.size() - 1);
        mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
        mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks for confirmation before clearing, and only when there is something to clear; the stored
     * records for transTag are removed before the list is emptied.
     */
    private void confirmClearHistory() {
        if (getActivity() != null && results.size() > 0) {
            new SimpleMsgDialog(getActivity())
                    .setMessage(R.string.common_clear_hint)
                    .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                        addDisposable(TransResultBean.clear(transTag)
                                .subscribe(
                                        count -> {
                                            // The old size is taken before clearing because
                                            // notifyItemRangeRemoved needs the number of removed
                                            // rows.
                                            int originSize = results.size();
                                            results.clear();
                                            mBinding.tvTip.setVisibility(View.VISIBLE);
                                            resultAdapter.notifyItemRangeRemoved(0, originSize);
                                            mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                                            mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                                        },
                                        e -> {
                                            e.printStackTrace();
                                            log("clear error : " + LogUtils.getCause(e));
                                            mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                                            mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                                        }
                                ));
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Deletes each selected record on an io thread, then removes the same beans from results on
     * the main thread.
     */
    private void deleteSelected() {
        selectionMode = false;
        mBinding.clytLoading.setVisibility(View.VISIBLE);
        addDisposable(Single.create(m -> {
            for (TransResultBean bean : selectedResults) {
                bean.delete();
            }
            m.onSuccess(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        finished -> {
                            // removeAll must run before setSelectionMode(false), because that call
                            // clears selectedResults and refreshes the whole list.
                            results.removeAll(selectedResults);
                            mBinding.clytLoading.setVisibility(View.GONE);
                            setSelectionMode(false);
                            mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                            mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                            mBinding.tvTip.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                        },
                        e -> {
                            mBinding.clytLoading.setVisibility(View.GONE);
                            setSelectionMode(false);
                            mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                            mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                            mBinding.tvTip.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                ));
    }

    /**
     * Asks for a file name, writes all current results as text on an io thread, then shares the
     * file. The default name is the screen title without spaces plus a counter, for example
     * "VoiceTranslation_3" when the counter is 3.
     */
    private void saveToFile() {
        if (results.size() > 0 && getActivity() != null) {
            File rootDir = VoiceTransUtils.getRootDir(MApp.get());
            if (!rootDir.exists()) {
                // If the output folder cannot be created, nothing is shown and the save stops.
                if (!rootDir.mkdirs()) {
                    return;
                }
            }
            String defaultName = MApp.get().getString(R.string.activity_main_voice_trans).replaceAll(" ", "")
                    + "_" + SPUtils.getInt(MApp.get(), fileCountKey, 1);
            new SimpleEditDialog(getActivity())
                    .setMessage(R.string.common_save)
                    .setContentText(defaultName)
                    .setHintText(R.string.common_edt_input_file_name_hint)
                    .setNegativeButton(R.string.common_cancel, (dialog, text) -> dialog.dismiss())
                    .setPositiveButton(R.string.common_confirm, (dialog, text) -> {
                        // The input is trimmed and hyphens become underscores, so " my-notes "
                        // becomes "my_notes"; empty input keeps the dialog open with a hint.
                        String trimName = text.trim().replaceAll("-", "_");
                        if (TextUtils.isEmpty(trimName)) {
                            ToastUtils.show(getContext(), R.string.common_edt_input_file_name_hint);
                            return;
                        }
                        File file = VoiceTransUtils.getVoiceTransFile(MApp.get(), System.currentTimeMillis(), trimName);
                        log("handleSave target file : " + file.getPath());
                        // An uncreatable file leaves the dialog open so the user can pick another
                        // name.
                        if (!FileUtils.isFileCreatable(file)) {
                            log("handleSave create file failed");
                            ToastUtils.show(getContext(), R.string.common_edt_input_file_name_illegal_hint);
                            return;
                        }
                        dialog.dismiss();
                        mBinding.clytLoading.setVisibility(View.VISIBLE);
                        // A copy is written so rows added while the file is written cannot change
                        // what is saved.
                        final List<TransResultBean> snapshot = new ArrayList<>(results);
                        addDisposable(Single
                                .<File>create(m -> {
                                    FileOutputStream os = new FileOutputStream(file);
                                    try {
                                        os.write(VoiceTransUtils.formatResults(MApp.get(), snapshot).getBytes());
                                    } finally {
                                        os.close();
                                    }
                                    m.onSuccess(file);
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        f -> {
                                            log("handleSave save success");
                                            mBinding.clytLoading.setVisibility(View.GONE);
                                            // The name counter is increased only after a
                                            // successful write, so a failed save reuses the same
                                            // default name.
                                            int suffix = SPUtils.getInt(MApp.get(), fileCountKey, 1);
                                            suffix++;
                                            SPUtils.putInt(MApp.get(), fileCountKey, suffix);
                                            ToastUtils.show(BaseApp.getContext(), R.string.common_save_success);
                                            shareFile(f);
                                        },
                                        e -> {
                                            log("handleSave save file failed : " + LogUtils.getCause(e));
                                            mBinding.clytLoading.setVisibility(View.GONE);
                                            ToastUtils.showError(BaseApp.getContext(), R.string.common_save_fail);
                                        }
                                ));
                    })
                    .show();
        }
    }

    /**
     * Swaps the title button icons for the mode; leaving selection also clears the selection and
     * rebinds every row to hide the checks.
     */
    private void setSelectionMode(boolean b) {
        selectionMode = b;
        mBinding.ivTitleLeftBtn.setImageResource(b ? R.mipmap.record_history_select_all : R.mipmap.common_save);
        mBinding.ivTitleRightBtn.setImageResource(b ? R.mipmap.delete : R.mipmap.common_clear_all);
        if (!selectionMode) {
            selectedResults.clear();
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down and handled on key up, so one press leaves selection mode
        // once instead of also leaving the screen.
        if (selectionMode && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (selectionMode && keyCode == KeyEvent.KEYCODE_BACK) {
            setSelectionMode(false);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLocaleChanged() {
        updateLanguages();
        mBinding.tvTitle.setText(R.string.activity_main_voice_trans);
        mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
        mBinding.tvConnect.setText(R.string.common_connect);
        mBinding.tvSttNotSupport.setText(R.string.translate_language_stt_unsupport);
    }

    /**
     * Returns true when both languages' offline packages are downloaded. Otherwise it shows one
     * dialog naming the missing ones, such as "A & B", which can open the offline manager.
     */
    private boolean checkOfflinePackages() {
        if (getContext() == null) {
            return false;
        }
        String errorMsg = null;
        if (!OfflineManager.from(MApp.get()).isDownloaded(origLanguage)) {
            errorMsg = getString(origLanguage.resIdDesc);
        }
        if (!OfflineManager.from(MApp.get()).isDownloaded(transLanguage)) {
            if (errorMsg == null) {
                errorMsg = getString(transLanguage.resIdDesc);
            } else {
                errorMsg = errorMsg + " & " + getString(transLanguage.resIdDesc);
            }
        }
        if (errorMsg == null) {
            return true;
        }
        new SimpleMsgDialog(getContext())
                .setMessage(errorMsg + "\n" + getString(R.string.common_offline_package_download_first))
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                    OfflineManagerActivity.startSelf(getContext());
                    dialog.dismiss();
                })
                .show();
        return false;
    }

    @Override
    public void onTokenChannelChanged() {
        String tokenChannel = LoginManager.getInstance().getCachedDeviceTokenChannel();
        if (DeviceConsts.CHANNEL_UG.equals(tokenChannel)) {
            // 现行语言修正
            PolicyManager.from(MApp.get()).setCustomLanguage(origLangKey, Language.zh_CN);
            PolicyManager.from(MApp.get()).setCustomLanguage(transLangKey, Language.ug_CN);
        } else {
            PolicyManager.from(MApp.get()).resetCustomLanguage(origLangKey);
            PolicyManager.from(MApp.get()).resetCustomLanguage(transLangKey);
        }
        updateLanguages();
    }

    /**
     * Shares the file through the app's FileProvider, whose authority is the package name plus
     * ".fileprovider" and must match the manifest entry. If starting the chooser throws, it is
     * retried with a mailto data URI.
     */
    private void shareFile(File file) {
        String authority = MApp.get().getPackageName() + ".fileprovider";
        Uri uri = FileProvider.getUriForFile(MApp.get(), authority, file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/octet-stream");
        try {
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "VoiceTrans_" + mBinding.tvTitle.getText()));
        } catch (Exception e) {
            shareIntent.setData(Uri.parse("mailto:"));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "VoiceTrans_" + mBinding.tvTitle.getText()));
        }
    }

    /**
     * Shows results as rows whose layout side follows each record's isLeft2Right flag, and reads
     * selectionMode and selectedResults from the fragment while binding.
     */
    public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {
        /**
         * Created once per adapter with the locale current at that time, so dates keep that
         * locale's format until the adapter is rebuilt.
         */
        public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());


        public class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public final ItemVoiceTransLeftResultBinding binding;
            public TransResultBean transResult;

            public ResultViewHolder(@NonNull View itemView) {
                super(itemView);
                // Both row layouts are bound with the left-row binding, so the right layout must
                // contain the same view ids or bind throws.
                binding = ItemVoiceTransLeftResultBinding.bind(itemView);
                binding.vContent.setOnClickListener(this);
                binding.vContent.setOnLongClickListener(this);
            }

            public void bind(TransResultBean result) {
                transResult = result;
                binding.tvOrigin.setText(result.origText);
                binding.tvTranslate.setText(transResult.transText);
                binding.tvDate.setText(dateFormat.format(new Date(transResult.createTime)));
                // Check marks are shown only in selection mode, and their state comes from
                // selectedResults.
                if (selectionMode) {
                    binding.vCheck.setVisibility(View.VISIBLE);
                    binding.vCheck.setSelected(selectedResults.contains(transResult));
                } else {
                    binding.vCheck.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    toggleSelection();
                } else {
                    // Outside selection mode a tap reads the translation aloud; offline records
                    // skip the online subscription check.
                    if (transResult.offline || checkOnlineSubscription()) {
                        Translator.from(MApp.get()).startTts(KbCredentialProvider.get(), transResult.transLanguage(), transResult.offline, transResult.transText, null);
                    }
                }
            }

            private void toggleSelection() {
                if (selectedResults.contains(transResult)) {
                    selectedResults.remove(transResult);
                    binding.vCheck.setSelected(false);
                    // Deselecting the last row leaves selection mode.
                    if (selectedResults.size() <= 0) {
                        setSelectionMode(false);
                    }
                } else {
                    selectedResults.add(transResult);
                    binding.vCheck.setSelected(true);
                }
            }

            @Override
            public boolean onLongClick(View view) {
                // Long press is ignored in selection mode but still consumed.
                if (selectionMode) {
                    return true;
                }
                new ItemOptPopup(getContext())
                        .setOpt1(R.string.copy, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The clipboard gets the original and the translation on two
                                // lines.
                                String content = String.format(Locale.getDefault(), "%s\n%s", transResult.origText, transResult.transText);
                                ClipboardManager cm = (ClipboardManager) MApp.get().getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setPrimaryClip(ClipData.newPlainText("FreeTalkTranslation", content));
                                ToastUtils.show(BaseApp.getContext(), R.string.copy_success);
                            }
                        })
                        .setOpt2(R.string.common_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A single-row delete reuses deleteSelected by replacing the
                                // selection with this row alone.
                                selectedResults.clear();
                                selectedResults.add(transResult);
                                deleteSelected();
                            }
                        })
                        .show(binding.vContent, mBinding.rvContent);
                return true;
            }
        }

        @NonNull
        @Override
        public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Type 0 uses the left row layout and any other type the right one, matching
            // getItemViewType.
            if (viewType == 0) {
                return new ResultViewHolder(inflater.inflate(R.layout.item_voice_trans_left_result, parent, false));
            } else {
                return new ResultViewHolder(inflater.inflate(R.layout.item_voice_trans_right_result, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
            holder.bind(results.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            return results.get(position).isLeft2Right ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }

    /**
     * Cached by loadSubscriptions; while null, the check methods start a load and refuse to
     * proceed.
     */
    public SubscriptionsResp2 onlineSubscription;
    public SubscriptionsResp2 offlineSubscription;

    /**
     * Offline use is allowed when the response shows either the offline or the translation
     * subscription category as usable. A missing response starts a load and shows a waiting toast,
     * so the user must press again once it arrives; an expired one opens a recharge dialog for the
     * offline category.
     */
    private boolean checkOfflineSubscription() {
        if (getContext() == null) {
            return false;
        }
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            return false;
        }
        if (offlineSubscription == null) {
            loadSubscriptions(false);
            // The toast says whether the wait is for device info or for login, based on the "kb"
            // device login.
            ToastUtils.show(MApp.get(), LoginManager.getInstance().isDeviceLoggedIn("kb") ? R.string.common_waiting_for_getting_device_info : R.string.common_waiting_for_login);
            return false;
        }
        if (offlineSubscription.isUsable(DataManager.SubscriptionType.OFFLINE.category)
                || offlineSubscription.isUsable(DataManager.SubscriptionType.TRANS_SUBSCRIBE.category)
        ) {
            return true;
        } else {
            new SimpleMsgDialog(getContext())
                    .setMessage(R.string.common_offline_subscription_timeout_need_recharge)
                    .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                        CardSubscriptionRechargeActivity.startForResult(HomeCardVoiceTransFragment.this, rechargeRequestCode, DataManager.SubscriptionType.OFFLINE.category);
                        dialog.dismiss();
                    })
                    .show();
        }
        return false;
    }

    /**
     * Like checkOfflineSubscription but accepts only the online category, and offers recharge for
     * that category.
     */
    public final boolean checkOnlineSubscription() {
        if (getContext() == null) {
            return false;
        }
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            return false;
        }
        if (onlineSubscription == null) {
            loadSubscriptions(false);
            ToastUtils.show(MApp.get(), LoginManager.getInstance().isDeviceLoggedIn("kb") ? R.string.common_waiting_for_getting_device_info : R.string.common_waiting_for_login);
            return false;
        }
        if (onlineSubscription.isUsable(DataManager.SubscriptionType.ONLINE.category)) {
            return true;
        }
        new SimpleMsgDialog(getContext())
                .setMessage(R.string.common_please_recharge)
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                    CardSubscriptionRechargeActivity.startForResult(HomeCardVoiceTransFragment.this, rechargeRequestCode, DataManager.SubscriptionType.ONLINE.category);
                    dialog.dismiss();
                })
                .show();
        return false;
    }

}
