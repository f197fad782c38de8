/*
 * Runs a two-way simultaneous interpretation screen that records speech, shows live transcripts
 * and translations, and stores and uploads each session. A tap on the record control checks
 * network, login and subscription, creates a RecordInfo and starts the Translator writing audio
 * into that record's wav file. Engine callbacks drive the UI on one side and a background
 * HandlerThread on the other. The worker appends final results to the record's transcript file
 * and, when the session ends, tells the main thread whether to show the save dialog or discard the
 * record. Records not yet reported are kept per user in preferences: every 30 seconds while
 * recording, on onStop, and again whenever an upload runs.
 */
package link.zhidou.free.talk.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.FeatureKeys;
import common.ToastUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import link.zhidou.app.base.BaseActivity;
import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.DataManager.SubscriptionType;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.databinding.FragmentFreeTranslateSendItemBinding;
import link.zhidou.free.talk.databinding.FragmentHomeCardFreeTranslateBinding;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.FreeTransHistoryActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.free.talk.utils.FreeTransUtils;
import link.zhidou.free.talk.utils.FreeTransUtils.LineInfo;
import link.zhidou.free.talk.utils.FreeTransUtils.RecordInfo;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttEngine;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.translate.engine.record.VoiceRecorder;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleEditDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import okhttp3.ResponseBody;

