/*
 * Runs a live transcription screen: it starts Translator recording for the chosen language pair,
 * shows committed text plus a grey interim tail, and hands final lines to a worker thread that
 * appends them to the record's transcript file. Recording starts from the button, or from a
 * connected card whose notifications reach handleSimuStatus through CardStatusListener. Each
 * session owns a RecordInfo that a 30-second task saves under the user's key; after an error step
 * the rename dialog uploads it with earlier leftovers and deducts subscription time. A room
 * section joins a chat room through CallManager and the callback classes, then publishes each
 * result to other members as JSON.
 */
package home;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import common.FeatureKeys;
import common.ToastUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.agora.rtm.PublishOptions;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

import link.zhidou.app.base.BaseActivity;
import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.ChatInfoResp;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ble.CardSimuDecoder;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.call.CallManager;
import link.zhidou.free.talk.call.CallResult;
import link.zhidou.free.talk.call.ICallback;
import link.zhidou.free.talk.call.PresenceMsg;
import link.zhidou.free.talk.call.RtmMsg;
import link.zhidou.free.talk.databinding.FragmentHomeCardRealtimeTranscribeBinding;
import link.zhidou.free.talk.ui.activity.CardRealtimeTranscribeEarActivity;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.free.talk.ui.activity.RealtimeTranscribeHistoryActivity;
import link.zhidou.free.talk.utils.RealtimeTranscribeUtils;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.lcg.R;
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
import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleEditDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

public class RealtimeTranscribeFragment extends BaseHomeFragment<FragmentHomeCardRealtimeTranscribeBinding> {
    /**
     * Latest subscription response; null until refreshSubscriptions succeeds, and a null value
     * both blocks starting in checkSubscription and stops a running session at the next volume
     * callback.
     */
    public SubscriptionsResp2 subscriptions;

    /**
     * Keys under which PolicyManager stores the custom source and target languages;
     * onActivityResult writes them and refreshLanguageUi reads them.
     */
    public static final String TOP_LANG_KEY = "PREF_REALTIME_TRANSCRIBE_TOP_LANG";
    public static final String BOTTOM_LANG_KEY = "PREF_REALTIME_TRANSCRIBE_BOTTOM_LANG";

    /**
     * Device type passed to every CallManager call here and to the LoginManager check in
     * checkSubscription.
     */
    public final String mDeviceType = "kb";

    /**
     * Current session's record: set in startSimuRecord2, saved by periodicTask, uploaded and
     * renamed after the session, and cleared by resetUi or discardRecord.
     */
    public RealtimeTranscribeUtils.RecordInfo recordInfo;

    /**
     * When bilingual display is off, refreshLanguageUi sets the target equal to the source.
     */
    public Language sourceLanguage;
    public Language targetLanguage;

    public final int REQUEST_LOGIN_CODE = 1048338;
    public final int REQUEST_LANGUAGE_SELECT_CODE = 1048561;
    public final int REQUEST_SUBSCRIPTION_CODE = 1048321;
    /**
     * Running counter used to number default record names; startSimuRecord2 increments it and
     * discardRecord takes one back.
     */
    public final String PREF_KEY = "PREF_REALTIME_TRANSCRIBE_COUNT";

    /**
     * Committed text only; the two display builders are rebuilt from these plus any interim text
     * on every result.
     */
    public StringBuilder origBuilder;
    public StringBuilder transBuilder;
    public SpannableStringBuilder topContent;
    public SpannableStringBuilder bottomContent;

    /**
     * Elapsed-realtime of the last accepted record toggle, for the one-second debounce in
     * onToggleRecord.
     */
    public long lastClickTime = 0;
    /**
     * Atomic because it is read and written from translator callbacks as well as from UI handlers;
     * true from a start request until a stop or an error.
     */
    public final AtomicBoolean recording = new AtomicBoolean(false);

    /**
     * Worker thread and handler that own the transcript file stream; created in initView and torn
     * down in release.
     */
    public HandlerThread workerThread;
    public Handler workerHandler;
    public TransWriterCallback workerCallback;

    /**
     * Last card mode reported by the card.
     */
    public int cardMode;

    public final CardManager.OnCardStatusChangedListener cardListener = new CardStatusListener(this);
    /**
     * Elapsed-realtime when recording became active, or -1 when no session is being timed; used
     * for the quota check and for usage reporting.
     */
    public long recordStartTime = -1;

