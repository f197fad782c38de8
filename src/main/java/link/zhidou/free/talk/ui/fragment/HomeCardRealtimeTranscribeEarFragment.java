/*
 * Runs a live transcribe-and-translate screen. Its audio comes from a connected card's simulated
 * recording, or from the phone alone when the feature allows it. The record button or card
 * notifications lead to startRecording, which checks network, login and subscription, creates a
 * RecordInfo and starts Translator.startRecordAndTrans with translateCallback. That callback
 * updates the on-screen lines, sends final lines to a worker thread that appends them to a
 * transcript file, queues them for TTS, and stops recording once subscription time runs out. On
 * stop, the worker closes the file and the main thread either discards the record or offers a
 * rename and uploads usage logs; meanwhile a timer keeps the record list in preferences.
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
import android.text.style.ForegroundColorSpan;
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
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

import link.zhidou.app.base.BaseActivity;
import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ble.CardSimuDecoder;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.databinding.FragmentHomeCardRealtimeTranscribeEarBinding;
import link.zhidou.free.talk.databinding.ItemVoiceTransLeftResultBinding;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.free.talk.ui.activity.RealtimeTranscribeHistoryActivity;
import link.zhidou.free.talk.utils.RealtimeTranscribeUtils;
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
import link.zhidou.translate.engine.engines.tts.TtsEngine;
import link.zhidou.translate.engine.engines.tts.TtsResult;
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

public class HomeCardRealtimeTranscribeEarFragment extends BaseHomeFragment<FragmentHomeCardRealtimeTranscribeEarBinding> {
    public final String deviceType = "kb";
    /**
     * Request codes for the activities started from here; onActivityResult handles only
     * languageRequestCode specially, and any other code refreshes subscriptions when logged in.
     */
    public final int loginRequestCode = 0xFFF12;
    public final int languageRequestCode = 0xFFFF1;
    public final int rechargeRequestCode = 0xFFF01;

    /**
     * Persistent counter used to number default record names; startRecording increments it and
     * discardRecord gives the number back.
     */
    public final String prefCountKey = "PREF_REALTIME_TRANSCRIBE_EAR_COUNT";
    /**
     * Rows shown by LineAdapter; while a result is still partial, the pendingLine object is
     * already in this list.
     */
    public final List<RealtimeTranscribeUtils.LineInfo> lines = new ArrayList<>();
    public LineAdapter lineAdapter;

    public Language topLanguage;
    public Language bottomLanguage;
    public StringBuilder origBuilder, transBuilder;
    public SpannableStringBuilder originSpan, transSpan;

    /**
     * Null until refreshSubscriptions succeeds; while null, checkSubscription refuses to start and
     * translateCallback stops a running recording at its next volume update.
     */
    public SubscriptionsResp2 subscriptions;
    /**
     * Time of the last accepted record-button click, used for a one-second debounce in
     * onRecordToggle.
     */
    public long lastClickTime = 0;

    /**
     * Set by startRecording, cleared by stopRecording and by translator errors; it also gates
     * enqueueTts, so lines are only queued for speech while recording.
     */
    public final AtomicBoolean recording = new AtomicBoolean(false);
    /**
     * Card mode seen last, so onCardNotify can tell a change into mode 1 from a repeat of it.
     */
    public int lastMode;

    public final CardManager.OnCardStatusChangedListener cardListener = new CardStatusListener();

    /**
     * Line whose speech is playing; while it is non-null playNextTts starts nothing, and the
     * adapter animates this line's icon.
     */
    public RealtimeTranscribeUtils.LineInfo ttsLine = null;
    public final List<RealtimeTranscribeUtils.LineInfo> ttsQueue = new ArrayList<>();
    /**
     * Record of the current session, created in startRecording, read by the worker thread, the
     * saver and the rename dialog, and nulled by resetUi and discardRecord.
     */
    public RealtimeTranscribeUtils.RecordInfo recordInfo;
    /**
     * Line that receives partial results until a final result for it arrives.
     */
    public RealtimeTranscribeUtils.LineInfo pendingLine;

    public Handler mainHandler;
    public HandlerThread workThread;
    public Handler workHandler;
    public TranscriptWriterCallback writerCallback;
    /**
     * Elapsed-realtime start of billing time; -1 means no time is being counted.
     */
    public long recordStartTime = -1;

    @Override
    public String getLogTag() {
        return "HomeCardRealtimeEar";
    }

    @Override
    public void initView(View root) {
        log("initView");
        loadLanguages();
        mBinding.vActionBar.setOnSettingsClickListener(null);

        mBinding.ivStartRecord.setOnClickListener(this::onRecordToggle);
        mBinding.vVoiceWave2.setOnClickListener(this::onRecordToggle);
        mBinding.vLangActionBar.setOnLeftClickListener(v -> openLanguageSelect(true));
        mBinding.vLangActionBar.setOnRightClickListener(v -> openLanguageSelect(false));

        mBinding.vVoiceWave1.setVisibility(View.GONE);
        mBinding.vVoiceWave2.setVisibility(View.GONE);
        mBinding.tvStopTip.setVisibility(View.GONE);
        mBinding.ivStartRecord.setVisibility(View.VISIBLE);

        // The main handler carries results posted from the worker thread and the 30-second save
        // timer; the worker thread serializes all transcript file writes.
        mainHandler = new Handler(Looper.getMainLooper());
        workThread = new HandlerThread("HomeRealtimeTranscribeFragment");
        workThread.start();
        writerCallback = new TranscriptWriterCallback();
        workHandler = new Handler(workThread.getLooper(), writerCallback);

        mBinding.tvEmpty.setVisibility(View.VISIBLE);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rvContent.setAdapter(lineAdapter = new LineAdapter());
    }

    /**
     * Opens history only when not recording and logged in; a logged-out user is sent to login with
     * loginRequestCode instead.
     */
    private void onHistoryClick(View v) {
        if (getContext() == null) {
            return;
        }

        if (isRecording()) {
            return;
        }

        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            LoginActivity.startForResult(this, loginRequestCode);
            return;
        }

        RealtimeTranscribeHistoryActivity.startSelf(getContext());
    }

    @Override
    public void onSelectStateChanged(boolean select) {
        // The card listener is attached only while this page is selected; on deselect it is
        // removed and recording stops, which with a card still recording means only asking the
        // card to stop.
        super.onSelectStateChanged(select);
        if (select) {
            CardManager.getInstance().addListener(cardListener);
            refreshSubscriptions();
            return;
        }
        CardManager.getInstance().removeListener(cardListener);
        log("onSelectStateChanged stopSimuRecord");
        stopRecording(false);
    }

    @Override
    public void onDetach() {
        // Going through the deselect path removes the card listener and stops recording before
        // detaching.
        onSelectStateChanged(false);
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs the saver one last time so the current record is in the stored list, then cancels
        // its timer.
        stopRecordSaver();
    }

    @Override
    public void release() {
        // Pending writes are dropped, then one final task closes the transcript stream on the
        // worker thread itself; quitSafely lets that task run before the looper ends. The callback
        // is captured locally because the field is nulled right after.
        super.release();
        CardManager.getInstance().removeListener(cardListener);
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            final TranscriptWriterCallback callback = writerCallback;
            workHandler.post(() -> {
                if (callback != null && callback.fos != null) {
                    FileUtils.closeClosable(callback.fos);
                    callback.fos = null;
                }
            });
        }

        if (workThread != null) {
            workThread.quitSafely();
        }

        workHandler = null;
        workThread = null;
        writerCallback = null;
        stopTtsPlayback();
    }

    public void refreshSubscriptions() {
        // Does nothing when logged out; the request's disposable is tracked so it ends with the
        // fragment.
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            return;
        }

        DataManager.from(MApp.get()).subscriptions2().subscribe(new SingleObserver<SubscriptionsResp2>() {
            @Override
            public void onSuccess(SubscriptionsResp2 resp) {
                subscriptions = resp;
            }

            @Override
            public void onError(Throwable error) {
                loge(error);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }
        });
    }

    public void loadLanguages() {
        // Reads both saved languages; the top language is passed along when reading the bottom
        // one, and both labels are shown in the language bar.
        topLanguage = PolicyManager.from(MApp.get()).getCustomLanguage("PREF_REALTIME_TRANSCRIBE_TOP_LANG");
        bottomLanguage = PolicyManager.from(MApp.get()).getCustomLanguage("PREF_REALTIME_TRANSCRIBE_BOTTOM_LANG", topLanguage);
        mBinding.vLangActionBar.setLeftText(topLanguage.resIdDesc);
        mBinding.vLangActionBar.setRightText(bottomLanguage.resIdDesc);
    }

    public final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {

        @Override
        public void onTranslateStatus(EngError err, int status, SttResult stt, TransResult trans, TtsResult tts, OcrResult cameraVt, Object... extra) {
            // 10030 carries the volume updates, which are not logged
            if (status != 10030) {
                log("EngError:" + err + ", " + BaseEngine.stepToString(status) + ", stt:" + stt + ", trans:" + trans);
            }
            // On error, a stop-all error or status 30040 is treated as the end of speech playback
            // so the queue moves on; any other error shows a toast, tells the worker to finish the
            // record with 10070 and clears the recording flag.
            if (!EngError.ERR_NONE.equals(err)) {
                log("onTranslateStatus error: " + err.name());
                if (EngError.ERR_STOP_ALL.equals(err) || status == 30040) {
                    onTtsFinished();
                    return;
                }
                ToastUtils.showError(BaseApp.getContext(), err.errorMsgRes);
                workHandler.sendEmptyMessage(10070);
                recording.set(false);
                return;
            }
            // Status 30030 ends the current playback and starts the next queued line.
            if (status == 30030) {
                onTtsFinished();
                return;
            }

            // Status 10010 switches to the recording UI, starts billing time and starts the
            // periodic record saver.
            if (status == 10010) {
                showRecordingUi();
                recordStartTime = SystemClock.elapsedRealtime();
                runRecordSaver();
                return;
            }

            if (status == 10060) {
                stopRecordSaver();
                return;
            }

            // Only results with both source and translated text are used; the copy from
            // TransResult.obtain is both shown and handed to the worker thread.
            if (status == 20020 && !TextUtils.isEmpty(trans.orig) && !TextUtils.isEmpty(trans.result)) {
                TransResult clone = TransResult.obtain(trans);
                updateTranscript(clone);
                if (clone.isFinal) {
                    // The message code is the result's step; the worker writes the line only when
                    // that code is 20020.
                    Message msg = Message.obtain(workHandler, clone.step, clone);
                    workHandler.sendMessage(msg);
                }
            } else if (status == 10070) {
                workHandler.sendEmptyMessage(status);
            } else if (status == 10030) {
                if (recordStartTime != -1) {
                    // Example: 121 seconds used against 120 remaining gives -1, so recording
                    // stops; with no subscription data it stops at the first volume update.
                    int used = (int) ((SystemClock.elapsedRealtime() - recordStartTime) / 1000);
                    if (subscriptions == null || subscriptions.getTotalRemainingTime(DataManager.SubscriptionType.RT.category) - used < 0) {
                        log("onTranslateStatus subscriptionTimeOut stopSimuRecord");
                        stopRecording(false);
                    }
                }
                mBinding.vVoiceWave1.setVolume(stt.volume);
                mBinding.vVoiceWave2.setVolume(stt.volume);
            }
        }
    };

    /**
     * Runs on the worker thread and owns the open transcript stream, so writes and closing never
     * race each other.
     */
    public class TranscriptWriterCallback implements Handler.Callback {
        public FileOutputStream fos;

        public final void appendTranscript(TransResult result) {
            try {
                // Opens the transcript file in append mode on the first write and keeps it open; a
                // failure here drops that line without notice.
                fos = fos != null ? fos : new FileOutputStream(recordInfo.getRecordTransFile(MApp.get()), true);
                // The line's time stamp is taken when it is written, not when it was recognized.
                RealtimeTranscribeUtils.LineInfo lineInfo = new RealtimeTranscribeUtils.LineInfo(System.currentTimeMillis(), result.orig, result.result, result.langOrig, result.langTrans);

                String lineInfoStr = lineInfo + "\n";
                fos.write(lineInfoStr.getBytes());
            } catch (Exception e) {
                // write errors are ignored
            }
        }

        /**
         * Code 20020 appends a line; code 10070 finishes the record and posts the next UI step to
         * the main thread.
         */
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 20020) {
                appendTranscript((TransResult) msg.obj);
            } else if (msg.what == 10070) {
                // No stream means no line was written, so the audio decides: a file of 132 bytes
                // or less, or one with no readable header, is discarded; otherwise the rename
                // dialog is shown.
                if (fos == null) {
                    File audioFile = recordInfo.getRecordFile(MApp.get());
                    File transFile = recordInfo.getRecordTransFile(MApp.get());
                    byte[] head = FileUtils.getFileSize(audioFile) > 132L ? WavHeader.getHead(audioFile) : null;
                    if (head == null) {
                        mainHandler.post(() -> discardRecord());
                    } else {
                        mainHandler.post(HomeCardRealtimeTranscribeEarFragment.this::showRenameDialog);
                    }
                } else {
                    // Closing the stream here lets the next recording open a fresh file.
                    FileUtils.closeClosable(fos);
                    fos = null;
                    mainHandler.post(HomeCardRealtimeTranscribeEarFragment.this::showRenameDialog);
                }
            }
            return true;
        }
    }

    private void stopTtsPlayback() {
        // State is cleared before stopping the engine, so a finish callback finds nothing queued
        // to play.
        ttsLine = null;
        ttsQueue.clear();
        Translator.from(MApp.get()).stopTts();
    }

    private boolean isRecording() {
        return recording.get();
    }

    @Override
    public boolean isBusy() {
        return isRecording();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A language result stores both choices and reloads the labels; any other result, such as
        // coming back from login or recharge, refreshes subscriptions when logged in.
        if (requestCode == languageRequestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                PolicyManager.from(MApp.get()).setCustomLanguage("PREF_REALTIME_TRANSCRIBE_TOP_LANG", (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
                PolicyManager.from(MApp.get()).setCustomLanguage("PREF_REALTIME_TRANSCRIBE_BOTTOM_LANG", (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
                loadLanguages();
            }
            return;
        } else if (DataManager.from(MApp.get()).isLoggedIn()) {
            refreshSubscriptions();
        }
    }

    // recording

    @Override
    public boolean onBackPressed() {
        // While recording, back stops recording and speech and is consumed; otherwise the base
        // class decides.
        if (isRecording()) {
            log("onBackPressed stopSimuRecord");
            stopRecording(false);
            stopTtsPlayback();
            return true;
        }

        return super.onBackPressed();
    }

    private boolean checkRecordingPrerequisites() {
        // Checks run in order: network, cached login, then subscription; each failure gives its
        // own feedback (toast, login screen, or subscription dialog) and returns false.
        LoginConfig config = DataManager.from(MApp.get()).loginCache();

        if (!NetworkState.from(MApp.get()).isConnected()) {
            log("onSimuRecordStatusChanged !NetworkState.from(MApp.get()).isConnected()");
            ToastUtils.show(MApp.get(), R.string.common_error_network);
            return false;
        }

        if (config == null) {
            log("onSimuRecordStatusChanged !LoginManager.getInstance().isDeviceLoggedIn(mDeviceType)");
            LoginActivity.startForResult(this, loginRequestCode);
            return false;
        }

        if (!checkSubscription()) {
            log("onSimuRecordStatusChanged !checkSyncSubscription()");
            return false;
        }

        return true;
    }

    private void onRecordToggle(View v) {
        // Example: a click at 5000 ms after one accepted at 4500 ms is ignored; one at 5600 ms is
        // accepted.
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTime;

        if (isRecording()) {
            log("toggleSimuRecord stopSimuRecord");
            stopRecording(false);
            return;
        }

        // Without a card, and only when the feature flag allows it, recording starts on the phone
        // at once; otherwise the card is asked.
        if (!CardManager.getInstance().isCardConnected() && isFeatureEnabled(FeatureKeys.RECORD_WITHOUT_CARD)) {
            startRecording();
            return;
        }

        // Otherwise the card is asked to start recording
        startRecordingIfReady();
    }

    public final void startRecordingIfReady() {
        // Only asks the card to start; the real start happens later, when the card's status
        // notification reaches onRecordStatusChanged.
        if (!checkRecordingPrerequisites()) {
            return;
        }

        CardManager.getInstance().startSimuRecord();
    }

    private void startRecording() {
        // Repeated card notifications return here, so the running flag stops a second session from
        // starting.
        LoadingDialog.dismiss(requireActivity());

        if (recording.get()) {
            return;
        }

        if (!checkRecordingPrerequisites()) {
            return;
        }

        LoginConfig config = DataManager.from(MApp.get()).loginCache();

        log("startSimuRecord");
        // The card's decoder is passed only while a card is connected; otherwise it is null.
        CardSimuDecoder decoder = !CardManager.getInstance().isCardConnected() ? null : CardManager.getInstance().status.cardSimuDecoder;
        // The counter is saved before the record exists, so discardRecord decrements it; example:
        // stored 4 gives the name with spaces turned into underscores plus "_5".
        int count = SPUtils.getInt(MApp.get(), prefCountKey, 0) + 1;
        SPUtils.putInt(MApp.get(), prefCountKey, count);
        String name = getString(R.string.activity_card_realtime_transcribe_ear_mode).replaceAll(" ", "_");
        name += "_" + count;
        // The unique id is a random UUID with its dashes removed.
        recordInfo = new RealtimeTranscribeUtils.RecordInfo(name, topLanguage, bottomLanguage, System.currentTimeMillis(), SystemClock.elapsedRealtime(), UUID.randomUUID().toString().replaceAll("-", ""), 0, config.userId, 1);
        // Removes any files already stored under this record's name before recording into them.
        recordInfo.delete(MApp.get());
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).keepScreenAlive(true);
        }
        log("startSimuRecord: " + recordInfo);
        Translator.from(MApp.get()).startRecordAndTrans(KbCredentialProvider.get(true), new Language[]{topLanguage, bottomLanguage}, bottomLanguage, recordInfo.getRecordFile(MApp.get()), translateCallback, SttEngine.Mode.FREE_TALK_RT, decoder, false);
        recording.set(true);
    }

    public final void stopRecording(boolean local) {
        log("stopSimuRecord");
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).keepScreenAlive(false);
        }

        // With local false and a card that is recording, this only asks the card to stop; the
        // card's later notification calls back with local true, which does the real stop.
        if (CardManager.getInstance().isCardConnected() && !local && CardManager.getInstance().status.simuRecordStatus == 1) {
            CardManager.getInstance().stopSimuRecord();
            return;
        }

        Translator.from(MApp.get()).stopListening();
        recording.set(false);
        if (recordStartTime != -1) {
            // Example: 95 seconds since start records 95 seconds used in the local subscription
            // data; the value is reset to -1 afterwards.
            long used = (SystemClock.elapsedRealtime() - recordStartTime) / 1000;
            if (subscriptions != null) {
                subscriptions.setUsed(DataManager.SubscriptionType.RT.category, (int) used);
            }
        }

        recordStartTime = -1;
    }

    public class CardStatusListener implements CardManager.OnCardStatusChangedListener {
        @Override
        public void onCardNotify(final BluetoothDevice device, final CardManager manager, byte[] raw, byte[] data) {
            // Only packets whose first byte is -20 are handled; all others are ignored.
            if (raw[0] == -20) {
                // A change into mode 1 starts recording through the prerequisite checks and the
                // card, and skips the status check below.
                boolean enteredMode1 = lastMode != manager.status.mode && manager.status.mode == 1;
                lastMode = manager.status.mode;
                if (enteredMode1) {
                    startRecordingIfReady();
                    return;
                }

                // Only these two command bytes report a change in recording status.
                if (raw[3] != 48 && raw[3] != -126) {
                    return;
                }

                log("onCardNotify cmd:" + Integer.toHexString(raw[3]));
                // Posted through the root view so onRecordStatusChanged runs on the UI thread.
                HomeCardRealtimeTranscribeEarFragment.this.mBinding.getRoot().post(HomeCardRealtimeTranscribeEarFragment.this::onRecordStatusChanged);
                return;
            }
        }

        @Override
        public void onConnectStatusChanged(CardManager manager, boolean isConnected, BluetoothDevice device) {
            // Taking the mode on connect means a later notify in the same mode is not seen as a
            // change; status -1 is not acted on.
            lastMode = manager.status.mode;
            if (manager.status.simuRecordStatus != -1) {
                HomeCardRealtimeTranscribeEarFragment.this.onRecordStatusChanged();
            }
        }
    }

    public final void onRecordStatusChanged() {
        // Card status 1 starts a session and resets billing time; any other value stops locally
        // without sending a command back to the card.
        boolean start = CardManager.getInstance().status.simuRecordStatus == 1;
        if (start) {
            recordStartTime = SystemClock.elapsedRealtime();
            startRecording();
        } else {
            log("onSimuRecordStatusChanged stopSimuRecord");
            stopRecording(true);
        }
    }

    // transcript

    public final void updateTranscript(TransResult trans) {
        // Null input removes the pending line; otherwise a partial result updates or appends
        // pendingLine, and a final one commits or drops it.
        origBuilder = origBuilder != null ? origBuilder : new StringBuilder();
        transBuilder = transBuilder != null ? transBuilder : new StringBuilder();
        originSpan = originSpan != null ? originSpan : new SpannableStringBuilder();
        transSpan = transSpan != null ? transSpan : new SpannableStringBuilder();

        originSpan.clear();
        transSpan.clear();

        if (trans == null) {
            if (pendingLine != null) {
                int index = lines.indexOf(pendingLine);
                lines.remove(pendingLine);
                // If the pending line was no longer listed, the whole list is refreshed instead of
                // announcing a removal.
                if (index < 0) {
                    lineAdapter.notifyDataSetChanged();
                    return;
                }
                lineAdapter.notifyItemRemoved(index);
            }
            return;
        }

        if (pendingLine == null) {
            // The first partial result of a phrase creates the line with the languages selected at
            // that moment.
            pendingLine = new RealtimeTranscribeUtils.LineInfo(System.currentTimeMillis(), trans.orig, trans.result, topLanguage, bottomLanguage);
        } else {
            pendingLine.orig = trans.orig;
            pendingLine.trans = trans.result;
        }

        // A final result with empty text removes the line; otherwise it stays in the list and is
        // queued for speech. pendingLine is then cleared so the next result starts a new line.
        if (trans.isFinal) {
            if (TextUtils.isEmpty(trans.orig) || TextUtils.isEmpty(trans.result)) {
                lines.remove(pendingLine);
            } else {
                if (!lines.contains(pendingLine)) {
                    lines.add(pendingLine);
                }
                enqueueTts(pendingLine);
            }
            pendingLine = null;
            lineAdapter.notifyDataSetChanged();
        } else {
            int index = lines.indexOf(pendingLine);
            // A partial result updates its row in place, or appends it the first time it appears.
            if (index >= 0) {
                lineAdapter.notifyItemChanged(index);
            } else {
                lines.add(pendingLine);
                lineAdapter.notifyItemInserted(lines.size() - 1);
            }
        }

        // Scrolling is posted so it happens after the adapter changes are laid out.
        mBinding.rvContent.post(() -> {
            if (lineAdapter.getItemCount() > 0) {
                mBinding.rvContent.scrollToPosition(lineAdapter.getItemCount() - 1);
            }
        });
    }

    public class LineAdapter extends RecyclerView.Adapter<LineAdapter.LineViewHolder> {
        /**
         * Shows each line's time stamp to the second, in the device locale.
         */
        public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

        public class LineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RealtimeTranscribeUtils.LineInfo lineInfo;
            public final ItemVoiceTransLeftResultBinding binding;

            public LineViewHolder(@NonNull View root) {
                super(root);
                binding = ItemVoiceTransLeftResultBinding.bind(root);
                binding.vContent.setOnClickListener(this);
                binding.tvOrigin.setTextColor(getResources().getColor(R.color.color_theme));
            }

            public void bind(RealtimeTranscribeUtils.LineInfo lineInfo) {
                this.lineInfo = lineInfo;
                binding.tvOrigin.setText(lineInfo.orig);
                binding.tvTranslate.setText(lineInfo.trans == null ? "" : lineInfo.trans);
                binding.tvDate.setText(dateFormat.format(new Date(this.lineInfo.timeStamp)));

                // The speaker icon appears only for languages with TTS support: animated for the
                // playing line, static otherwise.
                if (PolicyManager.isTtsSupported(lineInfo.transL)) {
                    if (lineInfo.equals(ttsLine)) {
                        binding.tvTranslate.setRightImg(R.drawable.anim_tts_ongoing);
                        Drawable d = binding.tvTranslate.getRightDrawable();
                        if (d instanceof AnimationDrawable) {
                            ((AnimationDrawable) d).start();
                        }
                    } else {
                        // Holders are reused, so an animation left running from an earlier line is
                        // stopped before the icon is replaced.
                        Drawable d = binding.tvTranslate.getRightDrawable();
                        if (d instanceof AnimationDrawable) {
                            ((AnimationDrawable) d).stop();
                        }
                        binding.tvTranslate.setRightImg(R.mipmap.home_edt_inner_horn);
                    }
                } else {
                    binding.tvTranslate.setRightImg(0);
                }
            }

            @Override
            public void onClick(View v) {
                playLine(lineInfo);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Lines whose target language is not the current bottom language get view type 1, the
            // right-hand layout; all others get type 0, the left-hand layout.
            return !lines.get(position).transL.equals(bottomLanguage) ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return lines.size();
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
        public void onBindViewHolder(@NonNull LineAdapter.LineViewHolder holder, int position) {
            holder.bind(lines.get(position));
        }
    }

    public final Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing pending runs first means calling run directly never leaves two timers
            // queued.
            mainHandler.removeCallbacks(saveRunnable);
            LoginConfig info = DataManager.from(MApp.get()).loginCache();
            if (info == null) {
                return;
            }

            String prefKey = "RT_" + info.userId;
            String json = SPUtils.getString(MApp.get(), prefKey, "");
            RealtimeTranscribeUtils.RecordInfo[] arr;
            // An empty stored string means no saved records yet.
            if (!TextUtils.isEmpty(json)) {
                arr = BaseBean.getGson().fromJson(json, RealtimeTranscribeUtils.RecordInfo[].class);
            } else {
                arr = new RealtimeTranscribeUtils.RecordInfo[0];
            }
            List<RealtimeTranscribeUtils.RecordInfo> list = new ArrayList<>(Arrays.asList(arr));
            // The record is added and written back only when the list does not already contain it,
            // as decided by RecordInfo's equals.
            if (recordInfo != null && !list.contains(recordInfo)) {
                list.add(recordInfo);
                SPUtils.putString(MApp.get(), prefKey, BaseBean.getGson().toJson(list.toArray()));
            }

            log(SPUtils.getString(MApp.get(), prefKey, ""));
            // Reschedules itself every 30 seconds until stopRecordSaver cancels it.
            mainHandler.postDelayed(saveRunnable, 30000);
        }
    };

    private void runRecordSaver() {
        saveRunnable.run();
    }

    public final void stopRecordSaver() {
        // One last run makes sure the record is stored, then the timer that run scheduled is
        // removed.
        saveRunnable.run();
        mainHandler.removeCallbacks(saveRunnable);
    }

    public final ForegroundColorSpan greySpan = new ForegroundColorSpan(MApp.get().getResources().getColor(R.color.text_color_grey));

    private void resetUi() {
        // Returns the screen to idle: shows the start button, clears the transcript and drops the
        // current record.
        log("reset");
        LoadingDialog.dismiss(getActivity());
        mBinding.vVoiceWave1.setVisibility(View.GONE);
        mBinding.vVoiceWave2.setVisibility(View.GONE);
        mBinding.tvStopTip.setVisibility(View.GONE);
        mBinding.ivStartRecord.setVisibility(View.VISIBLE);
        mBinding.vActionBar.setOnSettingsClickListener(null);
        lines.clear();
        lineAdapter.notifyDataSetChanged();
        mBinding.tvEmpty.setVisibility(View.VISIBLE);
        origBuilder = null;
        transBuilder = null;
        originSpan = null;
        transSpan = null;
        recordInfo = null;
    }

    private void showRecordingUi() {
        LoadingDialog.dismiss(getActivity());
        mBinding.vVoiceWave1.setVisibility(View.VISIBLE);
        mBinding.vVoiceWave2.setVisibility(View.VISIBLE);
        mBinding.tvStopTip.setVisibility(View.VISIBLE);
        mBinding.ivStartRecord.setVisibility(View.GONE);
        mBinding.vActionBar.setOnSettingsClickListener(null);
        mBinding.tvEmpty.setVisibility(View.GONE);
    }

    private void discardRecord() {
        LoadingDialog.dismiss(getActivity());
        // Deletes the record's files and gives the name number back; example: counter 5 becomes 4,
        // so the next recording is named "_5" again.
        if (recordInfo != null) {
            recordInfo.delete(MApp.get());
            SPUtils.putInt(MApp.get(), prefCountKey, SPUtils.getInt(MApp.get(), prefCountKey, 1) - 1);
            recordInfo = null;
        }
        resetUi();
    }

    private void showRenameDialog() {
        if (getContext() == null) {
            return;
        }

        LoadingDialog.dismiss(getActivity());
        // The upload starts before the dialog, so usage is reported whichever button is pressed.
        uploadRecordLogs();

        SimpleEditDialog dialog = new SimpleEditDialog(getContext()).setMessage(R.string.common_save)
                .setHintText(R.string.common_edt_input_file_name_hint).setContentText(recordInfo.name)
                .setPositiveButton(R.string.common_confirm, (d, name) -> {
                    // A name that is empty or only spaces keeps the dialog open.
                    if (name.isEmpty() || name.trim().isEmpty()) {
                        ToastUtils.show(getContext(), R.string.common_edt_input_file_name_hint);
                        return;
                    }
                    // 验证文件名：Windows限制 \ / : * ? " < > |
                    if (!FileUtils.isValidFileName(name)) {
                        ToastUtils.showText(getContext(), getString(R.string.common_file_name_windows_limit_hint) + "\n.\\ / : * ? \" < > |");
                        return;
                    }
                    // Rename record and transcript files
                    if (!recordInfo.name.equals(name)) {
                        File oldRecord = recordInfo.getRecordFile(MApp.get());
                        File oldTrans = recordInfo.getRecordTransFile(MApp.get());
                        String oldName = recordInfo.name;
                        recordInfo.name = name;
                        File newRecord = recordInfo.getRecordFile(MApp.get());
                        boolean recordOk = oldRecord.renameTo(newRecord);
                        boolean transOk = recordOk && (!oldTrans.exists() || oldTrans.renameTo(recordInfo.getRecordTransFile(MApp.get())));
                        if (!transOk) {
                            if (recordOk) {
                                newRecord.renameTo(oldRecord);
                            }
                            recordInfo.name = oldName;
                            log("rename file failed : " + oldRecord.getName() + " --> " + name);
                        } else {
                            ToastUtils.show(getContext(), R.string.common_save_success);
                        }
                    }
                    d.dismiss();
                    // The UI is reset even if renaming failed; the record then keeps its old name.
                    resetUi();
                }).setNegativeButton(android.R.string.cancel, (d, which) -> {
                    d.dismiss();
                    discardRecord();
                });

        dialog.setCancelable(false);
        dialog.show();
    }

    private void uploadRecordLogs() {
        // Uploads this session followed by earlier stored records, one at a time; each success
        // subtracts its seconds from remaining time and drops it from the list, and whatever is
        // left is saved for the next try.
        LoginConfig info = DataManager.from(MApp.get()).loginCache();
        if (info == null) {
            return;
        }
        LoadingDialog.show(getActivity(), 0, R.string.common_loading, true, 5000, 0.3f);
        BluetoothDevice cardBd = MApp.getDeviceDelegate().getConnectedDevice();
        // An empty string is sent when no device is connected.
        String bdAddress = cardBd == null ? "" : Util.mac2Sn(cardBd.getAddress());

        // Stop times are start plus duration on both clocks; example: a 65000 ms duration later
        // subtracts 65 seconds from remaining time.
        long duration = recordInfo.updateDuration(MApp.get());
        long start = recordInfo.timeStamp;
        long stop = start + duration;
        long elapsedStart = recordInfo.elapsedRealtime;
        long elapsedStop = elapsedStart + duration;
        String prefKey = "RT_" + info.userId;
        final RealtimeTranscribeUtils.RecordInfo currentRecord = recordInfo;
        List<RealtimeTranscribeUtils.RecordInfo> list = new ArrayList<>();
        list.add(recordInfo);
        String json = SPUtils.getString(MApp.get(), prefKey, "");
        // Index 0 is the current record; the stored records follow it.
        list.addAll(Arrays.asList(TextUtils.isEmpty(json) ? new RealtimeTranscribeUtils.RecordInfo[0] : BaseBean.getGson().fromJson(json, RealtimeTranscribeUtils.RecordInfo[].class)));
        RealtimeTranscribeUtils.clearInvalidItems(list);
        Single<ResponseBody> toNet = DataManager.from(MApp.get()).uploadRttLog2(bdAddress, recordInfo.unique, start, stop, 3, elapsedStart, elapsedStop, DataManager.SubscriptionType.RT.category)
                .doOnSuccess(response -> {
                    SubscriptionsResp2.Item item = subscriptions.getItem(DataManager.SubscriptionType.RT.category);
                    if (item != null) {
                        item.remainingTime -= (int) (duration / 1000);
                    }
                    list.remove(currentRecord);
                });
        // Records left over from earlier sessions are uploaded one after another
        for (int i = 1; i < list.size(); i++) {
            RealtimeTranscribeUtils.RecordInfo record = list.get(i);
            if (record != null) {
                toNet = toNet.flatMap(response -> {
                    long duration2 = record.updateDuration(MApp.get());
                    long start2 = record.timeStamp;
                    long stop2 = start2 + duration2;
                    long elapsedStart2 = record.elapsedRealtime;
                    long elapsedStop2 = elapsedStart2 + duration2;
                    Single<ResponseBody> toNet2 = DataManager.from(MApp.get()).uploadRttLog2(bdAddress, record.unique, start2, stop2, 3, elapsedStart2, elapsedStop2, DataManager.SubscriptionType.RT.category)
                            .doOnSuccess(response2 -> {
                                SubscriptionsResp2.Item item = subscriptions.getItem(DataManager.SubscriptionType.RT.category);
                                if (item != null) {
                                    item.remainingTime -= (int) (duration2 / 1000);
                                }
                                list.remove(record);
                            });
                    return toNet2;
                });
            }
        }

        addDisposable(toNet.doFinally(() -> {
            log("upload update ");
            // Runs after success or failure; an empty list is stored as an empty string.
            SPUtils.putString(MApp.get(), prefKey, list.isEmpty() ? "" : BaseBean.getGson().toJson(list.toArray()));
            refreshSubscriptions();
        }).subscribe(response -> {
            LoadingDialog.dismiss(getActivity());
            log("upload success");
        }, e -> {
            LoadingDialog.dismiss(getActivity());
            log("upload failed " + getThrowableStr(e));
        }));
    }

    private boolean checkSubscription() {
        // Returns true only when the subscription is usable; every other path shows a toast or a
        // dialog and returns false.
        if (getContext() == null) {
            return false;
        }

        // Without data a fetch is started and the user is told to wait; the message depends on
        // whether the device is logged in.
        if (subscriptions == null) {
            refreshSubscriptions();
            ToastUtils.show(MApp.get(), LoginManager.getInstance().isDeviceLoggedIn(deviceType) ? R.string.common_waiting_for_getting_device_info : R.string.common_waiting_for_login);
            return false;
        }

        if (subscriptions.isUsable(DataManager.SubscriptionType.RT.category)) {
            return true;
        }

        // Level 0 or below offers a purchase, level 1 an upgrade, and higher levels a renewal
        // because time is used up.
        if (subscriptions.level <= 0) {
            new SimpleMsgDialog(getContext()).setTitleRes(R.string.kind_reminder)
                    .setMessage(getResources().getString(R.string.function_vip_xxx_needed, getResources().getString(R.string.activity_recharge_vip_advanced)))
                    .setNegativeButton(R.string.common_cancel, (d, which) -> d.dismiss()).setPositiveButton(R.string.function_vip_buy, (dialog, i) -> {
                        dialog.dismiss();
                        CardSubscriptionRechargeActivity.startForResult(HomeCardRealtimeTranscribeEarFragment.this, rechargeRequestCode, DataManager.SubscriptionType.RT.category);
                    }).show();
        } else if (subscriptions.level == 1) {
            new SimpleMsgDialog(getContext())
                    .setTitleRes(R.string.kind_reminder)
                    .setMessage(R.string.function_vip_basic_upgrade_needed)
                    .setNegativeButton(R.string.common_cancel, (d, which) -> d.dismiss())
                    .setPositiveButton(R.string.function_vip_upgrade, (dialog, i) -> {
                        dialog.dismiss();
                        CardSubscriptionRechargeActivity.startForResult(HomeCardRealtimeTranscribeEarFragment.this, rechargeRequestCode, DataManager.SubscriptionType.RT.category);
                    })
                    .show();
        } else {
            new SimpleMsgDialog(getContext())
                    .setTitleRes(R.string.kind_reminder)
                    .setMessage(R.string.vip_rt_subscription_useup)
                    .setNegativeButton(R.string.common_cancel, (d, which) -> d.dismiss())
                    .setPositiveButton(R.string.common_go_renew, (dialog, i) -> {
                        CardSubscriptionRechargeActivity.startForResult(HomeCardRealtimeTranscribeEarFragment.this, rechargeRequestCode, DataManager.SubscriptionType.ONLINE.category);
                        dialog.dismiss();
                    }).show();
        }
        return false;
    }

    /**
     * Enqueue a line for TTS playback after translation completes.
     */
    public final void enqueueTts(RealtimeTranscribeUtils.LineInfo lineInfo) {
        // Lines reaching this point when not recording are not spoken.
        if (!recording.get()) {
            return;
        }
        ttsQueue.add(lineInfo);
        playNextTts();
    }

    /**
     * Called when user taps a translated text to hear it again.
     * Interrupts any ongoing/pending playback and plays this line.
     */
    public final void playLine(RealtimeTranscribeUtils.LineInfo lineInfo) {
        // Stops current speech and replaces the queue, so a tap plays that line next.
        Translator.from(MApp.get()).stopTts();
        ttsQueue.clear();
        ttsQueue.add(lineInfo);
        playNextTts();
    }

    private void playNextTts() {
        // With no headset connected, the queue is emptied and nothing is spoken.
        if (!WiredAndBleHeadSetView.hasHeadset(MApp.get())) {
            ttsLine = null;
            ttsQueue.clear();
            return;
        }
        // Only one line plays at a time; the next starts from onTtsFinished.
        if (ttsLine != null || ttsQueue.isEmpty()) {
            return;
        }
        ttsLine = ttsQueue.remove(0);
        Translator.from(MApp.get()).startTts(KbCredentialProvider.get(), ttsLine.transL, false, ttsLine.trans,
                translateCallback, TtsEngine.Mode.DEFAULT, false);
        // Refreshing the list shows the animated icon on the playing line.
        lineAdapter.notifyDataSetChanged();
    }

    private void onTtsFinished() {
        // Clearing the playing line first lets playNextTts start the next queued line.
        ttsLine = null;
        lineAdapter.notifyDataSetChanged();
        playNextTts();
    }

    private void openLanguageSelect(boolean isTop) {
        // Languages cannot be changed during a recording.
        if (isRecording()) {
            return;
        }

        // The same language list is offered for both sides.
        ArrayList<Language> allLangs = PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages();
        // 0 selects the top language, 1 the bottom one
        LanguageSelectActivity.startForResult(HomeCardRealtimeTranscribeEarFragment.this,
                languageRequestCode, isTop ? 0 : 1, topLanguage, bottomLanguage, allLangs, allLangs);
    }
}
