/*
 * Runs two-language earphone translation sessions and shows them as a chat-style transcript. A tap
 * passes the network, login, subscription and headset checks, then asks Translator to record and
 * translate. Events come back through translateCallback, which updates the wave views, the rows in
 * lines and the TTS queue. Final results go to a worker thread, where TranscriptWriter appends
 * them to the session's transcript file. When the session stops, the writer sends the main thread
 * either a discard or a save dialog, and the dialog uploads the pending record logs. Record info
 * is kept in preferences under "FreeTrans_" plus the user id, saved every 30 s and on stop, and
 * uploads remove it.
 */
package link.zhidou.free.talk.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.FeatureKeys;
import common.ToastUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import io.reactivex.disposables.Disposable;

import link.zhidou.app.base.BaseActivity;
import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.databinding.FragmentHomeCardFreeTranslateEarBinding;
import link.zhidou.free.talk.databinding.ItemVoiceTransLeftResultBinding;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.FreeTransHistoryActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.free.talk.utils.FreeTransUtils;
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
import link.zhidou.zdwidget.statusbar.WiredAndBleHeadSetView;

import okhttp3.ResponseBody;

public class HomeCardFreeTranslateEarFragment extends BaseHomeFragment<FragmentHomeCardFreeTranslateEarBinding> {

    /**
     * Device type key used for every LoginManager lookup here: choosing the waiting toast and
     * fetching the device login response at start.
     */
    public final String mDeviceType = "kb";
    /**
     * onActivityResult singles out only REQ_CHANGE_LANGUAGE, so the login and subscribe results,
     * like any other code, just refresh subscriptions when logged in.
     */
    public final int REQ_LOGIN = 1048338;
    public final int REQ_CHANGE_LANGUAGE = 1048561;
    public final int REQ_SUBSCRIBE = 1048321;
    /**
     * PolicyManager keys for the two chosen languages; language selection and exchange write them,
     * and refreshLanguages reads them back into leftLanguage and rightLanguage.
     */
    public final String PREF_LEFT_LANG = "PREF_VOICE_EAR_LEFT_LANG";
    public final String PREF_RIGHT_LANG = "PREF_VOICE_EAR_RIGHT_LANG";
    /**
     * Running counter that numbers default record names; it goes up at each start and back down
     * when the record is discarded.
     */
    public final String PREF_RECORD_COUNT = "PREF_FREE_TRANS_COUNT";
    public Language leftLanguage, rightLanguage;
    /**
     * Null until refreshSubscriptions succeeds; while null, checkPrerequisites refuses to start
     * and the volume tick treats the session as out of time.
     */
    public SubscriptionsResp2 subscriptions;

    /**
     * The worker looper handles only TranscriptWriter messages, so transcript writes stay off the
     * main thread and in the order results arrive.
     */
    public HandlerThread workerThread;
    public Handler workerHandler;
    public TranscriptWriter writerCallback;

    public LineAdapter adapter;
    /**
     * Rows shown by LineAdapter; pendingLine is the row that partial results keep updating until a
     * final result closes it.
     */
    public List<FreeTransUtils.LineInfo> lines = new ArrayList<>();
    public FreeTransUtils.LineInfo pendingLine;
    /**
     * Elapsed-realtime of the last accepted record tap, for the one-second debounce in
     * onRecordClick.
     */
    public long lastClickTime = 0;

    /**
     * Line whose TTS is running, or null when idle; playNextTts starts the head of ttsQueue only
     * while this is null.
     */
    public FreeTransUtils.LineInfo playingLine = null;
    public final List<FreeTransUtils.LineInfo> ttsQueue = new ArrayList<>();

    /**
     * Current session, created in startSimuRecord and cleared by resetView or discardRecord; the
     * writer thread and the save dialog both read it.
     */
    public FreeTransUtils.RecordInfo recordInfo;
    /**
     * Set when the recording-started step arrives and put back to -1 by stopSimuRecord; the volume
     * tick measures used time from it.
     */
    public long curRecordStartTime = -1L;

    public Handler mainHandler;

    public StringBuilder originBuilder, transBuilder;
    public SpannableStringBuilder originSpanBuilder, transSpanBuilder;
    public DeviceLoginResp deviceLoginResp;

    public HomeCardFreeTranslateEarFragment() {
    }

    @Override
    public String getLogTag() {
        return "HomeCardFreeDebug";
    }