public class HomeCardFreeTranslateFragment extends BaseHomeFragment<FragmentHomeCardFreeTranslateBinding> {
    /**
     * Device-type key passed to LoginManager, both for the login check that picks a waiting
     * message and for the device login response fetched at start.
     */
    private final String deviceType = "kb";
    /**
     * Request codes for startForResult. onActivityResult only treats requestLanguage specially;
     * any other code, login or recharge included, just refreshes subscriptions when the user is
     * logged in.
     */
    private final int requestLogin = 1048338;
    private final int requestLanguage = 1048561;
    private final int requestRecharge = 1048321;
    /**
     * Preference keys under which PolicyManager keeps the chosen languages; the bottom key
     * receives the "from" language returned by the selector and the top key the "to" language.
     */
    private final String topLangPrefKey = "PREF_VOICE_TOP_LANG";
    private final String bottomLangPrefKey = "PREF_VOICE_Bottom_LANG";
    /**
     * Counter used to number default record names: it goes up by one on every start and down by
     * one on every discard.
     */
    private final String transCountPrefKey = "PREF_FREE_TRANS_COUNT";
    /**
     * bottomLanguage is passed first to the translator and topLanguage second; appendResult routes
     * text to a list by comparing against these two.
     */
    private Language topLanguage;
    private Language bottomLanguage;
    private TranscriptAdapter topAdapter;
    private TranscriptAdapter bottomAdapter;
    /**
     * mainHandler carries work from the worker thread back to the UI. workerHandler runs
     * TransLogHandler on workerThread, so transcript writes and end-of-session checks run in
     * posting order.
     */
    private Handler mainHandler;
    private HandlerThread workerThread;
    private Handler workerHandler;
    private TransLogHandler workerCallback;
    /**
     * The session in progress, shared by the main thread and the worker. startSimuRecord sets it,
     * and resetUi or discardRecord clear it.
     */
    private RecordInfo currentRecord;
    /**
     * Null until a subscriptions2 request succeeds; while null, checkSyncSubscription3 refuses to
     * start and each volume tick stops recording.
     */
    private SubscriptionsResp2 subscriptions;
    private DeviceLoginResp deviceLoginResp;
    /**
     * Used by onStartClick to ignore a second tap that comes less than 1000 ms after the last
     * accepted one.
     */
    private long lastClickTime = 0L;
    /**
     * Ensures the lists are scrolled to their last line only the first time the fragment becomes
     * visible.
     */
    private boolean hasScrolled = false;
    private int pendingCount;
    /**
     * -1 means no session has reported start (10010); stopSimuRecord charges usage only when this
     * is set, then resets it.
     */
    private long recordStartTime = -1L; // 录音开始时间（SystemClock.elapsedRealtime）
    @Override
    public String getLogTag() {
        return "HomeCardFreeDebug";
    }
    @Override
    public void initView(View rootView ) {
        // Languages are loaded before the adapters exist, because refreshLanguages only touches
        // text views.
        log("initView");
        // 初始化语言
        refreshLanguages();

        // 初始化列表
        mBinding.rvTopContent.setAdapter(topAdapter = new TranscriptAdapter(true));
        mBinding.rvBottomContent.setAdapter(bottomAdapter = new TranscriptAdapter(false));
        mBinding.rvTopContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rvBottomContent.setLayoutManager(new LinearLayoutManager(getContext()));
        // Removing the animator keeps the frequent notifyItemChanged calls from partial results
        // from animating each update.
        mBinding.rvTopContent.setItemAnimator(null);
        mBinding.rvBottomContent.setItemAnimator(null);

        // The settings button flips the top half 180 degrees so a person facing the device can
        // read it; the secondary button opens history.
        mBinding.vActionBar.setOnSettingsClickListener(this::toggleRotation);
        mBinding.vActionBar.setOnSecondarySettingsClickListener(this::openHistory);
        mBinding.tvLangTop.setOnClickListener(v -> openLanguageSelect(true));
        mBinding.tvLangBottom.setOnClickListener(v -> openLanguageSelect(false));
        // All three controls lead to onStartClick, which decides between start and stop from the
        // recorder state.
        mBinding.ivStartRecord.setOnClickListener(this::onStartClick);
        mBinding.vVoiceWave2.setOnClickListener(this::onStartClick);
        mBinding.tvStopTip.setOnClickListener(this::onStartClick);

        // 初始化UI状态
        mBinding.vVoiceWave1.setVisibility(View.GONE);
        mBinding.vVoiceWave2.setVisibility(View.GONE);
        mBinding.tvStopTip.setVisibility(View.GONE);
        mBinding.ivStartRecord.setVisibility(View.VISIBLE);

        // 日志处理线程
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("HomeFreeTranslateFragment");
        workerThread.start();
        // The callback is kept in workerCallback so release() can close its output stream on the
        // worker thread.
        workerHandler = new Handler(workerThread.getLooper(), workerCallback =  new TransLogHandler());
    }
    @Override
    public boolean isBusy() {
        // The fragment counts as busy exactly while VoiceRecorder reports recording.
        return isRecording();
    }
    public void refreshSubscriptions() {
        // Does nothing when logged out, so subscriptions keeps its previous value. On success the
        // response replaces it, and the subscription is registered with addDisposable.
        if (!DataManager.from(MApp.get()).isLoggedIn()) return;
        DataManager.from(MApp.get())
                .subscriptions2()
                .subscribe(new SingleObserver<SubscriptionsResp2>() {
                    @Override
                    public void onSuccess(SubscriptionsResp2 resp2) {
                        subscriptions = resp2;
                    }

                    @Override
                    public void onError(Throwable e) {
                        loge(e);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        addDisposable(d);
                    }
                });
    }
    public void refreshLanguages() {
        // The bottom language is read first because it is passed into the lookup for the top
        // language.
        bottomLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(bottomLangPrefKey);
        topLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(topLangPrefKey, bottomLanguage);
        mBinding.tvLangTop.setText(topLanguage.resIdDesc);
        mBinding.tvLangBottom.setText(bottomLanguage.resIdDesc);
        // Tip strings are found by name from the language's enum name, for example
        // simultaneous_interpretation_tip_en_US. getIdentifier returns 0 when no such string
        // exists, and the English tip is used instead.
        String topResName = "simultaneous_interpretation_tip_" + topLanguage.name();
        String bottomResName = "simultaneous_interpretation_tip_" + bottomLanguage.name();
        int topResId = getResources().getIdentifier(topResName, "string", MApp.get().getPackageName());
        int bottomResId = getResources().getIdentifier(bottomResName, "string", MApp.get().getPackageName());
        mBinding.tvTopTip.setText(topResId == 0 ? R.string.simultaneous_interpretation_tip_en_US : topResId);
        mBinding.tvBottomTip.setText(bottomResId == 0 ? R.string.simultaneous_interpretation_tip_en_US : bottomResId);

        // 查询目标语言是否支持TTS
        if (mIsSelected) {
            String toastTis = "";
            if (!PolicyManager.isTtsSupported(bottomLanguage)) {
                toastTis = MApp.get().getResources().getString(bottomLanguage.resIdDesc) + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
            }
            if (!PolicyManager.isTtsSupported(topLanguage)) {
                if (!PolicyManager.isTtsSupported(bottomLanguage)) {
                    toastTis = MApp.get().getResources().getString(topLanguage.resIdDesc) + ". " + toastTis;
                } else {
                    toastTis = MApp.get().getResources().getString(topLanguage.resIdDesc) + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
                }
            }
            if (!TextUtils.isEmpty(toastTis)) {
                ToastUtils.showText(MApp.get(), toastTis);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestLanguage) { // 选择语言
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Bottom takes the selector's "from" language and top its "to" language. Both
                // lists are then cleared, since the old lines belong to the previous pair.
                PolicyManager.from(MApp.get()).setCustomLanguage(bottomLangPrefKey, (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
                PolicyManager.from(MApp.get()).setCustomLanguage(topLangPrefKey, (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
                refreshLanguages();
                topAdapter.clearItems();
                bottomAdapter.clearItems();
            }
        } else { // 其他情况
            if (DataManager.from(MApp.get()).isLoggedIn()) { // 登录
                refreshSubscriptions();
            }
        }
    }
    @Override
    public boolean onBackPressed() {
        // While recording, Back stops the session and is consumed instead of leaving the screen.
        if (isRecording()) {
            log("onBackPressed stopSimuRecord");
            stopSimuRecord();
            return true;
        }
        return super.onBackPressed();
    }
    @Override
    public void onDetach() {
        // Detaching is handled as a deselect, so an active recording is stopped first.
        onSelectStateChanged(false);
        super.onDetach();
    }
    @Override
    public void onSelectStateChanged(boolean rootVisible) {
        super.onSelectStateChanged(rootVisible);
        if (rootVisible) {
            // scrollToPosition gets -1 when a list is empty.
            if (!hasScrolled) {
                hasScrolled = true;
                if (mBinding != null) {
                    mBinding.rvTopContent.scrollToPosition(topAdapter.getItemCount() - 1);
                }
                if (mBinding != null) {
                    mBinding.rvBottomContent.scrollToPosition(bottomAdapter.getItemCount() - 1);
                }
            }
            // Every time the page becomes visible the subscription state is fetched again; leaving
            // the page stops recording.
            refreshSubscriptions();
        }else {
            log("onSelectStateChanged stopSimuRecord");
            stopSimuRecord();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Persists the in-progress record into the per-user pending list, so it can still be
        // uploaded later.
        saveRecordList();
    }
    private void toggleRotation(View view) {
        // Toggles between 0 and 180: (0+180)%360 = 180 and (180+180)%360 = 0. The arrow image
        // follows, with the "up" icon shown only at 0.
        float r = (view.getRotation() + 180) % 360;
        view.setRotation(r);
        mBinding.tvTopTip.setRotation(r);
        mBinding.rvTopContent.setRotation(r);
        mBinding.tvLangTop.setRotation(r);
        mBinding.tvLangTop.setRightImg(r == 0 ? R.mipmap.fragment_home_card_free_lang_more_up : R.mipmap.fragment_home_card_free_lang_more);
    }
    @Override
    public void release() {
        super.release();
        // Stops the periodic save, drops queued worker messages, then queues the stream close.
        // quitSafely still delivers messages already queued, so the close runs on the worker
        // before its looper ends. The callback is copied into a local first because the field is
        // nulled right after.
        if (mainHandler != null) mainHandler.removeCallbacks(autoSaveTask);
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            final TransLogHandler writer = workerCallback;
            workerHandler.post(() -> FileUtils.closeClosable(writer.outputStream));
        }
        if (workerThread != null) workerThread.quitSafely();
        workerHandler = null;
        workerThread = null;
        workerCallback = null;
    }
    /**
     * Runs only on workerThread. what 20020 appends one final result line; 10070 ends the session
     * and decides between save and discard.
     */
    private class TransLogHandler implements Handler.Callback {
        FileOutputStream outputStream;
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what == 20020) {
                writeLine((TransResult) message.obj);
            } else if (message.what == 10070) {
                // No open stream means no final result was written this session. The record is
                // still kept if a transcript file exists or the wav holds more than its 44-byte
                // header.
                if (outputStream == null) { // 未写入过翻译内容
                    File wavFile = currentRecord.getRecordFile(MApp.get());
                    File txtFile = currentRecord.getRecordTransFile(MApp.get());
                    byte[] wavHead = FileUtils.getFileSize(wavFile) > 44L ? WavHeader.getHead(wavFile) : null;
                    if (txtFile.exists() || wavHead != null) {// 已存在或有内容，需要存储
                        mainHandler.post(HomeCardFreeTranslateFragment.this::showSaveDialog);
                    } else {
                        mainHandler.post(HomeCardFreeTranslateFragment.this::discardRecord);
                    }
                } else {
                    // The stream is closed before the dialog is posted, so showSaveDialog sees a
                    // complete transcript file.
                    FileUtils.closeClosable(outputStream);
                    outputStream = null;
                    mainHandler.post(HomeCardFreeTranslateFragment.this::showSaveDialog);
                }
            }
            return true;
        }

        /**
         * Opens the record's transcript file lazily in append mode and writes the LineInfo's
         * string form plus a newline. Any exception is swallowed, so a failed line is silently
         * lost.
         */
        private void writeLine(TransResult result) {
            try {
                if (outputStream == null) {
                    outputStream = new FileOutputStream(currentRecord.getRecordTransFile(MApp.get()), true);
                }
                LineInfo lineInfo = new LineInfo(System.currentTimeMillis(), result.orig, result.result, result.langOrig, result.langTrans);
                outputStream.write((lineInfo + "\n").getBytes());
            } catch (Exception ignore) {
            }
        }
    }
    /**
     * Reports usage for the current record and then, one after another, for every record left
     * pending in preferences. The chain is built with flatMap, so a failed upload skips all later
     * ones. Each success subtracts that record's seconds from the local SYNC remaining time and
     * removes the record from the pending list. doFinally then stores whatever is still pending.
     */
    private void uploadRecords() {
        LoginConfig loginConfig = DataManager.from(MApp.get()).loginCache();
        if (loginConfig == null) return;
        LoadingDialog.show(getActivity(), 0, R.string.common_loading, true, 5000L, 0.3F);

        BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDevice();// null 代表无连接设备
        // An empty serial number is sent when no Bluetooth device is connected.
        String deviceSN = device == null ? "" : Util.mac2Sn(device.getAddress());
        // Duration is in milliseconds: the end times add it to the start values, and the deduction
        // divides it by 1000, so 65000 ms removes 65 s.
        long duration = currentRecord.updateDuration(MApp.get());
        String unique = currentRecord.unique;
        RecordInfo record = currentRecord;
        long startTime = currentRecord.timeStamp;
        long endTime = startTime + duration;
        long startElapsedTime = currentRecord.elapsedRealtime;
        long endElapsedTime = startElapsedTime + duration;
        int interpreterType = 3;
        int subscriptionType = SubscriptionType.SYNC.category;// 同步
        // 上传并删除之前未上传的
        String fileName = "FreeTrans_" + loginConfig.userId;
        List<RecordInfo> pendingDeletes = new ArrayList<>();
        // Index 0 holds the current record, uploaded by the first request below; the loop over
        // stored records therefore starts at 1.
        pendingDeletes.add(currentRecord);
        String recordsStr = SPUtils.getString(MApp.get(), fileName, "");
        RecordInfo[] recordInfos = TextUtils.isEmpty(recordsStr) ? new RecordInfo[0] : BaseBean.getGson().fromJson(recordsStr, RecordInfo[].class);
        pendingDeletes.addAll(Arrays.asList(recordInfos));
        FreeTransUtils.clearInvalidItems(pendingDeletes);
        Single<ResponseBody> rxSingle = DataManager.from(MApp.get())
                .uploadRttLog2(deviceSN, unique, startTime, endTime, interpreterType, startElapsedTime, endElapsedTime, subscriptionType)
                .doOnSuccess(resp -> {
                    SubscriptionsResp2.Item item = subscriptions.getItem(SubscriptionType.SYNC.category);
                    if (item != null) item.remainingTime -= duration / 1000;
                    pendingDeletes.remove(record);
                });
        for (int i=1;i<pendingDeletes.size();i++) { // 从第二个~第n个
            RecordInfo recordInfo = pendingDeletes.get(i);
            if (recordInfo != null) {
                // Each flatMap captures its own record, so requests run strictly after the
                // previous one succeeds, in list order.
                rxSingle = rxSingle.flatMap(resp -> {
                    RecordInfo recordInfo1 = recordInfo;
                    long duration1 = recordInfo1.duration;
                    long startTime1 = recordInfo1.timeStamp;
                    long endTime1 = startTime1 + duration1;
                    long startElapsedTime1 = recordInfo1.elapsedRealtime;
                    long endElapsedTime1 = startElapsedTime1 + duration1;
                    return DataManager.from(MApp.get())
                            .uploadRttLog2(deviceSN, recordInfo1.unique, startTime1, endTime1, interpreterType, startElapsedTime1, endElapsedTime1, subscriptionType)
                            .doOnSuccess(resp1 -> {
                                SubscriptionsResp2.Item item = subscriptions.getItem(SubscriptionType.SYNC.category);
                                if (item != null) item.remainingTime -= duration1 / 1000;
                                pendingDeletes.remove(recordInfo1);
                            });
                });
            }
        }
        addDisposable(rxSingle
                .doFinally(() -> {
                    log("upload update ");
                    // Writes an empty string when everything was uploaded; otherwise the remaining
                    // records are stored as JSON for the next attempt.
                    SPUtils.putString(MApp.get(), fileName, pendingDeletes.isEmpty() ? "" : BaseBean.getGson().toJson(pendingDeletes.toArray()));
                })
                .subscribe(resp -> {
                    LoadingDialog.dismiss(getActivity());
                    log("upload success");
                }, e -> {
                    LoadingDialog.dismiss(getActivity());
                    log("upload failed " + getThrowableStr(e));
                }));
    }
    /**
     * Deletes the record's files and lowers the name counter, so the next start reuses the number.
     * With the counter at 5 a record is named _5; discarding it sets 4, and the next start
     * produces _5 again.
     */
    private void discardRecord() {
        LoadingDialog.dismiss(getActivity());
        if (currentRecord != null) {
            currentRecord.delete(MApp.get());
            SPUtils.putInt(MApp.get(), transCountPrefKey, SPUtils.getInt(MApp.get(), transCountPrefKey, 1) - 1); // 删除文件数量
            currentRecord = null;
        }
        resetUi();
    }
    /**
     * Checks run in a fixed order: network first, then the cached login (which opens the login
     * screen), then the subscription. The first failure stops recording from starting.
     */
    private boolean checkRecordPreconditions() {
        LoginConfig loginConfig = DataManager.from(MApp.get()).loginCache();
        if (!NetworkState.from(MApp.get()).isConnected()) {
            log("onSimuRecordStatusChanged !NetworkState.from(MApp.get()).isConnected()");
            ToastUtils.showRes(MApp.get(), R.string.common_error_network);
            return false;
        }
        if (loginConfig == null) {
            log("onSimuRecordStatusChanged !LoginManager.getInstance().isDeviceLoggedIn(mDeviceType)");
            LoginActivity.startForResult(this, requestLogin);
            return false;
        }
        if (!checkSyncSubscription3()) {
            log("onSimuRecordStatusChanged !checkSyncSubscription()");
            return false;
        }
        return true;
    }
    /**
     * Returns false with no context. When subscriptions are not loaded yet it starts a refresh and
     * shows a waiting toast, worded by whether the device is logged in. When neither the SYNC nor
     * the TRANS_SUBSCRIBE plan is usable it offers a recharge dialog. Only a usable plan of either
     * kind returns true.
     */
    private boolean checkSyncSubscription3() {
        if (getContext() == null) return false;
        if (subscriptions == null) { // 未登录或未获取到成功放弃
            refreshSubscriptions();
            ToastUtils.showRes(MApp.get(), LoginManager.getInstance().isDeviceLoggedIn(deviceType) ? R.string.common_waiting_for_getting_device_info : R.string.common_waiting_for_login);
            return false;
        } else if (!subscriptions.isUsable(SubscriptionType.SYNC.category) && !subscriptions.isUsable(SubscriptionType.TRANS_SUBSCRIBE.category)) {// 若"同步"或"按字数"套餐不可用
            new SimpleMsgDialog(getContext()).setMessage(R.string.common_sync_subscription_timeout_need_recharge).setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                dialog.dismiss();
            }).setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                CardSubscriptionRechargeActivity.startForResult(this, requestRecharge, SubscriptionType.SYNC.category);
                dialog.dismiss();
            }).show();
            return false;
        } else {
            return true;
        }
    }
    private void openLanguageSelect(boolean top) {
        // Language changes are blocked during recording. Both lists offered are the languages
        // common to voice-translation support and auto-recognition, and top ? 1 : 0 tells the
        // selector which side was tapped.
        if (isRecording()) return;
        ArrayList<Language> languages = PolicyManager.getCommonLanguages(PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages(), PolicyManager.getAutoRecognizedLanguages());
        LanguageSelectActivity.startForResult(this, requestLanguage, top ? 1 : 0, bottomLanguage, topLanguage, languages, languages);
    }
    private boolean isRecording() {
        return VoiceRecorder.isRecording();
    }
    private void appendResult(TransResult result) {
        if (!TextUtils.isEmpty(result.orig)) {
            // Original text lands on the side of its spoken language: bottom when it matches
            // bottomLanguage, otherwise top. The translation lands on top when it matches
            // topLanguage, otherwise bottom.
            TranscriptAdapter adapter = result.langOrig == bottomLanguage ? bottomAdapter : topAdapter;
            // 上一句未结束，更新上一句
            if (adapter.items.isEmpty() || adapter.items.get(adapter.items.size() - 1).isFinal) {
                adapter.items.add(new TranscriptLine(result.orig, result.langOrig, result.isFinal));
                adapter.notifyItemInserted(adapter.items.size() - 1);
            } else {
                adapter.items.get(adapter.items.size() - 1).update(result.orig, result.langOrig, result.isFinal);
                adapter.notifyItemChanged(adapter.items.size() - 1);
            }
        }
        if (!TextUtils.isEmpty(result.result)) {
            TranscriptAdapter adapter = result.langTrans == topLanguage ? topAdapter : bottomAdapter;
            // 上一句未结束，更新上一句
            if (adapter.items.isEmpty() || adapter.items.get(adapter.items.size() - 1).isFinal) {
                adapter.items.add(new TranscriptLine(result.result, result.langTrans, result.isFinal));
                adapter.notifyItemInserted(adapter.items.size() - 1);
            } else {
                adapter.items.get(adapter.items.size() - 1).update(result.result, result.langTrans, result.isFinal);
                adapter.notifyItemChanged(adapter.items.size() - 1);
            }
        }
        // Both lists follow their newest line after every result.
        mBinding.rvTopContent.scrollToPosition(topAdapter.items.size() - 1);
        mBinding.rvBottomContent.scrollToPosition(bottomAdapter.items.size() - 1);
    }
    /**
     * Returns the screen to idle, re-enables the history button that showRecordingUi removed,
     * empties both lists and forgets the current record. Pending-list persistence happens
     * elsewhere, in saveRecordList.
     */
    private void resetUi() {
        log("reset");
        LoadingDialog.dismiss(getActivity());
        mBinding.tvTopTip.setVisibility(View.VISIBLE);
        mBinding.tvBottomTip.setVisibility(View.VISIBLE);
        mBinding.ivStartRecord.setSelected(false);
        mBinding.vVoiceWave1.setVisibility(View.GONE);
        mBinding.vVoiceWave2.setVisibility(View.GONE);
        mBinding.tvStopTip.setVisibility(View.GONE);
        mBinding.ivStartRecord.setVisibility(View.VISIBLE);
        mBinding.vActionBar.setOnSecondarySettingsClickListener(v -> openHistory(v));
        topAdapter.items.clear();
        bottomAdapter.items.clear();
        topAdapter.notifyDataSetChanged();
        bottomAdapter.notifyDataSetChanged();
        currentRecord = null;
    }
    /**
     * Adds the current record to the user's pending JSON list only if equals finds it absent;
     * preferences are written only when something was added.
     */
    private void saveRecordList() {
        LoginConfig loginConfig = DataManager.from(MApp.get()).loginCache();
        if (loginConfig == null) return;
        String fileName = "FreeTrans_" + loginConfig.userId;
        String recordsStr = SPUtils.getString(MApp.get(), fileName, "");
        RecordInfo[] recordInfos = TextUtils.isEmpty(recordsStr) ? new RecordInfo[0] : BaseBean.getGson().fromJson(recordsStr, RecordInfo[].class);
        List<RecordInfo> records = new ArrayList<>(Arrays.asList(recordInfos));
        if (currentRecord != null && !records.contains(currentRecord)) {
            records.add(currentRecord);
            SPUtils.putString(MApp.get(), fileName, BaseBean.getGson().toJson(records.toArray()));
        }
        log(SPUtils.getString(MApp.get(), fileName, ""));
    }
    /**
     * Saves and then re-posts itself, so the pending list is refreshed every 30 s from engine
     * start (10010) until stopSimuRecord or release removes it.
     */
    private final Runnable autoSaveTask = () -> {
        saveRecordList();
        scheduleAutoSave();
    };
    private void scheduleAutoSave() {
        // Removing first leaves at most one pending autosave, even if scheduling happens twice.
        mainHandler.removeCallbacks(autoSaveTask);
        mainHandler.postDelayed(autoSaveTask, 30000);
    }
    /**
     * Uploads usage before asking anything, so usage is reported whether the user keeps or
     * discards the record. If no transcript file exists, the record is discarded without a dialog.
     */
    private void showSaveDialog() {
        if (getContext() == null) return;
        LoadingDialog.dismiss(getActivity());
        uploadRecords();
        if (!currentRecord.getRecordTransFile(MApp.get()).exists()) {
            log("showRecordSave " + currentRecord);
            discardRecord();
            return;
        }
        SimpleEditDialog d = new SimpleEditDialog(getContext())
                .setMessage(R.string.common_save)
                .setHintText(R.string.common_edt_input_file_name_hint)
                .setContentText(currentRecord.name)
                .setPositiveButton(R.string.common_confirm, (dialog, content) -> {
                    // Empty or whitespace-only names are rejected and the dialog stays open.
                    if (content.isEmpty() || content.trim().isEmpty()) {
                        ToastUtils.showRes(getContext(), R.string.common_edt_input_file_name_hint);
                        return;
                    }
                    if (!FileUtils.isValidFileName(content)) {
                        ToastUtils.showText(getContext(), MApp.get().getString(R.string.common_filename_no_with) + "\n.\\ / : * ? \" < > |");
                        return;
                    }
                    // The old File objects are taken before the name changes and the targets
                    // after, so each rename moves from the old path to the new one. Because of &&,
                    // the transcript is not renamed if the wav rename fails.
                    if (!currentRecord.name.equals(content)) {
                        File wav = currentRecord.getRecordFile(MApp.get());
                        File txt = currentRecord.getRecordTransFile(MApp.get());
                        currentRecord.name = content;
                        if (wav.renameTo(currentRecord.getRecordFile(MApp.get())) && txt.renameTo(currentRecord.getRecordTransFile(MApp.get()))) {
                            ToastUtils.showRes(getContext(), R.string.common_save_success);
                        } else {
                            log("rename file failed : " + wav.getName() + " --> " + content);
                        }
                    }
                    dialog.dismiss();
                    resetUi();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    discardRecord();
                });
        // Not cancelable, so the user must choose confirm or cancel, and the cancel button deletes
        // the files.
        d.setCancelable(false);
        d.show();
    }
    private void showRecordingUi() {
        LoadingDialog.dismiss(getActivity());
        mBinding.tvTopTip.setVisibility(View.GONE);
        mBinding.tvBottomTip.setVisibility(View.GONE);
        mBinding.ivStartRecord.setSelected(true);
        // History is disabled while recording; resetUi restores the listener.
        mBinding.vActionBar.setOnSecondarySettingsClickListener(null);
        mBinding.vVoiceWave1.setVisibility(View.VISIBLE);
        mBinding.vVoiceWave2.setVisibility(View.VISIBLE);
        mBinding.tvStopTip.setVisibility(View.VISIBLE);
        mBinding.ivStartRecord.setVisibility(View.GONE);
    }
    private void openHistory(View view) {
        // Ignored during recording; a logged-out user is sent to login instead.
        if (getContext() == null || isRecording()) return;
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            LoginActivity.startForResult(this, requestLogin);
            return;
        }
        FreeTransHistoryActivity.startSelf(getContext(), 0);
    }
    private void startSimuRecord() {
        // The counter is bumped only after preconditions pass. If the localized title were "Free
        // Talk" and the count 3, the default name would be Free_Talk_3.
        LoadingDialog.dismiss(requireActivity());
        if (!checkRecordPreconditions()) return;
        LoginConfig loginConfig = DataManager.from(MApp.get()).loginCache();
        log("startSimuRecord");
        int transCount = SPUtils.getInt(MApp.get(), transCountPrefKey, 0) + 1;
        SPUtils.putInt(MApp.get(), transCountPrefKey, transCount);
        String defaultName = getString(R.string.simultaneous_interpretation).replaceAll(" ", "_") + "_" + transCount;
        // unique is a random UUID with its dashes removed; duration starts at 0 and is filled in
        // by updateDuration at upload.
        currentRecord = new RecordInfo(defaultName, bottomLanguage, topLanguage, System.currentTimeMillis(), SystemClock.elapsedRealtime(), UUID.randomUUID().toString().replaceAll("-", ""), 0L, loginConfig.userId, 0);
        // Clears any files left at this record's paths before the recorder writes to them.
        currentRecord.delete(MApp.get());
        deviceLoginResp = LoginManager.getInstance().getDeviceLoginResp(deviceType);
        // The screen is kept on for the whole session; stopSimuRecord turns this off.
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).keepScreenAlive(true);
        log("startSimuRecord: " + currentRecord);
        // Recording starts in FREE_TALK mode into the record's wav file, with results delivered to
        // translateCallback.
        Translator.from(MApp.get()).startRecordAndTrans(
                KbCredentialProvider.get(true), new Language[]{bottomLanguage, topLanguage}, null, currentRecord.getRecordFile(MApp.get()), translateCallback, SttEngine.Mode.FREE_TALK);
    }
    private void stopSimuRecord() {
        log("stopSimuRecord");
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).keepScreenAlive(false);
        }
        // After stopListening, the engine's end step (10070) or an error triggers the worker's
        // save-or-discard decision.
        Translator.from(MApp.get()).stopListening();
        if (mainHandler != null) mainHandler.removeCallbacks(autoSaveTask);
        // Whole seconds since 10010: 95.8 s counts as 95. It is used only when a start was
        // recorded, then the server state is fetched again.
        long continueTime = (SystemClock.elapsedRealtime() - recordStartTime) / 1000;
        if (subscriptions != null && recordStartTime != -1L) {
            subscriptions.setUsed(SubscriptionType.SYNC.category, (int) continueTime);
        }
        recordStartTime = -1L;
        refreshSubscriptions();
    }
    private void onStartClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Taps less than a second after the last accepted one are dropped.
        if (now - lastClickTime < 1000) return;
        lastClickTime = now;
        // Starts only when audio permission is granted and nothing is recording; any other case
        // goes to stopSimuRecord.
        if (checkPermission(FeatureKeys.RECORD_AUDIO) && !isRecording()) {
            startSimuRecord();
        } else {
            stopSimuRecord();
        }
    }
    // 引擎步骤：10010 开始，10030 音量，10070 结束，20020 翻译结果
    private final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(EngError error, int step, SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult, Object... args) {
            // Volume ticks (10030) are left out of the log because they arrive continuously.
            if (step != 10030) log("EngError:" + error + ", " + BaseEngine.stepToString(step) + ", stt:" + sttResult + ", trans:" + transResult);
            if (!EngError.ERR_NONE.equals(error)) {
                log("onTranslateStatus error: " + error.name());
                // Any error other than ERR_STOP_ALL shows its message and sends 10070 to the
                // worker, so the session ends through the same save-or-discard path as a normal
                // stop.
                if (!EngError.ERR_STOP_ALL.equals(error)) {
                    ToastUtils.showError(BaseApp.getContext(), error.errorMsgRes);
                    workerHandler.sendEmptyMessage(10070);
                }
            } else if (step == 10010) { // 初始化成功，开始录音
                showRecordingUi();
                recordStartTime = SystemClock.elapsedRealtime();
                scheduleAutoSave();
            } else if (step == 20020 && !TextUtils.isEmpty(transResult.orig) && !TextUtils.isEmpty(transResult.result)) {
                TransResult result = TransResult.obtain(transResult);
                appendResult(result);
                if (result.isFinal) {workerHandler.sendMessage(Message.obtain(workerHandler, result.step, result));}
            } else if (step == 10070) {
                workerHandler.sendEmptyMessage(step);
            } else if (step == 10030) {
                // On each volume tick the elapsed whole seconds are tested against both plans.
                // Recording stops when subscriptions are missing or neither SYNC nor
                // TRANS_SUBSCRIBE can cover that time.
                int subTime = (int) ((SystemClock.elapsedRealtime() - recordStartTime) / 1000);
                if (subscriptions == null || (!subscriptions.isUsable(SubscriptionType.SYNC.category, subTime) && !subscriptions.isUsable(SubscriptionType.TRANS_SUBSCRIBE.category, subTime))) {// 订阅时间消耗完了
                    log("onTranslateStatus subscriptionTimeOut stopSimuRecord");
                    stopSimuRecord();
                }
                // Both wave views show the same level, one per half of the screen.
                mBinding.vVoiceWave1.setVolume(sttResult.volume); mBinding.vVoiceWave2.setVolume(sttResult.volume);
            }
        }
    };
    public static class TranscriptViewHolder extends RecyclerView.ViewHolder {
        private final FragmentFreeTranslateSendItemBinding binding;

        public TranscriptViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = FragmentFreeTranslateSendItemBinding.bind(itemView);
        }
        /**
         * Only the text is bound; the colour is fixed when the holder is created.
         */
        private void bindLine(TranscriptLine line) {
            binding.tvContent.setText(line.text);
        }
    }
    public static class TranscriptAdapter extends RecyclerView.Adapter<TranscriptViewHolder> {
        private final List<TranscriptLine> items;
        private boolean isTop;

        public TranscriptAdapter(boolean isTop) {
            this.isTop = isTop;
            this.items = new ArrayList<>();
        }

        @NonNull
        @Override
        public TranscriptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TranscriptViewHolder transcriptViewHolder = new TranscriptViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_home_card_free_translate_send_item, parent, false));
            // Top lines use the black text colour and bottom lines the theme colour; holders are
            // never shared between the two adapters.
            transcriptViewHolder.binding.tvContent.setTextColor(parent.getContext().getResources().getColor(isTop ? R.color.text_color_black : R.color.text_color_theme));
            return transcriptViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull TranscriptViewHolder holder, int position) {
            holder.bindLine(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
        /**
         * Empties the list and redraws everything; used when the language pair changes.
         */
        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }
    }
    /**
     * Mutable so that a partial result can be overwritten in place by appendResult; every update
     * also refreshes timestamp.
     */
    public static class TranscriptLine {
        public String text;
        public Language language;
        public boolean isFinal;
        public long timestamp;

        public TranscriptLine(String text, Language language, boolean isFinal) {
            update(text, language, isFinal);
        }

        public void update(String text, Language language, boolean isFinal) {
            this.text = text;
            this.language = language;
            this.isFinal = isFinal;
            this.timestamp = System.currentTimeMillis();
        }
    }
}