    /**
     * Steps arrive as ints compared with the constants below, and the same ints are reused as
     * message codes for the worker handler.
     */
    public final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {

        @Override
        public void onTranslateStatus(EngError err, final int step, SttResult sttResult, TransResult result, TtsResult ttsResult, OcrResult ocrResult, Object... objects) {
            if (step != STT_VOLUME_CHANGE) {
                log("EngError:" + err + ", " + BaseEngine.stepToString(step) + ", stt:" + sttResult + ", trans:" + result);
            }
            // Any error other than ERR_STOP_ALL shows a toast, tells the worker to close the file
            // and show the rename dialog, and clears the recording flag; ERR_STOP_ALL returns with
            // the flag left as it is.
            if (!EngError.ERR_NONE.equals(err)) {
                log("onTranslateStatus error: " + err.name());
                if (EngError.ERR_STOP_ALL.equals(err)) {
                    return;
                }
                ToastUtils.showError(BaseApp.getContext(), err.errorMsgRes);
                // 失败就是取消
                workerHandler.sendEmptyMessage(ERR_MSG);
                recording.set(false);
                return;
            }
            // Start success announces the language pair to the room (empty texts with
            // isLanguageChange true), closes any previous transcript stream on the worker, swaps
            // in the recording UI and begins timing and periodic saves.
            if (step == START_RECORD_SUCC) {
                sendSttResult("", "", true, true);
                workerHandler.sendEmptyMessage(step);
                showRecordingUi();
                // 开始记录连接时间
                recordStartTime = SystemClock.elapsedRealtime();
                runPeriodicTask();
            } else if (step == STOP_RECORD_SUCC) {
                stopPeriodicTask();
            } else if (step == STT_RESULT_LINE_SUCC && !TextUtils.isEmpty(result.orig) && !TextUtils.isEmpty(result.result)) {
                log("isFinal: " + result.isFinal + ", orig: " + result.orig + ", trans: " + result.result);
                TransResult temp = TransResult.obtain(result);
                appendTransResult(temp);
                if (temp.isFinal) {
                    workerHandler.sendMessage(Message.obtain(workerHandler, temp.step, temp));
                }
                sendSttResult(result.orig, result.result, result.isFinal, false);
            } else if (step == ERR_MSG) {
                workerHandler.sendEmptyMessage(step);
            } else if (step == STT_VOLUME_CHANGE) {
                // Quota check on each volume tick: elapsed whole seconds are compared with the
                // remaining RT time. With 600 s remaining and 601 s elapsed the difference is -1,
                // so recording stops; with no subscription data it stops at once.
                if (recordStartTime != -1) {
                    int time = (int) ((SystemClock.elapsedRealtime() - recordStartTime) / 1000);
                    if (subscriptions == null || subscriptions.getTotalRemainingTime(DataManager.SubscriptionType.RT.category) - time < 0) {
                        log("onTranslateStatus subscriptionTimeOut stopSimuRecord");
                        stopSimuRecord2(false);
                    }
                }
                mBinding.vVoiceWave1.setVolume(sttResult.volume);
                mBinding.vVoiceWave2.setVolume(sttResult.volume);
            }
        }
    };