    @Override
    public void initView(View view) {
        log("initView");
        refreshLanguages();
        mBinding.rvContent.setAdapter(adapter = new LineAdapter());
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        // Without an item animator, the frequent notifyItemChanged calls from partial results
        // redraw rows in place instead of running change animations.
        mBinding.rvContent.setItemAnimator(null);
        mBinding.vActionBar.setOnSettingsClickListener(this::onSettingsClick);
        mBinding.vLangActionBar.setOnLeftClickListener(v->openLanguageSelect(true));
        mBinding.vLangActionBar.setOnRightClickListener(v->openLanguageSelect(false));
        mBinding.vLangActionBar.setOnExchangeClickListener(v->exchangeLanguages());
        // The start button, the second wave and the stop tip all go to onRecordClick, which starts
        // or stops depending on the recording state.
        mBinding.ivStartRecord.setOnClickListener(this::onRecordClick);
        mBinding.vVoiceWave2.setOnClickListener(this::onRecordClick);
        mBinding.tvStopTip.setOnClickListener(this::onRecordClick);
        // Same idle layout that resetView restores after a session.
        mBinding.vVoiceWave1.setVisibility(View.GONE);
        mBinding.vVoiceWave2.setVisibility(View.GONE);
        mBinding.tvStopTip.setVisibility(View.GONE);
        mBinding.ivStartRecord.setVisibility(View.VISIBLE);
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("HomeFreeTranslateEarFragment");
        workerThread.start();
        // The worker handler is bound to the TranscriptWriter it keeps in writerCallback; release
        // clears its queue, closes the stream and quits the thread.
        workerHandler = new Handler(workerThread.getLooper(), writerCallback = new TranscriptWriter());
    }

    /**
     * Runs on the worker thread. outputStream is opened lazily by the first final result of a
     * session and closed by the stop message, so null there means nothing has been written since
     * the last close.
     */
    public class TranscriptWriter implements Handler.Callback {

        public FileOutputStream outputStream;

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // 20020: final translation result, 10070: translation stopped
            if (msg.what == 20020) {
                writeResult((TransResult) msg.obj);
            } else if (msg.what == 10070) {
                // With no open stream, the session is kept only if the transcript file exists or
                // the recording has audio past its 44-byte WAV header; otherwise it is discarded.
                if (outputStream == null) {
                    File recordFile = recordInfo.getRecordFile(MApp.get());
                    File writeFile = recordInfo.getRecordTransFile(MApp.get());
                    byte[] head = FileUtils.getFileSize(recordFile) > 44 ? WavHeader.getHead(recordFile) : null;
                    if (!writeFile.exists() && head == null) {
                        // Discarding and the save dialog touch views, so both are posted to the
                        // main thread.
                        mainHandler.post(() -> discardRecord());
                    } else {
                        mainHandler.post(() -> showSaveDialog());
                    }
                } else {
                    // The stream is nulled after closing so the next session's first result opens
                    // a fresh stream in append mode.
                    FileUtils.closeClosable(outputStream);
                    outputStream = null;
                    mainHandler.post(() -> showSaveDialog());
                }
            }
            return true;
        }

        /**
         * Each final result becomes one line: the LineInfo's string form plus a newline. Any
         * exception is swallowed, so a failed write drops that line without stopping the worker.
         */
        public final void writeResult(TransResult result) {
            try {
                if (outputStream == null) {
                    outputStream = new FileOutputStream(recordInfo.getRecordTransFile(MApp.get()), true);
                }
                FreeTransUtils.LineInfo lineInfo = new FreeTransUtils.LineInfo(
                        System.currentTimeMillis(),
                        result.orig,
                        result.result,
                        result.langOrig,
                        result.langTrans);
                outputStream.write((lineInfo + "\n").getBytes());
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Called on the recording-started step. Removing the settings listener blocks the history
     * screen while recording; resetView puts it back.
     */
    public final void showRecordingState() {
        LoadingDialog.dismiss(getActivity());
        mBinding.tvEmpty.setVisibility(View.GONE);
        mBinding.ivStartRecord.setSelected(true);
        mBinding.vActionBar.setOnSettingsClickListener(null);
        mBinding.vVoiceWave1.setVisibility(View.VISIBLE);
        mBinding.vVoiceWave2.setVisibility(View.VISIBLE);
        mBinding.tvStopTip.setVisibility(View.VISIBLE);
        mBinding.ivStartRecord.setVisibility(View.GONE);
    }

    /**
     * Returns to idle, clears the rows and drops recordInfo, so callers must finish with the
     * record's files before calling it.
     */
    private void resetView() {
        log("reset");
        LoadingDialog.dismiss(getActivity());
        mBinding.tvEmpty.setVisibility(View.VISIBLE);
        mBinding.ivStartRecord.setSelected(false);
        mBinding.vVoiceWave1.setVisibility(View.GONE);
        mBinding.vVoiceWave2.setVisibility(View.GONE);
        mBinding.tvStopTip.setVisibility(View.GONE);
        mBinding.ivStartRecord.setVisibility(View.VISIBLE);
        mBinding.vActionBar.setOnSettingsClickListener(this::onSettingsClick);
        lines.clear();
        adapter.notifyDataSetChanged();
        recordInfo = null;
    }

    public final void onSettingsClick(View view) {
        if (getContext() == null) return;
        // Ignored while recording; logged-out users are sent to login, and the result then
        // refreshes subscriptions.
        if (isRecording()) return;
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            LoginActivity.startForResult(this, REQ_LOGIN);
            return;
        }
        FreeTransHistoryActivity.startSelf(getContext(), 1);
    }

    /**
     * Returns false after giving the user feedback. When subscriptions are not loaded yet, it
     * starts a refresh and asks the user to wait, so a later tap is needed. Either a usable SYNC
     * or a usable TRANS_SUBSCRIBE subscription lets recording start.
     */
    private boolean checkPrerequisites() {
        if (getContext() == null) {
            return false;
        }
        if (subscriptions == null) {
            refreshSubscriptions();
            ToastUtils.show(MApp.get(),
                    LoginManager.getInstance().isDeviceLoggedIn(mDeviceType) ?
                            R.string.common_waiting_for_getting_device_info :
                            R.string.common_waiting_for_login);
            return false;
        }
        if (!subscriptions.isUsable(DataManager.SubscriptionType.SYNC.category)
                && !subscriptions.isUsable(DataManager.SubscriptionType.TRANS_SUBSCRIBE.category)) {
            new SimpleMsgDialog(getContext())
                    .setMessage(R.string.common_sync_subscription_timeout_need_recharge)
                    .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                        // Recharge opens for the SYNC category; its result comes back under
                        // REQ_SUBSCRIBE and reloads subscriptions.
                        CardSubscriptionRechargeActivity.startForResult(this, REQ_SUBSCRIBE, DataManager.SubscriptionType.SYNC.category);
                        dialog.dismiss();
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Asynchronous: the field changes only on success, and an error is just logged, so the
     * previous value stays. Nothing is fetched while logged out.
     */
    public void refreshSubscriptions() {
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            return;
        }
        DataManager.from(MApp.get()).subscriptions2().subscribe(new SingleObserver<SubscriptionsResp2>() {
            @Override
            public void onSuccess(SubscriptionsResp2 subscriptionsResp) {
                subscriptions = subscriptionsResp;
            }

            @Override
            public void onError(Throwable e) {
                loge(e);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
        });
    }

    private void openLanguageSelect(boolean isLeft) {
        if (isRecording()) {
            return;
        }
        List<Language> supportedLanguages = PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages();
        // Both sides are offered the same list: the voice-translation languages that are also
        // auto-recognized. The index tells the picker which side is being changed (0 left, 1
        // right).
        ArrayList<Language> sourceLanguages = PolicyManager.getCommonLanguages(supportedLanguages, PolicyManager.getAutoRecognizedLanguages());
        LanguageSelectActivity.startForResult(this, REQ_CHANGE_LANGUAGE, isLeft ? 0 : 1, leftLanguage, rightLanguage, sourceLanguages, sourceLanguages);
    }

    private void exchangeLanguages() {
        if (isRecording()) {
            return;
        }
        // Swaps the sides by writing each language into the other side's key and reading both
        // back.
        PolicyManager.from(MApp.get()).setCustomLanguage(PREF_LEFT_LANG, rightLanguage);
        PolicyManager.from(MApp.get()).setCustomLanguage(PREF_RIGHT_LANG, leftLanguage);
        refreshLanguages();
    }

    private boolean isRecording() {
        return VoiceRecorder.isRecording();
    }

    /**
     * Merges the current record into the stored JSON array: an empty preference counts as an empty
     * array, and the record is appended and written only if equals finds no match. Without a login
     * cache nothing happens.
     */
    public final void saveRecordInfo() {
        final LoginConfig config = DataManager.from(MApp.get()).loginCache();
        if (config == null) {
            return;
        }
        final String key = "FreeTrans_" + config.userId;
        String jsonStr = SPUtils.getString(MApp.get(), key, "");
        FreeTransUtils.RecordInfo[] infoList = TextUtils.isEmpty(jsonStr) ? new FreeTransUtils.RecordInfo[0] :
                BaseBean.getGson().fromJson(jsonStr, FreeTransUtils.RecordInfo[].class);
        List<FreeTransUtils.RecordInfo> list = new ArrayList<>(Arrays.asList(infoList));
        if (recordInfo != null && !list.contains(recordInfo)) {
            list.add(recordInfo);
            SPUtils.putString(MApp.get(), key, BaseBean.getGson().toJson(list.toArray()));
        }
        log(SPUtils.getString(MApp.get(), key, ""));
    }

    /**
     * Reposts itself, so saveRecordInfo runs every 30 s for as long as mainHandler keeps the
     * callback. Each call replaces any pending run, so only one chain exists.
     */
    private final Runnable recordSaveTask = () -> {
        saveRecordInfo();
        scheduleRecordSave();
    };
    /**
     * First called on the recording-started step; together with recordSaveTask it keeps the stored
     * record list current during a session.
     */
    public final void scheduleRecordSave() {
        mainHandler.removeCallbacks(recordSaveTask);
        mainHandler.postDelayed(recordSaveTask, 30 * 1000);
    }

    public final void onRecordClick(View view) {
        long curTime = SystemClock.elapsedRealtime();
        // Taps closer than 1000 ms to the last accepted one are ignored: taps at 5000 and 5600 ms
        // give one action, and a third at 6100 ms is accepted.
        if (curTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = curTime;
        // Starts only when the RECORD feature is available and nothing is recording; every other
        // case, including a missing feature, goes to stop.
        if (isFeatureAvailable(FeatureKeys.RECORD) && !isRecording()) {
            startSimuRecord();
        } else {
            stopSimuRecord();
        }
    }

    public final void startSimuRecord() {
        LoadingDialog.dismiss(requireActivity());
        // All gating is in checkSyncSubscription2, which also guarantees a login cache, so
        // config.userId below can be read.
        if (!checkSyncSubscription2()) {
            return;
        }
        final LoginConfig config = DataManager.from(MApp.get()).loginCache();
        log("startSimuRecord");
        // The counter is bumped before recording starts, so a title "A B" with a stored count of 2
        // gives the name "A_B_3".
        int recordCount = SPUtils.getInt(MApp.get(), PREF_RECORD_COUNT, 0);
        SPUtils.putInt(MApp.get(), PREF_RECORD_COUNT, recordCount + 1);
        String title = getString(R.string.activity_card_realtime_transcribe_double_ear_mode);
        String name = title.replaceAll(" ", "_") + "_" + (recordCount + 1);
        recordInfo = new FreeTransUtils.RecordInfo(
                name, leftLanguage, rightLanguage,
                System.currentTimeMillis(),
                SystemClock.elapsedRealtime(),
                UUID.randomUUID().toString().replaceAll("-", ""),
                0, config.userId, 1);
        // Deletes any files left under this record's paths before recording into them.
        recordInfo.delete(MApp.get());
        deviceLoginResp = LoginManager.getInstance().getDeviceLoginResp(mDeviceType);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).keepScreenAlive(true);
        }
        log("startSimuRecord: " + recordInfo);
        // The view switches to the recording state only when the callback reports that recording
        // started, not here.
        Translator.from(MApp.get()).startRecordAndTrans(KbCredentialProvider.get(true),
                new Language[]{leftLanguage, rightLanguage},
                null,
                recordInfo.getRecordFile(MApp.get()),
                translateCallback, SttEngine.Mode.FREE_TALK);
    }

    /**
     * Asks the translator to stop and charges the elapsed whole seconds to the local subscription
     * copy (95 400 ms charges 95). The refresh then replaces that copy with the server's when it
     * arrives. The writer finishes the session when the stop step arrives.
     */
    private void stopSimuRecord() {
        log("stopSimuRecord");
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).keepScreenAlive(false);
        }
        Translator.from(MApp.get()).stopListening();
        long curTime = SystemClock.elapsedRealtime();
        long duration = (curTime - curRecordStartTime) / 1000;
        if (subscriptions != null) {
            subscriptions.setUsed(DataManager.SubscriptionType.SYNC.category, (int) duration);
        }
        curRecordStartTime = -1L;
        refreshSubscriptions();
    }