    /**
     * Keeps committed text in origBuilder and transBuilder and rebuilds both displays on each
     * result. A final result is committed; an interim one is shown after the committed text in
     * grey and dropped on the next call. Example: committed "Hi." plus interim "How a" displays
     * "Hi.How a" with grey over offsets 3 to 8.
     */
    private void appendTransResult(TransResult result) {
        origBuilder = origBuilder == null ? new StringBuilder() : origBuilder;
        transBuilder = transBuilder == null ? new StringBuilder() : transBuilder;
        topContent = topContent == null ? new SpannableStringBuilder() : topContent;
        bottomContent = bottomContent == null ? new SpannableStringBuilder() : bottomContent;
        // Display builders are rebuilt from scratch each call; only the StringBuilders carry text
        // across calls.
        topContent.clear();
        bottomContent.clear();

        if (result.isFinal) {
            origBuilder.append(result.orig);
            transBuilder.append(result.result);
            topContent.append(origBuilder);
            bottomContent.append(transBuilder);
        } else {
            topContent.append(origBuilder).append(result.orig).setSpan(grayColorSpan, origBuilder.length(), topContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            bottomContent.append(transBuilder).append(result.result).setSpan(grayColorSpan, transBuilder.length(), bottomContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mBinding.tvTopContent.setText(topContent);
        mBinding.tvBottomContent.setText(bottomContent);

        // Scrolling is posted to run on a later pass of the UI queue, after the setText calls, to
        // keep the newest line visible.
        mBinding.tvTopContent.post(() -> mBinding.svTopContent.fullScroll(View.FOCUS_DOWN));
        mBinding.tvBottomContent.post(() -> mBinding.svBottomContent.fullScroll(View.FOCUS_DOWN));
    }

    /**
     * Resolved once, when the fragment is constructed, through the application context.
     */
    public final ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(MApp.get().getResources().getColor(R.color.text_color_grey));

    /**
     * Step codes reported by Translator; they double as Message.what values in
     * TransWriterCallback.
     */
    private final static int START_RECORD_SUCC = 10010;
    private final static int STOP_RECORD_SUCC = 10060;
    private final static int STT_RESULT_LINE_SUCC = 20020;
    private final static int ERR_MSG = 99999;
    private final static int STT_VOLUME_CHANGE = 10030;

    /**
     * Runs on the worker thread, so the stream field is only touched there: line results append to
     * the transcript file, a start message closes the previous session's stream so the next write
     * opens the new record's file, and an error closes the stream and posts the rename dialog to
     * the main thread. Returning true marks each message as handled.
     */
    public class TransWriterCallback implements Handler.Callback {
        public FileOutputStream transFileStream;

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == STT_RESULT_LINE_SUCC) {
                writeLine((TransResult) (msg.obj));
            } else if (msg.what == START_RECORD_SUCC) {
                FileUtils.closeClosable(transFileStream);
                transFileStream = null;
            } else if (msg.what == ERR_MSG) {
                FileUtils.closeClosable(transFileStream);
                transFileStream = null;
                mainHandler.post(() -> showRenameDialog());
            }
            return true;
        }

        /**
         * Opens the stream lazily in append mode on the current record's transcript file, then
         * writes one newline-terminated LineInfo per result; any failure, including a missing
         * record, drops that line silently.
         */
        public final void writeLine(final TransResult info) {
            try {
                transFileStream = transFileStream == null ? new FileOutputStream(recordInfo.getRecordTransFile(MApp.get()), true) : transFileStream;
                RealtimeTranscribeUtils.LineInfo line = new RealtimeTranscribeUtils.LineInfo(
                        System.currentTimeMillis(),
                        info.orig,
                        info.result,
                        info.langOrig,
                        info.langTrans
                );
                transFileStream.write((line + "\n").getBytes());
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Main-looper handler used for the periodic save task and for posting the rename dialog from
     * the worker.
     */
    public Handler mainHandler;

    @Override
    public String getLogTag() {
        return "HomeCardRealtime";
    }

    @Override
    public void initView(final View v) {
        log("initView");
        mBinding.vHeadset.setVisibility(View.VISIBLE);
        mBinding.vHeadset.setOnClickListener(this::onEarModeClick);
        mBinding.ivHistory.setOnClickListener(this::onHistoryClick);
        mBinding.ivStartRecord.setOnClickListener(this::onToggleRecord);
        mBinding.vVoiceWave2.setOnClickListener(this::onToggleRecord);
        mBinding.vLangActionBar.setOnLeftClickListener(view -> launchLanguageSelect(true));
        mBinding.vLangActionBar.setOnRightClickListener(view -> launchLanguageSelect(false));
        mBinding.ivShare.setOnClickListener(view -> createRoom());
        mBinding.vVoiceWave1.setVisibility(View.GONE);
        mBinding.vVoiceWave2.setVisibility(View.GONE);
        mBinding.tvStopTip.setVisibility(View.GONE);
        mBinding.ivStartRecord.setVisibility(View.VISIBLE);
        // Handlers and the worker thread are created here, so every method that uses them needs
        // initView to have run first.
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("HomeRealtimeTranscribeFragment");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), workerCallback = new TransWriterCallback());
        mBinding.tvTopEmpty.setVisibility(View.VISIBLE);
        mBinding.tvBottomEmpty.setVisibility(View.VISIBLE);
        mBinding.ivExchangeDisplayMode.setOnClickListener(this::onBilingualToggle);
        // The persisted bilingual flag sets the toggle's selected state, which then decides
        // whether the translation pane and the right language button show, and in
        // refreshLanguageUi whether the target differs from the source.
        mBinding.ivExchangeDisplayMode.setSelected(DeviceConsts.BltTransConsts.isShowRealtimeTranscribeTrans(MApp.get()));
        mBinding.vBottomBg.setVisibility(mBinding.ivExchangeDisplayMode.isSelected() ? View.VISIBLE : View.GONE);
        mBinding.vLangActionBar.mBinding.flytExchange.setVisibility(mBinding.ivExchangeDisplayMode.isSelected() ? View.VISIBLE : View.GONE);
        mBinding.vLangActionBar.mBinding.flytRight.setVisibility(mBinding.ivExchangeDisplayMode.isSelected() ? View.VISIBLE : View.GONE);
        refreshLanguageUi();
    }

    @Override
    public boolean isBusy() {
        return isRecording();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The language picker returns both languages; they are stored under the two pref keys and
        // the bar and empty-state tips refreshed. Any other request code, such as login or
        // subscription purchase, just reloads subscriptions if a user is logged in.
        if (requestCode == REQUEST_LANGUAGE_SELECT_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                PolicyManager.from(MApp.get()).setCustomLanguage(TOP_LANG_KEY, (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
                PolicyManager.from(MApp.get()).setCustomLanguage(BOTTOM_LANG_KEY, (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
                refreshLanguageUi();
            }
        } else {
            if (DataManager.from(MApp.get()).isLoggedIn()) {
                refreshSubscriptions();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back stops a running recording and is consumed, leaving the screen open.
        if (isRecording()) {
            log("onBackPressed stopSimuRecord");
            stopSimuRecord2(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDetach() {
        // Detaching runs the deselect path, so the card listener is removed and any recording
        // stopped.
        onSelectStateChanged(false);
        super.onDetach();
    }

    @Override
    public void onSelectStateChanged(boolean selected) {
        super.onSelectStateChanged(selected);
        // Card notifications are received only while this tab is selected; leaving it also stops
        // recording with localStop false, so a card that reports status 1 is asked to stop.
        if (selected) {
            CardManager.getInstance().addListener(cardListener);
            refreshSubscriptions();
        } else {
            CardManager.getInstance().removeListener(cardListener);
            log("onSelectStateChanged stopSimuRecord");
            stopSimuRecord2(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the record once more and cancels the periodic save when the fragment stops.
        stopPeriodicTask();
    }

    @Override
    public void release() {
        super.release();
        CardManager.getInstance().removeListener(cardListener);
        if (workerHandler != null) {
            // Pending messages are dropped, then closing the stream is queued on the worker, the
            // thread that owns it; quitSafely still runs that queued close before the looper ends.
            // The callback is captured locally because the field is nulled below before the close
            // runs.
            workerHandler.removeCallbacksAndMessages(null);
            final TransWriterCallback callback = workerCallback;
            workerHandler.post(() -> FileUtils.closeClosable(callback.transFileStream));
        }
        if (workerThread != null) {
            workerThread.quitSafely();
        }
        workerThread = null;
        workerHandler = null;
        workerCallback = null;
    }

    private void onToggleRecord(View view) {
        // Taps less than 1000 ms apart are ignored: a tap at 5400 after one at 4800 does nothing
        // and leaves lastClickTime at 4800.
        long timeStamp = SystemClock.elapsedRealtime();
        if (timeStamp - lastClickTime < 1000) return;
        lastClickTime = timeStamp;
        if (isRecording()) {
            log("toggleSimuRecord stopSimuRecord");
            stopSimuRecord2(false);
        } else {
            // With a card connected only the card is told to start; the local translator starts
            // later, when the card's status notification reaches handleSimuStatus. Without a card
            // the feature check is made and recording starts directly.
            if (CardManager.getInstance().isCardConnected()) {
                startCardRecord();
            } else {
                if (!checkPreconditions()) {
                    return;
                }
                if (!checkFeature(FeatureKeys.REALTIME_TRANSCRIBE)) {
                    return;
                }
                startSimuRecord2();
            }
        }
    }

    private void onHistoryClick(View view) {
        // History is unavailable during recording and needs a login; without one the login screen
        // opens instead.
        if (getContext() == null || isRecording()) return;
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            LoginActivity.startForResult(this, REQUEST_LOGIN_CODE);
            return;
        }
        RealtimeTranscribeHistoryActivity.startSelf(getContext());
    }

    public final void onEarModeClick(View view) {
        if (!checkPreconditions()) {
            return;
        }

        if (!checkFeature(FeatureKeys.EAR_MODE)) {
            return;
        }
        // Ear mode opens only when the headset view reports a headset; otherwise an error toast is
        // shown.
        if (mBinding.vHeadset.isHasHeadSet()) {
            CardRealtimeTranscribeEarActivity.startSelf(getContext());
        } else {
            ToastUtils.showWithIcon(MApp.get(), R.string.activity_card_realtime_transcribe_ear_mode_no_device, R.mipmap.activity_toast_error);
        }
    }

    public final void onBilingualToggle(View view) {
        // Flips the persisted flag and reads it back, so the view state matches what was stored.
        DeviceConsts.BltTransConsts.setShowRealtimeTranscribeTrans(MApp.get(), !DeviceConsts.BltTransConsts.isShowRealtimeTranscribeTrans(MApp.get()));
        view.setSelected(DeviceConsts.BltTransConsts.isShowRealtimeTranscribeTrans(MApp.get()));
        mBinding.vBottomBg.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
        mBinding.vLangActionBar.mBinding.flytExchange.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
        mBinding.vLangActionBar.mBinding.flytRight.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);

        refreshLanguageUi();
    }

    /**
     * isSource picks the side the picker opens on (0 source, 1 target); the same supported list is
     * offered for both sides. Ignored during recording.
     */
    private void launchLanguageSelect(final boolean isSource) {
        if (isRecording()) {
            return;
        }
        final ArrayList<Language> languages = PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages();
        LanguageSelectActivity.startForResult(
                this,
                REQUEST_LANGUAGE_SELECT_CODE,
                isSource ? 0 : 1,
                sourceLanguage,
                targetLanguage,
                languages,
                languages);
    }

    private boolean isRecording() {
        return recording.get();
    }

    private void handleSimuStatus() {
        // Status 1 starts local recording with fresh timing; any other value stops with localStop
        // true, so the card is not asked to stop.
        if (CardManager.getInstance().status.simuRecordStatus == 1) {
            recordStartTime = SystemClock.elapsedRealtime();
            startSimuRecord2();
        } else {
            log("onSimuRecordStatusChanged stopSimuRecord");
            // 卡片回收的停止，不调用卡上停止通话
            stopSimuRecord2(true);
        }
    }

    /**
     * please do the bind operation before call.
     */
    private void resetUi() {
        // Returns the screen to idle and drops the displayed text, builders and current record; it
        // deletes no files, which discardRecord does first when needed.
        log("reset");
        LoadingDialog.dismiss(getActivity());
        mBinding.vVoiceWave1.setVisibility(View.GONE);
        mBinding.vVoiceWave2.setVisibility(View.GONE);
        mBinding.tvStopTip.setVisibility(View.GONE);
        mBinding.ivStartRecord.setVisibility(View.VISIBLE);
        mBinding.vHeadset.setVisibility(View.VISIBLE);
        mBinding.ivHistory.setVisibility(View.VISIBLE);
        mBinding.tvTopEmpty.setVisibility(View.VISIBLE);
        mBinding.tvBottomEmpty.setVisibility(View.VISIBLE);
        mBinding.tvTopContent.setText("");
        mBinding.tvBottomContent.setText("");
        origBuilder = null;
        transBuilder = null;
        topContent = null;
        bottomContent = null;
        recordInfo = null;
    }

    /**
     * Merges the current record into the JSON list stored under "RT_" plus the user id, so a
     * session is listed for upload even if it never reaches the rename dialog, then reschedules
     * itself every 30 s. It first removes its own pending run, so calling run() directly does not
     * leave two schedules queued. Without a logged-in user it returns without rescheduling.
     */
    public final Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(periodicTask);
            LoginConfig loginConfig = DataManager.from(MApp.get()).loginCache();
            if (loginConfig == null) return;
            String pref_rt_key = "RT_" + loginConfig.userId;
            String rtJson = SPUtils.getString(MApp.get(), pref_rt_key, "");
            RealtimeTranscribeUtils.RecordInfo[] records = TextUtils.isEmpty(rtJson) ? new RealtimeTranscribeUtils.RecordInfo[0]
                    : BaseBean.getGson().fromJson(rtJson, RealtimeTranscribeUtils.RecordInfo[].class);
            List<RealtimeTranscribeUtils.RecordInfo> allRecords = new ArrayList<>(Arrays.asList(records));
            // contains relies on RecordInfo equality, so a record already saved is not appended
            // again and the stored list is rewritten only when something was added.
            if (recordInfo != null && !allRecords.contains(recordInfo)) {
                allRecords.add(recordInfo);
                String recordJson = BaseBean.getGson().toJson(allRecords.toArray());
                SPUtils.putString(MApp.get(), pref_rt_key, recordJson);
            }
            log(SPUtils.getString(MApp.get(), pref_rt_key, ""));
            // 每隔 30 秒记录一次
            mainHandler.postDelayed(periodicTask, 30 * 1000);
        }
    };


    /**
     * Recording-state counterpart of resetUi: shows the waves and stop tip and hides start,
     * history, headset and empty-state tips.
     */
    private void showRecordingUi() {
        LoadingDialog.dismiss(getActivity());
        mBinding.vVoiceWave1.setVisibility(View.VISIBLE);
        mBinding.vVoiceWave2.setVisibility(View.VISIBLE);
        mBinding.tvStopTip.setVisibility(View.VISIBLE);
        mBinding.ivStartRecord.setVisibility(View.GONE);
        mBinding.ivHistory.setVisibility(View.GONE);
        mBinding.vHeadset.setVisibility(View.GONE);
        mBinding.tvTopEmpty.setVisibility(View.GONE);
        mBinding.tvBottomEmpty.setVisibility(View.GONE);
    }

    /**
     * Reached only from the worker's error message. Uploads records first, then asks for a name;
     * the dialog cannot be cancelled, so the user must either save or discard.
     */
    private void showRenameDialog() {
        if (getContext() == null) return;
        LoadingDialog.dismiss(getActivity());
        uploadRecords();
        SimpleEditDialog dialog = new SimpleEditDialog(getContext())
                .setMessage(R.string.common_save)
                .setHintText(R.string.common_edt_input_file_name_hint)
                .setContentText(recordInfo.name)
                .setPositiveButton(R.string.common_confirm, (dialog1, name) -> {
                    // Blank names and names FileUtils rejects are refused with a toast, and the
                    // dialog stays open.
                    if (name.isEmpty() || name.trim().isEmpty()) {
                        ToastUtils.show(getContext(), R.string.common_edt_input_file_name_hint);
                        return;
                    }
                    if (!FileUtils.isValidFileName(name)) {
                        ToastUtils.showText(getContext(), getString(R.string.common_edt_input_file_name_cannot_include_special_character_hint) + "\n.\\ / : * ? \" < > |");
                        return;
                    }
                    // The name is changed before renaming so the new file paths come from it. The
                    // transcript file is renamed only if the audio rename worked, and the success
                    // toast needs both; a failure is only logged.
                    if (!recordInfo.name.equals(name)) {
                        File oldAudioFile = recordInfo.getRecordFile(MApp.get());
                        File oldTranslateFile = recordInfo.getRecordTransFile(MApp.get());
                        recordInfo.name = name;
                        if (oldAudioFile.renameTo(recordInfo.getRecordFile(MApp.get())) && oldTranslateFile.renameTo(recordInfo.getRecordTransFile(MApp.get()))) {
                            ToastUtils.show(getContext(), R.string.common_save_success);
                        } else {
                            log("rename file failed : " + oldAudioFile.getName() + " --> " + name);
                        }
                    }
                    dialog1.dismiss();
                    resetUi();
                })
                .setNegativeButton(android.R.string.cancel, (dialog12, which) -> {
                    dialog12.dismiss();
                    // Cancel deletes the session instead of saving it.
                    discardRecord();
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void runPeriodicTask() {
        periodicTask.run();
    }

    /**
     * Runs one last save pass before cancelling, since run() reschedules itself and that new post
     * has to be removed.
     */
    private void stopPeriodicTask() {
        periodicTask.run();
        mainHandler.removeCallbacks(periodicTask);
    }

    private void discardRecord() {
        LoadingDialog.dismiss(getActivity());
        if (recordInfo != null) {
            recordInfo.delete(MApp.get());
            // Takes back the number handed out by startSimuRecord2, so the next default name
            // reuses it: counter 4 becomes 3, and the next record is again numbered 4.
            SPUtils.putInt(MApp.get(), PREF_KEY, SPUtils.getInt(MApp.get(), PREF_KEY, 1) - 1);
            recordInfo = null;
        }
        resetUi();
    }

    /**
     * Checks the same preconditions as local recording, then only asks the card to start.
     */
    private void startCardRecord() {
        if (!checkPreconditions()) {
            return;
        }
        CardManager cardManager = CardManager.getInstance();
        cardManager.startSimuRecord();
    }

    private void startSimuRecord2() {
        // The recording flag turns a second start during a session into a no-op. The counter is
        // bumped and the record created before Translator starts, because the audio file path
        // comes from the record.
        LoadingDialog.dismiss(requireActivity());
        if (recording.get() || !checkPreconditions()) {
            return;
        }

        final LoginConfig loginConfig = DataManager.from(MApp.get()).loginCache();
        log("startSimuRecord");
        final CardSimuDecoder cardSimuDecoder = CardManager.getInstance().isCardConnected() ? CardManager.getInstance().status.cardSimuDecoder : null;
        int count = SPUtils.getInt(MApp.get(), PREF_KEY, 0) + 1;
        SPUtils.putInt(MApp.get(), PREF_KEY, count);
        // Default name is the localized title with spaces as underscores plus the counter: a title
        // "Live Notes" with counter 3 gives "Live_Notes_3".
        final String name = getString(R.string.realtime_transcribe).replaceAll(" ", "_") + "_" + count;
        recordInfo = new RealtimeTranscribeUtils.RecordInfo(
                name,
                sourceLanguage,
                targetLanguage,
                System.currentTimeMillis(),
                SystemClock.elapsedRealtime(),
                UUID.randomUUID().toString().replaceAll("-", ""),
                0L,
                loginConfig.userId,
                0
        );
        recordInfo.delete(MApp.get());
        // The screen stays on during recording; stopSimuRecord2 turns this back off.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).keepScreenAlive(true);
        }
        log("startSimuRecord: " + recordInfo);
        Translator.from(MApp.get()).startRecordAndTrans(
                KbCredentialProvider.get(true),
                new Language[]{sourceLanguage, targetLanguage},
                null,
                recordInfo.getRecordFile(MApp.get()),
                translateCallback,
                SttEngine.Mode.FREE_TALK,
                cardSimuDecoder,
                true);
        recording.set(true);
    }

    /**
     * localStop true stops only the local side. Otherwise, while a connected card reports status
     * 1, only the card is asked to stop and the translator and recording flag are left untouched
     * here; handleSimuStatus stops them when it sees a status other than 1 and calls back with
     * localStop true.
     */
    private void stopSimuRecord2(boolean localStop) {
        log("stopSimuRecord");
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).keepScreenAlive(false);
        }
        if (CardManager.getInstance().isCardConnected() && !localStop && (CardManager.getInstance().status.simuRecordStatus == 1)) {
            CardManager.getInstance().stopSimuRecord();
        } else {
            Translator.from(MApp.get()).stopListening();
            recording.set(false);
            // 通话时长重置
            if (recordStartTime != -1) {
                // Whole elapsed seconds are reported as used time, so 125.9 s after start records
                // 125; recordStartTime then returns to -1, which turns off the volume quota check.
                long startTime = (SystemClock.elapsedRealtime() - recordStartTime) / 1000;
                if (subscriptions != null) {
                    subscriptions.setUsed(DataManager.SubscriptionType.RT.category, (int) startTime);
                }
            }
            recordStartTime = -1;
        }
    }

    /**
     * Uploads the current record, then each stored leftover, as one chain: every later upload runs
     * in flatMap after the previous one succeeds, and each success subtracts that record's seconds
     * from remaining RT time and removes it from the list. Whatever remains when the chain ends,
     * by success or first failure, is written back to preferences for a later attempt, and
     * subscriptions are reloaded.
     */
    private void uploadRecords() {
        LoginConfig loginConfig = DataManager.from(MApp.get()).loginCache();
        if (loginConfig == null || recordInfo == null) return;
        LoadingDialog.show(getActivity(), 0, R.string.common_loading, true, 5000, 0.3f);
        BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDevice();
        // The serial number is derived from the connected device's address, or empty when none is
        // connected.
        final String sn = connectedDevice == null ? "" : Util.mac2Sn(connectedDevice.getAddress());
        // The duration is added to both the millisecond wall-clock start and the elapsed-realtime
        // start to form the end points; a start of 1,000,000 with a duration of 95,500 ends at
        // 1,095,500.
        final long duration = recordInfo.updateDuration(MApp.get());
        final long startTime = recordInfo.timeStamp;
        final long endTime = startTime + duration;
        final long startElapsed = recordInfo.elapsedRealtime;
        final long endElapsed = startElapsed + duration;
        final String pref_rt_key = "RT_" + loginConfig.userId;
        final RealtimeTranscribeUtils.RecordInfo currentRecord = recordInfo;
        final List<RealtimeTranscribeUtils.RecordInfo> allRecords = new ArrayList<>();
        // The current record goes first so it heads the chain; the loop below starts at index 1
        // for that reason.
        allRecords.add(recordInfo);
        String rtJson = SPUtils.getString(MApp.get(), pref_rt_key, "");
        allRecords.addAll(Arrays.asList(TextUtils.isEmpty(rtJson) ? new RealtimeTranscribeUtils.RecordInfo[0]
                : BaseBean.getGson().fromJson(rtJson, RealtimeTranscribeUtils.RecordInfo[].class)));
        RealtimeTranscribeUtils.clearInvalidItems(allRecords);
        Single<ResponseBody> upload = DataManager.from(MApp.get())
                .uploadRttLog2(sn, recordInfo.unique, startTime, endTime, 3, startElapsed, endElapsed,
                        DataManager.SubscriptionType.RT.category)
                .doOnSuccess(uploaded -> {
                    SubscriptionsResp2.Item item = subscriptions.getItem(DataManager.SubscriptionType.RT.category);
                    if (item != null) {
                        // Remaining time is in seconds, so milliseconds are truncated: 95,500 ms
                        // takes away 95.
                        item.remainingTime -= (int) (duration / 1000);
                    }
                    allRecords.remove(currentRecord);
                });
        // Records left over from earlier sessions are uploaded one after another.
        for (int index = 1; index < allRecords.size(); index++) {
            final RealtimeTranscribeUtils.RecordInfo info = allRecords.get(index);
            if (info != null) {
                upload = upload.flatMap(previous -> {
                    long infoDuration = info.updateDuration(MApp.get());
                    long infoStartTime = info.timeStamp;
                    long infoStartElapsed = info.elapsedRealtime;
                    return DataManager.from(MApp.get())
                            .uploadRttLog2(sn, info.unique, infoStartTime, infoStartTime + infoDuration, 3,
                                    infoStartElapsed, infoStartElapsed + infoDuration,
                                    DataManager.SubscriptionType.RT.category)
                            .doOnSuccess(uploaded -> {
                                SubscriptionsResp2.Item item = subscriptions.getItem(DataManager.SubscriptionType.RT.category);
                                if (item != null) {
                                    item.remainingTime -= (int) (infoDuration / 1000);
                                }
                                allRecords.remove(info);
                            });
                });
            }
        }
        addDisposable(upload.doFinally(() -> {
            log("upload update ");
            // An empty list is stored as an empty string, which periodicTask and this method both
            // read as no records.
            SPUtils.putString(MApp.get(), pref_rt_key, allRecords.isEmpty() ? "" : BaseBean.getGson().toJson(allRecords.toArray()));
            refreshSubscriptions();
        }).subscribe(uploaded -> {
            LoadingDialog.dismiss(getActivity());
            log("upload success");
        }, error -> {
            LoadingDialog.dismiss(getActivity());
            log("upload failed " + getThrowableStr(error));
        }));
    }

    /**
     * Checks run in order network, login (opening the login screen), then subscription; the first
     * failure returns false.
     */
    private boolean checkPreconditions() {
        LoginConfig loginConfig = DataManager.from(MApp.get()).loginCache();
        if (!NetworkState.from(MApp.get()).isConnected()) {
            log("onSimuRecordStatusChanged !NetworkState.from(MApp.get()).isConnected()");
            ToastUtils.show(MApp.get(), R.string.common_error_network);
            return false;
        } else if (loginConfig == null) {
            log("onSimuRecordStatusChanged !LoginManager.getInstance().isDeviceLoggedIn(mDeviceType)");
            LoginActivity.startForResult(this, REQUEST_LOGIN_CODE);
            return false;
        } else if (!checkSubscription()) {
            log("onSimuRecordStatusChanged !checkSyncSubscription()");
            return false;
        }
        return true;
    }

    private boolean checkSubscription() {
        if (getContext() == null) return false;
        // Without subscription data a reload is started and the user is told to wait, with the
        // message chosen by whether the device is logged in; the caller fails this time.
        if (subscriptions == null) {
            refreshSubscriptions();
            int messageResId = LoginManager.getInstance().isDeviceLoggedIn(mDeviceType) ? R.string.common_waiting_for_getting_device_info : R.string.common_waiting_for_login;
            ToastUtils.show(MApp.get(), messageResId);
            return false;
        } else if (!subscriptions.isUsable(DataManager.SubscriptionType.RT.category)) {
            // When not usable, level 0 or below offers a purchase for the RT category, while a
            // higher level offers renewal launched for the ONLINE category. Both cases return
            // false whatever the user picks.
            if (subscriptions.level <= 0) {
                new SimpleMsgDialog(getContext())
                        .setTitleRes(R.string.kind_reminder)
                        .setMessage(getResources().
                                getString(R.string.function_vip_xxx_needed, getResources().
                                        getString(R.string.activity_recharge_vip_basic)))
                        .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(R.string.function_vip_buy, (dialog, which) -> {
                            dialog.dismiss();
                            CardSubscriptionRechargeActivity.startForResult(this, REQUEST_SUBSCRIPTION_CODE, DataManager.SubscriptionType.RT.category);
                        }).show();
            } else {
                new SimpleMsgDialog(getContext())
                        .setTitleRes(R.string.kind_reminder)
                        .setMessage(R.string.vip_rt_subscription_useup)
                        .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(R.string.common_go_renew, (dialog, which) -> {
                            CardSubscriptionRechargeActivity.startForResult(this, REQUEST_SUBSCRIPTION_CODE, DataManager.SubscriptionType.ONLINE.category);
                            dialog.dismiss();
                        }).show();
            }
            return false;
        }
        return true;
    }

    public void refreshSubscriptions() {
        // Does nothing when logged out; on error the previous subscriptions value is kept and the
        // error logged.
        if (!DataManager.from(MApp.get()).isLoggedIn()) return; // login first.
        DataManager.from(MApp.get()).subscriptions2()
                .subscribe(new SingleObserver<SubscriptionsResp2>() {
                    @Override
                    public void onSuccess(SubscriptionsResp2 resp) {
                        subscriptions = resp;
                    }

                    @Override
                    public void onError(Throwable error) {
                        loge(error);
                    }

                    @Override
                    public void onSubscribe(Disposable d2) {
                        addDisposable(d2);
                    }
                });
    }

    // Accessors for the callback classes of this package.

    void startCardRecordFor() {
        startCardRecord();
    }

    void handleSimuStatusFor() {
        handleSimuStatus();
    }

    /**
     * The binding's root view is what the listeners post their UI work through.
     */
    FragmentHomeCardRealtimeTranscribeBinding getCardBinding() {
        return mBinding;
    }

    void addDisposableFor(Disposable disposable) {
        addDisposable(disposable);
    }

    public void refreshLanguageUi() {
        // The target follows the source unless bilingual display is on, in which case the stored
        // target is used with the source as default. Tip strings are found by name: a language
        // whose name() is en_US looks up realtime_transcribe_tip_en_US, and a missing name (id 0)
        // falls back to the en_US tip.
        sourceLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(TOP_LANG_KEY);
        targetLanguage = mBinding.ivExchangeDisplayMode.isSelected() ? PolicyManager.from(MApp.get()).getCustomLanguage(BOTTOM_LANG_KEY, sourceLanguage) : sourceLanguage;
        mBinding.vLangActionBar.setLeftText(sourceLanguage.resIdDesc);
        mBinding.vLangActionBar.setRightText(targetLanguage.resIdDesc);
        String sourceLanguageTipSID = "realtime_transcribe_tip_" + sourceLanguage.name();
        String targetLanguageTipSID = "realtime_transcribe_tip_" + targetLanguage.name();
        int sourceId = getResources().getIdentifier(sourceLanguageTipSID, "string", MApp.get().getPackageName());
        int targetId = getResources().getIdentifier(targetLanguageTipSID, "string", MApp.get().getPackageName());
        int sourceLanguageTipResId = sourceId == 0 ? R.string.realtime_transcribe_tip_en_US : sourceId;
        int targetLanguageTipResId = targetId == 0 ? R.string.realtime_transcribe_tip_en_US : targetId;
        mBinding.tvTopEmpty.setText(sourceLanguageTipResId);
        mBinding.tvBottomEmpty.setText(targetLanguageTipResId);
    }

    // ------------------------------------------ ROOM ---------------------------------------------

    public ChatInfoResp chatInfo;

    /**
     * Only presence messages matter: one for the joined room, with the channel compared
     * case-insensitively, triggers a fresh member count.
     */
    public final CallManager.RtmMsgListener rtmListener = new CallManager.RtmMsgListener() {
        @Override
        public void onRtmMsg(String senderId, RtmMsg message) {

        }

        @Override
        public void onPresenceMsg(PresenceMsg message) {
            if (chatInfo == null || TextUtils.isEmpty(chatInfo.roomNo)) return;
            if (chatInfo.roomNo.equalsIgnoreCase(message.channel)) {
                updatePresenceCount();
            }
        }
    };

    /**
     * Room flow: preconditions, loading dialog, then CallManager.updateCallInfo, whose
     * CreateRoomCallback calls joinChatRoom, whose JoinRoomCallback calls createShareLink.
     */
    public final void createRoom() {
        if (!checkPreconditions()) {
            return;
        }
        LoadingDialog.show(requireActivity(), 0, R.string.common_creating_room,
                false, 5000, 0.3f);
        CallManager.getInstance().updateCallInfo(mDeviceType, new CreateRoomCallback(this));
    }

    public final void createShareLink() {
        LoadingDialog.show(requireActivity(), 0, R.string.common_creating_share_link,
                false, 5000, 0.3f);
        // The share request carries the source language tag; ShareLinkCallback handles the result
        // on the main thread.
        DataManager.from(MApp.get())
                .chatShare(Language.toTag(sourceLanguage))// 这里应该是源语言代码
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ShareLinkCallback(this));
    }

    public final void joinChatRoom() {
        // Fetches room info, then wraps the CallManager subscribe callback in a Single, so a
        // successful subscribe emits the room info and a failure emits an error with code and
        // reason; JoinRoomCallback receives either on the main thread.
        DataManager.from(MApp.get()).chatInfo().flatMap(resp -> {
            log("getRoomInfo Success: " + resp);
            return Single.<ChatInfoResp>create(emitter -> {
                log("joinChatRoom subscribe " + resp.roomNo);
                CallManager.getInstance().subscribe(mDeviceType, resp.roomNo, new ICallback.Stub() {
                    @Override
                    public void onCallback(CallResult result) throws RemoteException {
                        if (result.isSuccessful()) {
                            log("joinChatRoom subscribe onSuccess");
                            emitter.onSuccess(resp);
                        } else {
                            log("joinChatRoom subscribe onFailure");
                            emitter.onError(new Exception("joinChatRoom onFailure: " + result.getErrorCode() + ", " + result.getReason()));
                        }
                    }
                });
            });
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new JoinRoomCallback(this));
    }

    public final void updatePresenceCount() {
        // Without a joined room the count is 0, which also stops sendSttResult. The query is
        // asynchronous; a successful reply is parsed from the operation text, and an unparsable
        // one leaves the previous count.
        if (chatInfo == null || chatInfo.roomNo == null) {
            presenceCount = 0;
            return;
        }
        CallManager.getInstance().getPresenceCount(mDeviceType, chatInfo.roomNo, new ICallback.Stub() {
            @Override
            public void onCallback(CallResult result) throws RemoteException {
                log("updatePresentCount : " + result);
                if (result.isSuccessful()) {
                    String count = result.getOperation();
                    try {
                        presenceCount = Integer.parseInt(count);
                    } catch (Exception ignore) {

                    }
                }
            }
        });
    }

    /**
     * sendSttResult publishes only while this is at least 2.
     */
    public int presenceCount = 2;

    public final void sendSttResult(final String content, final String targetContent, final boolean isFinal, final boolean isLanguageChange) {
        // Sends nothing without a room or with fewer than 2 members; ordinary results also need
        // both texts non-empty, while a language announcement goes out with empty texts.
        if (chatInfo == null || chatInfo.roomNo == null) return;
        if (presenceCount < 2) return;
        if (!isLanguageChange) {
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(targetContent)) return;
        }
        try {
            JSONObject object = new JSONObject();
            // A language message carries both tags and the bilingual flag and also refreshes the
            // count; a result message carries the source tag, the text, the target tag, the
            // translation, isFinal and the flag.
            if (isLanguageChange) {
                updatePresenceCount();
                object.put("type", "language");
                object.put("sourceLanguageCode", Language.toTag(sourceLanguage));
                object.put("targetLanguageCode", Language.toTag(targetLanguage));
                object.put("translateEnable", mBinding.ivExchangeDisplayMode.isSelected());
            } else {
                object.put("type", "lcg");
                object.put("languageCode", Language.toTag(sourceLanguage));
                object.put("content", content);
                object.put("targetLanguageCode", Language.toTag(targetLanguage));
                object.put("translation", targetContent);
                object.put("isFinal", isFinal);
                object.put("translateEnable", mBinding.ivExchangeDisplayMode.isSelected());
            }
            String json = object.toString();
            PublishOptions options = new PublishOptions();
            options.setCustomType("");
            // Publishing is asynchronous, and its outcome is only logged.
            CallManager.getInstance().publish(mDeviceType, chatInfo.roomNo, json, new ICallback.Stub() {
                @Override
                public void onCallback(CallResult result) throws RemoteException {
                    if (result.isSuccessful()) {
                        log("send msg onSuccess :" + json);
                    } else {
                        log("send msg onFailure :" + json);
                    }
                }
            });
        } catch (JSONException e) {
            loge("sendSttResult err: ", e);
        }
    }

}