    /**
     * Uploads the current record first, then each stored record in turn through flatMap, so each
     * upload waits for the one before and a failure skips the rest. Each success removes its
     * record from list and subtracts its seconds from the SYNC remaining time. doFinally stores
     * whatever remains, so records that were not uploaded are tried again next time.
     */
    private void uploadRecord() {
        LoginConfig config = DataManager.from(MApp.get()).loginCache();
        if (config == null) {
            return;
        }
        LoadingDialog.show(getActivity(), 0, R.string.common_loading, true, 5 * 1000, 0.3f);
        BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDevice();
        // The serial comes from the connected Bluetooth device's address and is empty when none is
        // connected.
        String sn = device == null ? "" : Util.mac2Sn(device.getAddress());
        // The duration is in milliseconds: 125 000 ms puts the end 125 s after the start and takes
        // 125 s off the remaining time.
        final long duration = recordInfo.updateDuration(MApp.get());
        final long startT = recordInfo.timeStamp;
        final long endT = startT + duration;
        final long startRT = recordInfo.elapsedRealtime;
        final long endRT = startRT + duration;
        final String key = "FreeTrans_" + config.userId;
        final FreeTransUtils.RecordInfo currentRecord = recordInfo;
        final List<FreeTransUtils.RecordInfo> list = new ArrayList<>();
        list.add(recordInfo);
        String jsonStr = SPUtils.getString(MApp.get(), key, "");
        FreeTransUtils.RecordInfo[] infoList = TextUtils.isEmpty(jsonStr) ? new FreeTransUtils.RecordInfo[0] :
                BaseBean.getGson().fromJson(jsonStr, FreeTransUtils.RecordInfo[].class);
        list.addAll(Arrays.asList(infoList));
        FreeTransUtils.clearInvalidItems(list);
        Single<ResponseBody> uploadSingle = DataManager.from(MApp.get())
                .uploadRttLog2(sn, recordInfo.unique, startT, endT, 3,
                        startRT, endRT, DataManager.SubscriptionType.SYNC.category)
                .doOnSuccess(ignored -> {
                    SubscriptionsResp2.Item item = subscriptions.getItem(DataManager.SubscriptionType.SYNC.category);
                    if (item != null) {
                        item.remainingTime -= (int) (duration / 1000);
                    }
                    list.remove(currentRecord);
                });
        // Starts at 1 because index 0 is the current record, which the first upload covers; each
        // item is captured for its own lambda.
        for (int i = 1; i < list.size(); ++i) {
            FreeTransUtils.RecordInfo item = list.get(i);
            if (item != null) {
                uploadSingle = uploadSingle.flatMap(ignored -> {
                    final long dur = item.duration;
                    final long st = item.timeStamp;
                    final long et = st + dur;
                    final long str = item.elapsedRealtime;
                    final long etr = str + dur;
                    return DataManager.from(MApp.get()).uploadRttLog2(sn, item.unique, st, et, 3,
                                    str, etr, DataManager.SubscriptionType.SYNC.category)
                            .doOnSuccess(ig -> {
                                SubscriptionsResp2.Item someItem = subscriptions.getItem(DataManager.SubscriptionType.SYNC.category);
                                if (someItem != null) {
                                    someItem.remainingTime -= (int) (dur / 1000);
                                }
                                list.remove(item);
                            });
                });
            }
        }
        // doFinally runs after both success and failure, so the stored list always matches what
        // was left un-uploaded.
        addDisposable(uploadSingle.doFinally(() -> {
                    log("upload update ");
                    SPUtils.putString(MApp.get(), key,
                            list.isEmpty() ? "" : BaseBean.getGson().toJson(list.toArray()));
                }).subscribe(ignored -> {
                    LoadingDialog.dismiss(getActivity());
                    log("upload success");
                }, e -> {
                    LoadingDialog.dismiss(getActivity());
                    log("upload failed " + getThrowableStr(e));
                }));
    }

    @Override
    public boolean isBusy() {
        return isRecording();
    }

    /**
     * The upload starts before any choice is made. Without a transcript file there is nothing to
     * name, so the record is discarded. The dialog cannot be cancelled, so the user must either
     * confirm or discard.
     */
    private void showSaveDialog() {
        if (getContext() == null) {
            return;
        }
        LoadingDialog.dismiss(getActivity());
        uploadRecord();
        if (!recordInfo.getRecordTransFile(MApp.get()).exists()) {
            log("showRecordSave " + recordInfo);
            discardRecord();
            return;
        }
        SimpleEditDialog dialog = new SimpleEditDialog(getContext())
                .setMessage(R.string.common_save)
                .setHintText(R.string.common_edt_input_file_name_hint)
                .setContentText(recordInfo.name)
                .setPositiveButton(R.string.common_confirm, (dialog1, value) -> {
                    // Blank or whitespace-only names keep the dialog open with a hint.
                    if (value.isEmpty() || value.trim().isEmpty()) {
                        ToastUtils.show(getContext(), R.string.common_edt_input_file_name_hint);
                        return;
                    }
                    if (!FileUtils.isValidFileName(value)) {
                        ToastUtils.showText(getContext(), getString(R.string.common_edt_input_file_name_cannot_include_special_character_hint) + "\n.\\ / : * ? \" < > |");
                        return;
                    }
                    // The file objects are taken before and after the name changes, so both files
                    // move to paths built from the new name. Because of the short-circuit, a
                    // failed audio rename skips the transcript rename.
                    if (!recordInfo.name.equals(value)) {
                        File recordFile = recordInfo.getRecordFile(MApp.get());
                        File transFile = recordInfo.getRecordTransFile(MApp.get());
                        recordInfo.name = value;
                        if (!recordFile.renameTo(recordInfo.getRecordFile(MApp.get()))
                                || !transFile.renameTo(recordInfo.getRecordTransFile(MApp.get()))) {
                            log("rename file failed : " + recordFile.getName() + " --> " + value);
                        } else {
                            ToastUtils.show(getContext(), R.string.common_save_success);
                        }
                    }
                    // The dialog closes and the view resets whether or not the rename worked.
                    dialog1.dismiss();
                    resetView();
                }).setNegativeButton(android.R.string.cancel, (dialog1, which) -> {
                    dialog1.dismiss();
                    discardRecord();
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void discardRecord() {
        LoadingDialog.dismiss(getActivity());
        if (recordInfo != null) {
            recordInfo.delete(MApp.get());
            // Undoes the counter bump from startSimuRecord; a missing value reads as 1, giving 0.
            SPUtils.putInt(MApp.get(), PREF_RECORD_COUNT, SPUtils.getInt(MApp.get(), PREF_RECORD_COUNT, 1) - 1);
            recordInfo = null;
        }
        resetView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CHANGE_LANGUAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picker returns both sides together, and both keys are rewritten from its
                // extras.
                PolicyManager.from(MApp.get()).setCustomLanguage(PREF_LEFT_LANG, (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
                PolicyManager.from(MApp.get()).setCustomLanguage(PREF_RIGHT_LANG, (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
                refreshLanguages();
            }
        } else {
            if (DataManager.from(MApp.get()).isLoggedIn()) {
                refreshSubscriptions();
            }
        }
    }

    public void refreshLanguages() {
        leftLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(PREF_LEFT_LANG);
        rightLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(PREF_RIGHT_LANG, leftLanguage);
        mBinding.vLangActionBar.setLeftText(leftLanguage.resIdDesc);
        mBinding.vLangActionBar.setRightText(rightLanguage.resIdDesc);
        // The TTS warning is shown only while this tab is selected. Left unsupported gives "Left.
        // <error>", right only gives "Right. <error>", and both give "Right. Left. <error>".
        if (mIsSelected) {
            String msg = "";
            if (!PolicyManager.isTtsSupported(leftLanguage)){
                msg += MApp.get().getResources().getString(leftLanguage.resIdDesc) + ". " +
                        MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
            }
            if (!PolicyManager.isTtsSupported(rightLanguage)) {
                if (!PolicyManager.isTtsSupported(leftLanguage)){
                    msg = MApp.get().getResources().getString(rightLanguage.resIdDesc) + ". " + msg;
                }else {
                    msg = MApp.get().getResources().getString(rightLanguage.resIdDesc) + ". " +
                            MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
                }
            }
            if (!TextUtils.isEmpty(msg)){
                ToastUtils.showText(MApp.get(), msg);
            }
        }
    }

    /**
     * One callback serves both the recording and the TTS started by playNextTts, so playback steps
     * and recording steps arrive here together.
     */
    public final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {

        @Override
        public void onTranslateStatus(EngError error, int step, SttResult sttResult, TransResult transResult,
                                      TtsResult ttsResult, OcrResult ocrResult, Object... extras) {
            // 10030 reports the input volume and is not logged
            if (step != 10030) {
                log("EngError:" + error + ", " + BaseEngine.stepToString(step)
                        + ", stt:" + sttResult + ", trans:" + transResult);
            }
            if (EngError.ERR_NONE.equals(error)) {
                if (step == 30030) {
                    // Step 30030 ends the current playback and starts the next queued line.
                    resetPlayback();
                } else if (step == 10010) {
                    // recording started
                    showRecordingState();
                    curRecordStartTime = SystemClock.elapsedRealtime();
                    scheduleRecordSave();
                } else if (step == 20020
                        && !TextUtils.isEmpty(transResult.orig) && !TextUtils.isEmpty(transResult.result)) {
                    transResult = TransResult.obtain(transResult);
                    appendResult(transResult);
                    if (transResult.isFinal) {
                        // The message code is the result's own step, and the writer writes it only
                        // when that step is 20020.
                        workerHandler.sendMessage(Message.obtain(workerHandler, transResult.step, transResult));
                    }
                } else if (step == 10070) {
                    workerHandler.sendEmptyMessage(step);
                } else if (step == 10030) {
                    // On each volume tick, the elapsed whole seconds are checked against both
                    // subscription types (61 500 ms checks 61 s). Recording stops when neither
                    // type is usable or subscriptions are not loaded.
                    long elapsed = SystemClock.elapsedRealtime() - curRecordStartTime;
                    int usedTime = (int) (elapsed / 1000);
                    boolean timeout = (subscriptions == null
                            || (!subscriptions.isUsable(DataManager.SubscriptionType.SYNC.category, usedTime) &&
                            !subscriptions.isUsable(DataManager.SubscriptionType.TRANS_SUBSCRIBE.category, usedTime)));
                    if (timeout) {
                        log("onTranslateStatus subscriptionTimeOut stopSimuRecord");
                        stopSimuRecord();
                    }
                    mBinding.vVoiceWave1.setVolume(sttResult.volume);
                    mBinding.vVoiceWave2.setVolume(sttResult.volume);
                }
            } else {
                log("onTranslateStatus error: " + error.name());
                // ERR_STOP_ALL and step 30040 only end playback. Any other error is shown and
                // sends the stop message, so the writer closes the session as though recording had
                // stopped.
                if (EngError.ERR_STOP_ALL.equals(error) || step == 30040) {
                    resetPlayback();
                } else {
                    ToastUtils.showError(BaseApp.getContext(), error.errorMsgRes);
                    workerHandler.sendEmptyMessage(10070);
                }
            }
        }
    };

    /**
     * Rows whose source language is the current left language use the left layout and all others
     * the right one. Both are bound with the left binding class, so the right layout must carry
     * the same view ids.
     */
    public class LineAdapter extends RecyclerView.Adapter<LineAdapter.LineViewHolder> {

        /**
         * Row times are formatted in the device's default locale.
         */
        public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

        @Override
        public int getItemViewType(int position) {
            return lines.get(position).origL.equals(leftLanguage) ? 0 : 1;
        }

        @NonNull
        @Override
        public LineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                return new LineViewHolder(inflater.inflate(R.layout.item_voice_trans_left_result, parent, false));
            } else {
                return new LineViewHolder(inflater.inflate(R.layout.item_voice_trans_right_result, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }

        @Override
        public void onBindViewHolder(@NonNull LineViewHolder holder, int position) {
            holder.bindLine(lines.get(position));
        }

        public class LineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final ItemVoiceTransLeftResultBinding binding;
            public FreeTransUtils.LineInfo line;

            public LineViewHolder(@NonNull View itemView) {
                super(itemView);
                binding = ItemVoiceTransLeftResultBinding.bind(itemView);
                binding.vContent.setOnClickListener(this);
            }

            /**
             * The playing line gets the animated icon, started here. Other rows stop any running
             * animation and show the horn icon, so rebinding after a playback change updates every
             * row.
             */
            public void bindLine(FreeTransUtils.LineInfo info) {
                this.line = info;
                binding.tvOrigin.setText(info.orig);
                binding.tvTranslate.setText(line.trans == null ? "" : line.trans);
                binding.tvDate.setText(dateFormat.format(new Date(line.timeStamp)));
                if (info.equals(playingLine)) {
                    binding.tvTranslate.setRightImg(R.drawable.anim_tts_ongoing);
                    Drawable drawableRight = binding.tvTranslate.getRightDrawable();
                    if (drawableRight instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawableRight).start();
                    }
                } else {
                    Drawable drawableRight = binding.tvTranslate.getRightDrawable();
                    if (drawableRight instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawableRight).stop();
                    }
                    binding.tvTranslate.setRightImg(R.mipmap.home_edt_inner_horn);
                }
            }

            @Override
            public void onClick(View view) {
                // Tapping a row's content replays that line through playLine.
                playLine(line);
            }
        }

    }

    /**
     * A null result drops the pending line. A partial result updates the pending row in place, or
     * inserts it when it is not listed yet. Scrolling is posted so it runs after the adapter
     * change has been laid out.
     */
    public final void appendResult(TransResult result) {
        originBuilder = originBuilder == null ? new StringBuilder() : originBuilder;
        transBuilder = transBuilder == null ? new StringBuilder() : transBuilder;
        originSpanBuilder = originSpanBuilder == null ? new SpannableStringBuilder() : originSpanBuilder;
        transSpanBuilder = transSpanBuilder == null ? new SpannableStringBuilder() : transSpanBuilder;
        // The span builders are made on first use and cleared on every call.
        originSpanBuilder.clear();
        transSpanBuilder.clear();

        if (result == null) {
            if (pendingLine != null) {
                int index = lines.indexOf(pendingLine);
                lines.remove(pendingLine);
                if (index >= 0) adapter.notifyItemRemoved(index);
                else adapter.notifyDataSetChanged();
            }
        } else {
            if (pendingLine == null) {
                pendingLine = new FreeTransUtils.LineInfo(System.currentTimeMillis(), result.orig, result.result, result.langOrig, result.langTrans);
            } else {
                pendingLine.orig = result.orig;
                pendingLine.trans = result.result;
                pendingLine.origL = result.langOrig;
                pendingLine.transL = result.langTrans;
            }
            // A final result with empty text removes the line. A final result with text stays in
            // (or, with no partial before it, joins) the list and is queued for TTS. Either way the
            // next result starts a new line.
            if (result.isFinal) {
                if (TextUtils.isEmpty(result.orig) || TextUtils.isEmpty(result.result)) {
                    lines.remove(pendingLine);
                } else {
                    if (!lines.contains(pendingLine)) {
                        lines.add(pendingLine);
                    }
                    enqueueFinalLine(pendingLine);
                }
                pendingLine = null;
                adapter.notifyDataSetChanged();
            } else {
                int index = lines.indexOf(pendingLine);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                } else {
                    lines.add(pendingLine);
                    adapter.notifyItemInserted(lines.size() - 1);
                }
            }
            mBinding.rvContent.post(() -> {
                if (adapter.getItemCount() > 0) {
                    mBinding.rvContent.scrollToPosition(adapter.getItemCount() - 1);
                }
            });
        }
    }

    /**
     * Final lines that arrive after recording has ended are not queued for speech.
     */
    public final void enqueueFinalLine(FreeTransUtils.LineInfo line) {
        if (!isRecording()) {
            return;
        }
        ttsQueue.add(line);
        playNextTts();
    }

    @Override
    public boolean onBackPressed() {
        // While recording, back stops the session and all speech, and consumes the event.
        if (isRecording()) {
            log("onBackPressed stopSimuRecord");
            stopSimuRecord();
            stopTtsAndClear();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Detaching is treated as leaving the tab, which stops any recording.
     */
    @Override
    public void onDetach() {
        onSelectStateChanged(false);
        super.onDetach();
    }


    /**
     * Selecting the tab reloads subscriptions; deselecting always calls stopSimuRecord, even when
     * nothing is recording.
     */
    @Override
    public void onSelectStateChanged(boolean selected) {
        super.onSelectStateChanged(selected);
        if (selected) {
            refreshSubscriptions();
        } else {
            log("onSelectStateChanged stopSimuRecord");
            stopSimuRecord();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the record list whenever the fragment stops, in addition to the 30-second task.
        saveRecordInfo();
    }

    /**
     * Checks network, then login cache, then subscription, then headset; the first failure gives
     * its own feedback and returns false.
     */
    public final boolean checkSyncSubscription2() {
        final LoginConfig loginConfig = DataManager.from(MApp.get()).loginCache();
        if (!NetworkState.from(MApp.get()).isConnected()) {
            log("onSimuRecordStatusChanged !NetworkState.from(MApp.get()).isConnected()");
            ToastUtils.show(MApp.get(), R.string.common_error_network);
            return false;
        } else if (loginConfig == null) {
            log("onSimuRecordStatusChanged !LoginManager.getInstance().isDeviceLoggedIn(mDeviceType)");
            LoginActivity.startForResult(HomeCardFreeTranslateEarFragment.this, REQ_LOGIN);
            return false;
        } else if (!checkPrerequisites()) {
            log("onSimuRecordStatusChanged !checkSyncSubscription()");
            return false;
        }
        if (!WiredAndBleHeadSetView.hasHeadset(MApp.get())) {
            log("onSimuRecordStatusChanged no headset");
            ToastUtils.showWithDuration(MApp.get(), R.string.activity_card_realtime_transcribe_ear_mode_no_device, 0);
            return false;
        }
        return true;
    }

    @Override
    public void release() {
        super.release();
        if (mainHandler != null) mainHandler.removeCallbacks(recordSaveTask);
        if (workerHandler != null) {
            // Pending messages are dropped before the looper quits, so no queued result is written
            // after release; the open transcript is closed.
            workerHandler.removeCallbacksAndMessages(null);
            final TranscriptWriter writer = writerCallback;
            // The close is posted to the worker so it runs on the same thread as the writes, and
            // quitSafely still delivers it before the looper ends.
            workerHandler.post(() -> FileUtils.closeClosable(writer.outputStream));
        }
        if (workerThread != null) {
            workerThread.quitSafely();
        }
        workerHandler = null;
        workerThread = null;
        writerCallback = null;
        stopTtsAndClear();
    }

    /**
     * Drops the queue and the playing line, then stops the engine's TTS.
     */
    public final void stopTtsAndClear() {
        playingLine = null;
        ttsQueue.clear();
        Translator.from(MApp.get()).stopTts();
    }

    /**
     * Replaces the queue with the tapped line. playNextTts starts it only when playingLine is
     * null; otherwise it waits until a callback step resets playback.
     */
    public final void playLine(FreeTransUtils.LineInfo line) {
        Translator.from(MApp.get()).stopTts();
        ttsQueue.clear();
        ttsQueue.add(line);
        playNextTts();
    }

    /**
     * Without a headset, speech is dropped entirely. Otherwise the head of the queue is spoken in
     * its target language, with one flag set when that language is the left one and the other when
     * it is the right one, and rows are rebound to show the playing icon.
     */
    public final void playNextTts() {
        if (!WiredAndBleHeadSetView.hasHeadset(MApp.get())) {
            playingLine = null;
            ttsQueue.clear();
            return;
        }
        if (playingLine == null && !ttsQueue.isEmpty()) {
            playingLine = ttsQueue.remove(0);
            Translator.from(MApp.get()).startTts(KbCredentialProvider.get(),
                    playingLine.transL, false, playingLine.trans,
                    playingLine.transL.equals(leftLanguage) ? 1 : 0,
                    playingLine.transL.equals(rightLanguage) ? 1 : 0,
                    translateCallback, false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called for playback-ending steps: clears the playing mark, refreshes the icons and moves on
     * to the next queued line.
     */
    public final void resetPlayback() {
        playingLine = null;
        adapter.notifyDataSetChanged();
        playNextTts();
    }

}
