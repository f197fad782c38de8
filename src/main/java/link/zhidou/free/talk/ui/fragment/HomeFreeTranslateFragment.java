/*
 * Runs a two-pane live voice translation session tied to one Bluetooth device key. A start click
 * checks network, device login, feature access and subscription, then starts Translator recording
 * into a per-session audio file. translateCallback routes each text result into the top or bottom
 * RecyclerView adapter. Final results and the end-of-recording signal go to a worker
 * HandlerThread, where TranscriptWriterCallback appends lines to a transcript file and then picks
 * the save dialog, the continue dialog or a discard. Record metadata is kept in preferences every
 * 30 seconds and on stop, and it is uploaded as a chained series of requests when the save dialog
 * opens.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import io.reactivex.disposables.Disposable;

import link.zhidou.app.base.BaseActivity;
import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.SubscriptionsResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.Cause;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.FragmentFreeTranslateBinding;
import link.zhidou.free.talk.databinding.FragmentFreeTranslateSendItemBinding;
import link.zhidou.free.talk.ui.activity.FreeTransHistoryActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.SubscriptionRechargeActivity;
import link.zhidou.free.talk.utils.FreeTransUtils;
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
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleEditDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import common.FeatureKeys;
import common.ToastUtils;

import okhttp3.ResponseBody;

public class HomeFreeTranslateFragment extends BaseHomeFragment<FragmentFreeTranslateBinding> {

    /**
     * The what code of the periodic save message on mainHandler, so that stopRecording, release
     * and the rescheduling step can remove it.
     */
    public static final int MSG_SAVE_PERIODIC = 1;

    /**
     * The single device key used for connection checks, login, login-response lookups and login
     * retries.
     */
    private final String deviceKey = "kb";

    /**
     * Null until DeviceLoginListener fetches it, and canStartRecording refuses while it is null.
     * Each successful upload lowers its remainingTime by the uploaded seconds.
     */
    private SubscriptionsResp subscription;

    /**
     * Any result whose code is not requestLanguage, including a return from the recharge page,
     * makes onActivityResult restart device login.
     */
    private final int requestLanguage = 1048561;
    private final int requestSubscription = 1048321;

    private Language topLanguage;
    private Language bottomLanguage;

    private TranscriptAdapter topAdapter;
    private TranscriptAdapter bottomAdapter;

    /**
     * prefTransCount is a persisted counter that numbers default session names. Starting a session
     * increments it and discarding one decrements it.
     */
    private final String prefTopLang = "PREF_VOICE_TOP_LANG";
    private final String prefBottomLang = "PREF_VOICE_Bottom_LANG";
    private final String prefTransCount = "PREF_FREE_TRANS_COUNT";

    /**
     * The session in progress. It is set by onStartRecordClick and cleared by resetRecordingUi or
     * discardRecord. The worker thread also reads it to locate the audio and transcript files.
     */
    private FreeTransUtils.RecordInfo recordInfo;

    /**
     * Set true in onStart and false in onStop. Together with inPictureInPicture it decides the
     * return value of the device key callbacks.
     */
    private boolean started = false;
    private boolean initialScrollDone = false;
    private boolean inPictureInPicture;

    /**
     * A login response captured at each record start. saveRecordInfo and uploadRecords fall back
     * to it when LoginManager no longer returns one for the device.
     */
    private DeviceLoginResp lastLoginResp;

    private boolean readyToRecord = true;

    private TransResult lastTransResult;
    private long lastResultTime;
    /**
     * The base for the elapsed seconds that each volume update checks against the subscription.
     */
    private long recordStartTime;

    private Handler mainHandler;
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * The Handler.Callback of workerHandler, so every message sent to the worker is handled by it
     * on workerThread.
     */
    private TranscriptWriterCallback transcriptWriter;

    private final OnDeviceLoginStateCallback loginCallback = new DeviceLoginListener(this);

    /**
     * A disconnect and a failed device search show the same banner with a connect action.
     * onDeviceConnected leaves the banner to the login callbacks.
     */
    private final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceDisConnected(String key, BluetoothDevice device) {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
            mBinding.tvConnect.setText(R.string.common_connect);
        }

        @Override
        public void onDeviceNotFound(String key, Cause cause) {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
            mBinding.tvConnect.setText(R.string.common_connect);
        }

        @Override
        public void onDeviceConnected(String key, BluetoothDevice device) {

        }

        @Override
        public boolean onDeviceKeyDown(String key, int keycode) {
            // Returns true only while the fragment is started and not in picture-in-picture. Key
            // up uses the same rule.
            return started && !inPictureInPicture;
        }

        @Override
        public boolean onDeviceKeyUp(String key, int keycode) {
            return started && !inPictureInPicture;
        }
    };

    private final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(EngError error, int progress, SttResult stt, TransResult trans, TtsResult tts, OcrResult ocr, Object... extra) {
            // Logs every status except the volume-update step 10030.
            if (progress != 10030) log("EngError:" + error + ", " + BaseEngine.stepToString(progress) + ", stt:" + stt + ", trans:" + trans);
            // Any error ends handling here. ERR_STOP_ALL is silent. Every other error shows a
            // toast and sends 10070 to the worker, so the same save, continue or discard flow runs
            // as after a normal finish.
            if (!EngError.ERR_NONE.equals(error)) {
                log("onTranslateStatus error: " + error.name());
                if (!EngError.ERR_STOP_ALL.equals(error)) {
                    ToastUtils.showError(BaseApp.getContext(), error.errorMsgRes);
                    workerHandler.sendEmptyMessage(10070);
                }
                return;
            }

            // recording has started
            if (progress == 10010) {
                // A new recording drops the previous result, and schedulePeriodicSave starts the
                // 30-second metadata saves for this session.
                if (lastTransResult != null) lastTransResult.recycle();
                lastTransResult = null;
                readyToRecord = true;
                showRecordingUi();
                lastResultTime = System.currentTimeMillis();
                recordStartTime = lastResultTime;
                schedulePeriodicSave();
                return;
            }

            // translation result
            if (progress == 20020 && !TextUtils.isEmpty(trans.orig) && !TextUtils.isEmpty(trans.result)) {
                lastResultTime = System.currentTimeMillis();

                // val goes to the panes. When it is final it also goes to the worker as msg.obj,
                // with its step as what, and the worker writes a transcript line only when that
                // step is 20020.
                TransResult val = TransResult.obtain(trans);
                appendTranslation(val);
                if (val.isFinal) workerHandler.sendMessage(Message.obtain(workerHandler, val.step, val));
                return;
            }

            // recording has finished
            if (progress == 10070) {
                // Forwards the finish to the worker. The worker closes the transcript stream first
                // and only then posts the dialog choice back to the main thread, so the file is
                // complete before the save dialog reads it.
                workerHandler.sendEmptyMessage(progress);
                return;
            }

            // volume update while recording
            if (progress == 10030) {
                // The reported volume is doubled before it reaches the wave view.
                mBinding.vVoiceWave.setVolume(stt.volume * 2);
                // Whole seconds since recording started. For example, 95 400 ms gives 95, and
                // isUsable(95) is asked. A false result, or no subscription at all, stops the
                // recording, and enabled = true makes the worker offer the save dialog.
                int currentDuration = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);

                if (subscription == null || !subscription.isUsable(currentDuration)) {
                    transcriptWriter.setEnabled(true);
                    stopRecording(null);
                }
            }

        }
    };

    @Override
    public void initView(View view) {
        log("initView");

        refreshLanguages();

        mBinding.rvTopContent.setAdapter(topAdapter = new TranscriptAdapter(true));
        mBinding.rvBottomContent.setAdapter(bottomAdapter = new TranscriptAdapter(false));
        mBinding.rvTopContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rvBottomContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rvTopContent.setItemAnimator(null);
        mBinding.rvBottomContent.setItemAnimator(null);

        mBinding.tvConnect.setOnClickListener(v -> connect());
        mBinding.vActionBar.setOnSettingsClickListener(this::onSettingsClick);
        mBinding.ivHistory.setOnClickListener(this::onHistoryClick);
        mBinding.flytLangTop.setOnClickListener(v -> openLanguageSelector(true));
        mBinding.flytLangBottom.setOnClickListener(v -> openLanguageSelector(false));
        mBinding.ivStartRecord.setOnClickListener(this::onStartRecordClick);
        mBinding.vVoiceWave.setOnClickListener(this::stopRecording);

        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("HomeFreeTranslateFragment");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), transcriptWriter = new TranscriptWriterCallback());
    }

    /**
     * These package-private hooks let DeviceLoginListener reach the binding, store the
     * subscription and tie its request to the fragment's disposables.
     */
    FragmentFreeTranslateBinding binding() {
        return mBinding;
    }

    void onSubscription(SubscriptionsResp subscription) {
        this.subscription = subscription;
    }

    void trackDisposable(Disposable disposable) {
        addDisposable(disposable);
    }

    /**
     * The bottom language is loaded first because the lookup for the top language takes it as its
     * second argument.
     */
    public void refreshLanguages() {
        bottomLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(prefBottomLang);
        topLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(prefTopLang, bottomLanguage);

        mBinding.tvLangTop.setText(topLanguage.resIdDesc);
        mBinding.tvLangBottom.setText(bottomLanguage.resIdDesc);

        // The tip text is found by resource name built from the language enum name. getIdentifier
        // returns 0 when no such string exists, and the en_US tip is then used.
        String topTipKey = "simultaneous_interpretation_tip_" + topLanguage.name();
        String bottomTipKey = "simultaneous_interpretation_tip_" + bottomLanguage.name();

        int resId1 = getResources().getIdentifier(topTipKey, "string", MApp.get().getPackageName());
        int resId2 = getResources().getIdentifier(bottomTipKey, "string", MApp.get().getPackageName());

        mBinding.tvTopTip.setText(resId1 == 0 ? R.string.simultaneous_interpretation_tip_en_US : resId1);
        mBinding.tvBottomTip.setText(resId2 == 0 ? R.string.simultaneous_interpretation_tip_en_US : resId2);

        // While the fragment is selected, a toast lists the languages without TTS. If both lack it
        // the text is "Top. Bottom. <not supported message>". If only one lacks it, that language
        // is followed by the message.
        if (mIsSelected) {
            String msg = "";
            if (!PolicyManager.isTtsSupported(bottomLanguage)) msg = MApp.get().getResources().getString(bottomLanguage.resIdDesc) + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
            if (!PolicyManager.isTtsSupported(topLanguage)) {
                if (!PolicyManager.isTtsSupported(bottomLanguage)) msg = MApp.get().getResources().getString(topLanguage.resIdDesc) + ". " + msg;
                else msg = MApp.get().getResources().getString(topLanguage.resIdDesc) + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
            }
            if (!TextUtils.isEmpty(msg)) ToastUtils.showText(MApp.get(), msg);
        }
    }

    /**
     * The checks run in order: context, connection, subscription loaded, subscription usable. Each
     * failure gives its own feedback. An unusable subscription offers the recharge page, which
     * returns with requestSubscription and so triggers a login retry in onActivityResult.
     */
    private boolean canStartRecording() {
        if (getContext() == null) return false;

        if (!MApp.getDeviceDelegate().isDeviceConnected(deviceKey)) {
            ToastUtils.show(MApp.get(), R.string.common_device_not_connected);
            return false;
        }
        if (subscription == null) {
            ToastUtils.show(MApp.get(), LoginManager.getInstance().isDeviceLoggedIn(deviceKey) ? R.string.common_waiting_for_getting_device_info : R.string.common_waiting_for_login);
            return false;
        }

        if (!subscription.isUsable()) {
            new SimpleMsgDialog(getContext())
                    .setMessage(R.string.common_sync_subscription_timeout_need_recharge)
                    .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                        SubscriptionRechargeActivity.startFromFragment(HomeFreeTranslateFragment.this, requestSubscription, DataManager.SubscriptionType.SYNC.category);
                        dialog.dismiss();
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Ignored while recording. The pane flag is passed as 1 for top and 0 for bottom. The same
     * common list serves both sides, and the bottom language goes in the "from" position, which
     * onActivityResult reads back as EXTRA_FROM_LANGUAGE.
     */
    private void openLanguageSelector(boolean isTopPane) {
        if (isRecording()) return;
        List<Language> languages = PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages();
        ArrayList<Language> common = PolicyManager.getCommonLanguages(languages, PolicyManager.getAutoRecognizedLanguages());
        LanguageSelectActivity.startForResult(this, requestLanguage, isTopPane ? 1 : 0, bottomLanguage, topLanguage, common, common);
    }

    private void onHistoryClick(View view) {
        if (getContext() == null || isRecording()) return;
        FreeTransHistoryActivity.startSelf(getContext(), 0);
    }

    /**
     * The checks run before any state changes: network, device login, feature access, then
     * canStartRecording. The counter is therefore only bumped for a session that actually starts.
     */
    public final void onStartRecordClick(View view) {
        if (!NetworkState.from(MApp.get()).isConnected()) {
            ToastUtils.show(MApp.get(), R.string.common_error_network);
            return;
        }

        if (!LoginManager.getInstance().isDeviceLoggedIn(deviceKey)) {
            showDeviceNotConnectedDialog();
            return;
        }

        if (!checkFeature(FeatureKeys.VOICE_RECORD)) return;

        if (!canStartRecording()) return;

        int count = SPUtils.getInt(MApp.get(), prefTransCount, 0) + 1;
        SPUtils.putInt(MApp.get(), prefTransCount, count);

        // The default name is the localized title with spaces turned into underscores, plus the
        // counter. For example, "Simultaneous interpretation" with count 3 gives
        // "Simultaneous_interpretation_3". unique is a random UUID with its dashes removed, 32 hex
        // characters.
        String name = getString(R.string.simultaneous_interpretation).replaceAll(" ", "_") + "_" + count;
        String unique = UUID.randomUUID().toString().replaceAll("-", "");

        recordInfo = new FreeTransUtils.RecordInfo(name, bottomLanguage, topLanguage, System.currentTimeMillis(), SystemClock.elapsedRealtime(), unique, 0L, 0, 0);
        recordInfo.delete(MApp.get());

        transcriptWriter.setEnabled(true);
        // The login response is captured now so that saving and uploading still work if the device
        // drops during the session.
        lastLoginResp = LoginManager.getInstance().getDeviceLoginResp(deviceKey);
        ((BaseActivity) getActivity()).keepScreenAlive(true);
        // The language order is bottom, then top. The audio goes to the record file of recordInfo,
        // and translateCallback receives every status.
        Translator.from(MApp.get()).startRecordAndTrans(KbCredentialProvider.get(true), new Language[]{bottomLanguage, topLanguage}, null, recordInfo.getRecordFile(MApp.get()), translateCallback, SttEngine.Mode.FREE_TALK);
    }

    /**
     * Periodic saves stop at once. The loading dialog stays up until the worker reacts to the
     * finish signal and a save, continue or discard step dismisses it.
     */
    public final void stopRecording(View view) {
        mainHandler.removeMessages(MSG_SAVE_PERIODIC);
        Translator.from(MApp.get()).stopListening();
        LoadingDialog.show(getActivity(), 0, R.string.common_loading, true, 5000, 0.3F);
        ((BaseActivity) getActivity()).keepScreenAlive(false);
    }

    /**
     * Hiding the start button and showing the wave view is also what makes isRecording return
     * true.
     */
    private void showRecordingUi() {
        LoadingDialog.dismiss(getActivity());

        mBinding.tvTopTip.setVisibility(View.GONE);
        mBinding.tvBottomTip.setVisibility(View.GONE);
        mBinding.ivStartRecord.setVisibility(View.GONE);
        mBinding.ivHistory.setVisibility(View.GONE);

        mBinding.tvVoiceWave.setVisibility(View.VISIBLE);
        mBinding.vVoiceWave.setVisibility(View.VISIBLE);
        mBinding.vVoiceWave.post(() -> mBinding.vVoiceWave.startAnim());
    }

    /**
     * Besides restoring the idle views, this clears both transcript panes and drops recordInfo, so
     * it ends the session as far as the fragment is concerned.
     */
    private void resetRecordingUi() {
        log("reset");
        LoadingDialog.dismiss(getActivity());

        mBinding.tvTopTip.setVisibility(View.VISIBLE);
        mBinding.tvBottomTip.setVisibility(View.VISIBLE);
        mBinding.ivStartRecord.setVisibility(View.VISIBLE);
        mBinding.ivHistory.setVisibility(View.VISIBLE);

        mBinding.tvVoiceWave.setVisibility(View.GONE);
        mBinding.vVoiceWave.setVisibility(View.GONE);
        mBinding.vVoiceWave.post(() -> mBinding.vVoiceWave.stopAnim());

        topAdapter.lines.clear();
        bottomAdapter.lines.clear();
        topAdapter.notifyDataSetChanged();
        bottomAdapter.notifyDataSetChanged();

        recordInfo = null;
    }

    /**
     * The angle toggles between 0 and 180: 0 + 180 gives 180, and 180 + 180 wraps to 0. Only the
     * settings button and the top pane's tip, list and language selector are turned, which flips
     * the top half upside down.
     */
    private void onSettingsClick(View view) {
        float rotate = (view.getRotation() + 180) % 360;
        mBinding.vActionBar.mBinding.flytSettings.setRotation(rotate);

        mBinding.tvTopTip.setRotation(rotate);
        mBinding.rvTopContent.setRotation(rotate);
        mBinding.flytLangTop.setRotation(rotate);
    }

    /**
     * The dialog cannot be cancelled, so one of the two buttons must be chosen. Yes re-runs
     * canStartRecording, then the network check, then the login check, and resumes into the same
     * record file. Any failed check, or No, discards the session.
     */
    public final void showContinueDialog() {
        if (getContext() == null) return;
        LoadingDialog.dismiss(getActivity());
        SimpleMsgDialog dialog = new SimpleMsgDialog(getContext())
                .setMessage(R.string.common_continue_record_prompt)
                .setPositiveButton(android.R.string.yes, (d, which) -> {
                    d.dismiss();
                    transcriptWriter.setEnabled(true);

                    if (!canStartRecording()) {
                        discardRecord();
                    } else {
                        if (!NetworkState.from(MApp.get()).isConnected()) {
                            ToastUtils.show(MApp.get(), R.string.common_error_network);
                            discardRecord();
                        } else {
                            if (!LoginManager.getInstance().isDeviceLoggedIn(deviceKey)) {
                                ToastUtils.show(MApp.get(), R.string.common_device_not_connected);
                                discardRecord();
                            } else {
                                lastLoginResp = LoginManager.getInstance().getDeviceLoginResp(deviceKey);
                                ((BaseActivity) getActivity()).keepScreenAlive(true);
                                Translator.from(MApp.get()).startRecordAndTrans(KbCredentialProvider.get(), new Language[]{bottomLanguage, topLanguage}, null, recordInfo.getRecordFile(MApp.get()), translateCallback, SttEngine.Mode.FREE_TALK);
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, (d, which) -> {
                    d.dismiss();
                    discardRecord();
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    // SAVE/UPLOAD

    private void schedulePeriodicSave() {
        // The message carries a Runnable plus the what code, so removeMessages(MSG_SAVE_PERIODIC)
        // can cancel it. Each run removes any other pending copy, saves, and schedules the next
        // one 30 seconds later, so at most one stays queued.
        Message msg = Message.obtain(mainHandler, () -> {
            mainHandler.removeMessages(MSG_SAVE_PERIODIC);
            saveRecordInfo();
            schedulePeriodicSave();
        });
        msg.what = MSG_SAVE_PERIODIC;
        mainHandler.sendMessageDelayed(msg, 30000);
    }

    /**
     * Keeps a JSON array of records not yet uploaded in preferences under "FreeTrans_" plus the
     * device id. The current record is added only if the list does not already contain it. Nothing
     * happens without a login response, a session or a subscription.
     */
    private void saveRecordInfo() {
        DeviceLoginResp loginResp = LoginManager.getInstance().getDeviceLoginResp(deviceKey);
        if (loginResp == null) loginResp = lastLoginResp;
        if (loginResp == null || recordInfo == null || this.subscription == null) return;

        String key = "FreeTrans_" + loginResp.getDeviceId();
        String json = SPUtils.getString(MApp.get(), key, "");
        FreeTransUtils.RecordInfo[] array = TextUtils.isEmpty(json) ? new FreeTransUtils.RecordInfo[0] : BaseBean.getGson().fromJson(json, FreeTransUtils.RecordInfo[].class);
        List<FreeTransUtils.RecordInfo> noUploadInfo = new ArrayList<>(Arrays.asList(array));

        if (!noUploadInfo.contains(recordInfo)) {
            noUploadInfo.add(recordInfo);
            SPUtils.putString(MApp.get(), key, BaseBean.getGson().toJson(noUploadInfo.toArray()));
        }

        log(SPUtils.getString(MApp.get(), key, ""));
    }

    /**
     * The upload starts before the transcript file is checked. If no transcript was written, the
     * session is discarded instead of being offered for saving.
     */
    private void showSaveDialog() {
        if (getContext() == null) return;

        LoadingDialog.dismiss(getActivity());

        uploadRecords();

        File file = recordInfo.getRecordTransFile(MApp.get());

        if (!file.exists()) {
            discardRecord();
            return;
        }

        SimpleEditDialog dialog = new SimpleEditDialog(getContext());
        dialog.setMessage(R.string.common_save)
                .setHintText(R.string.common_edt_input_file_name_hint)
                .setContentText(recordInfo.name)
                .setPositiveButton(R.string.common_confirm, (d, fileName) -> {
                    // Returning without dismiss keeps the dialog open so the user can fix the
                    // name. Names that are empty, blank or hold special characters are rejected.
                    if (fileName.isEmpty() || fileName.trim().isEmpty()) {
                        ToastUtils.show(getContext(), R.string.common_edt_input_file_name_hint);
                        return;
                    }
                    if (!FileUtils.isValidFileName(fileName)) {
                        ToastUtils.showText(getContext(), getString(R.string.common_edt_input_file_name_cannot_include_special_character_hint) + "\n.\\ / : * ? \" < > |");
                        return;
                    }

                    // A new name moves both files: the source paths are taken under the old name
                    // and the target paths after the name changes. A failed rename is only logged,
                    // and the dialog still closes and resets the UI.
                    if (!recordInfo.name.equals(fileName)) {
                        File src1 = recordInfo.getRecordFile(MApp.get());
                        File src2 = recordInfo.getRecordTransFile(MApp.get());
                        recordInfo.name = fileName;
                        File dst1 = recordInfo.getRecordFile(MApp.get());
                        File dst2 = recordInfo.getRecordTransFile(MApp.get());

                        if (src1.renameTo(dst1) && src2.renameTo(dst2)) ToastUtils.show(getContext(), R.string.common_save_success);
                        else log("rename file failed : " + src1.getName() + " --> " + fileName);
                    }
                    d.dismiss();
                    resetRecordingUi();
                })
                .setNegativeButton(android.R.string.cancel, (d, text) -> {
                    d.dismiss();
                    discardRecord();
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The counter lookup defaults to 1, so a missing value becomes 0 after the decrement. The
     * counter is only touched when a session exists.
     */
    private void discardRecord() {
        LoadingDialog.dismiss(getActivity());
        if (recordInfo != null) {
            recordInfo.delete(MApp.get());
            SPUtils.putInt(MApp.get(), prefTransCount, SPUtils.getInt(MApp.get(), prefTransCount, 1) - 1);
            recordInfo = null;
        }
        resetRecordingUi();
    }

    /**
     * The current record goes first, then every record stored under the device key. Uploads run
     * one after another. Each success lowers the remaining subscription time and removes that
     * record from noUploadInfo. Because errors pass through flatMap, the first failure skips all
     * later uploads. doFinally then stores whatever is left, or an empty string when all
     * succeeded.
     */
    private void uploadRecords() {
        DeviceLoginResp loginResp = LoginManager.getInstance().getDeviceLoginResp(deviceKey);
        if (loginResp == null) loginResp = lastLoginResp;
        if (loginResp == null || this.recordInfo == null || this.subscription == null) return;

        LoadingDialog.show(getActivity(), 0, R.string.common_loading, true, 5000, 0.3F);

        FreeTransUtils.RecordInfo current = this.recordInfo;
        String kbId = loginResp.getDeviceId();
        String kbSecret = loginResp.getDeviceSecret();
        // The duration is in milliseconds, since it is added to the millisecond timestamp. A 125
        // 000 ms record therefore lowers remainingTime by 125 on success.
        long duration = current.updateDuration(MApp.get());
        long beginTime = current.timeStamp;
        long finishTime = current.timeStamp + duration;

        String key = "FreeTrans_" + loginResp.getDeviceId();
        List<FreeTransUtils.RecordInfo> noUploadInfo = new ArrayList<>();
        noUploadInfo.add(current);
        String json = SPUtils.getString(MApp.get(), key, "");
        FreeTransUtils.RecordInfo[] array = TextUtils.isEmpty(json) ? new FreeTransUtils.RecordInfo[0] : BaseBean.getGson().fromJson(json, FreeTransUtils.RecordInfo[].class);
        noUploadInfo.addAll(Arrays.asList(array));

        Single<ResponseBody> stream = DataManager.from(MApp.get()).uploadRttLog(kbId, kbSecret, current.unique, beginTime, finishTime, 3)
                .doOnSuccess(response -> {
                    this.subscription.remainingTime -= (int) (duration / 1000);
                    noUploadInfo.remove(current);
                });
        // The loop starts at 1 because index 0 is the current record, already uploaded at the head
        // of the chain. The loop variable is copied into info so each lambda uploads its own
        // record.
        for (int i = 1; i < noUploadInfo.size(); i++) {
            FreeTransUtils.RecordInfo info = noUploadInfo.get(i);
            stream = stream.flatMap(response -> {
                long dd = info.duration;
                long bt = info.timeStamp;
                long ft = info.timeStamp + dd;
                return DataManager.from(MApp.get()).uploadRttLog(kbId, kbSecret, info.unique, bt, ft, 3)
                        .doOnSuccess(ign -> {
                            this.subscription.remainingTime -= (int) (dd / 1000);
                            noUploadInfo.remove(info);
                        });
            });
        }

        addDisposable(stream.doFinally(() -> {
            log("upload update ");
            SPUtils.putString(MApp.get(), key, noUploadInfo.isEmpty() ? "" : BaseBean.getGson().toJson(noUploadInfo.toArray()));
        }).subscribe(response -> {
            LoadingDialog.dismiss(getActivity());

            log("upload success");
        }, error -> {
            LoadingDialog.dismiss(getActivity());

            log("upload failed " + getThrowableStr(error));
        }));
    }

    /**
     * The original text goes to the pane of its language. The translation goes to the top pane
     * when it is in topLanguage, and otherwise to the bottom pane. A non-final last row is
     * overwritten in place, and the next text after a final row starts a new row.
     */
    private void appendTranslation(TransResult result) {
        if (!TextUtils.isEmpty(result.orig)) {
            TranscriptAdapter adapter = result.langOrig == bottomLanguage ? bottomAdapter : topAdapter;
            if (adapter.lines.isEmpty() || adapter.lines.get(adapter.lines.size() - 1).isFinal) {
                adapter.lines.add(new TranscriptLine(result.orig, result.langOrig, result.isFinal));
                adapter.notifyItemInserted(adapter.lines.size() - 1);
            } else {
                adapter.lines.get(adapter.lines.size() - 1).update(result.orig, result.langOrig, result.isFinal);
                adapter.notifyItemChanged(adapter.lines.size() - 1);
            }
        }

        if (!TextUtils.isEmpty(result.result)) {
            TranscriptAdapter adapter = result.langTrans == topLanguage ? topAdapter : bottomAdapter;
            if (adapter.lines.isEmpty() || adapter.lines.get(adapter.lines.size() - 1).isFinal) {
                adapter.lines.add(new TranscriptLine(result.result, result.langOrig, result.isFinal));
                adapter.notifyItemInserted(adapter.lines.size() - 1);
            } else {
                adapter.lines.get(adapter.lines.size() - 1).update(result.result, result.langOrig, result.isFinal);
                adapter.notifyItemChanged(adapter.lines.size() - 1);
            }
        }

        // Both panes scroll to their last row after each result, so the newest text stays visible.
        mBinding.rvTopContent.scrollToPosition(topAdapter.lines.size() - 1);
        mBinding.rvBottomContent.scrollToPosition(bottomAdapter.lines.size() - 1);
    }

    @Override
    public void onSelectStateChanged(boolean selected) {
        super.onSelectStateChanged(selected);
        if (selected) {
            MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
            LoginManager.getInstance().registerDeviceLoginStateCallback(loginCallback);
            if (!initialScrollDone) {
                initialScrollDone = true;
                if (mBinding != null)mBinding.rvTopContent.scrollToPosition(topAdapter.getItemCount() - 1);
                if (mBinding != null) mBinding.rvBottomContent.scrollToPosition(bottomAdapter.getItemCount() - 1);
            }
        }
        else {
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
            LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestLanguage) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                PolicyManager.from(MApp.get()).setCustomLanguage(prefBottomLang, (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
                PolicyManager.from(MApp.get()).setCustomLanguage(prefTopLang, (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
                refreshLanguages();
                topAdapter.clearLines();
                bottomAdapter.clearLines();
            }
            return;
        }

        LoginManager.getInstance().startDeviceLogin(deviceKey);
    }

    @Override
    public boolean isBusy() {
        return isRecording();
    }

    /**
     * Recording is inferred from the view state set by showRecordingUi. It is false before the
     * binding exists.
     */
    private boolean isRecording() {
        return mBinding != null && mBinding.ivStartRecord.getVisibility() == View.GONE && mBinding.vVoiceWave.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBinding.vVoiceWave.onResume();
        mBinding.vVoiceWave.stopAnim();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBinding.vVoiceWave.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the fragment persists the current session's metadata, so it can still be
        // uploaded later.
        saveRecordInfo();
        started = false;
    }

    @Override
    public boolean onBackPressed() {
        if (isRecording()) {
            stopRecording(null);
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onLocaleChanged() {
        refreshLanguages();

        mBinding.vActionBar.mBinding.tvTitle.setText(R.string.simultaneous_interpretation);
        mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
        mBinding.tvConnect.setText(R.string.common_connect);
        mBinding.tvVoiceWave.setText(R.string.sound_wave_prompt);
    }

    @Override
    public void release() {
        super.release();
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginCallback);
        mainHandler.removeMessages(MSG_SAVE_PERIODIC);
        workerHandler.removeCallbacksAndMessages(null);
        final TranscriptWriterCallback writer = transcriptWriter;
        workerHandler.post(() -> {
            FileUtils.closeClosable(writer.outputStream);
            writer.outputStream = null;
        });
        workerThread.quitSafely();
        workerHandler = null;
        workerThread = null;
        transcriptWriter = null;

        mBinding.vVoiceWave.release();
    }

    @Override
    public void onDetach() {
        // Unregisters the device and login callbacks even if the fragment is detached while still
        // selected.
        onSelectStateChanged(false);
        super.onDetach();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        log("onPictureInPictureModeChanged: " + isInPictureInPictureMode);
        inPictureInPicture = isInPictureInPictureMode;
    }

    /**
     * Runs on workerThread. The transcript stream is opened on the first final line and closed
     * when 10070 arrives. enabled chooses between the save dialog and the continue dialog. UI work
     * is always posted back through mainHandler.
     */
    public class TranscriptWriterCallback implements Handler.Callback {

        private FileOutputStream outputStream;

        private boolean enabled = true;

        private void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 20020) writeLine((TransResult) msg.obj);
            else if (msg.what == 10070) {
                if (outputStream == null) {
                    File audio = recordInfo.getRecordFile(MApp.get());
                    File trans = recordInfo.getRecordTransFile(MApp.get());
                    // If no transcript line was written, the audio file decides: only a file
                    // larger than a 44-byte WAV header holds audio. With neither a transcript nor
                    // audio the session is discarded.
                    byte[] buf = FileUtils.getFileSize(audio) > 44 ? WavHeader.getHead(audio) : null;
                    if (!trans.exists() && buf == null) mainHandler.post(HomeFreeTranslateFragment.this::discardRecord);
                    else mainHandler.post(() -> {
                        if (enabled) showSaveDialog();
                        else showContinueDialog();
                    });
                } else {
                    FileUtils.closeClosable(outputStream);
                    outputStream = null;
                    mainHandler.post(() -> {
                        if (enabled) showSaveDialog();
                        else showContinueDialog();
                    });
                }
            }

            return true;
        }

        /**
         * Opens the transcript file in append mode, so a resumed session keeps adding to the same
         * file. Each final result becomes one LineInfo text line encoded with the platform default
         * charset. Write errors are swallowed, so recording goes on without that line.
         */
        private void writeLine(TransResult result) {
            try {
                FileOutputStream os = outputStream;
                outputStream = os = os == null ? new FileOutputStream(recordInfo.getRecordTransFile(MApp.get()), true) : os;
                outputStream.write(new FreeTransUtils.LineInfo(System.currentTimeMillis(), result.orig, result.result, result.langOrig, result.langTrans).toString().concat("\n").getBytes());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Binds only the line's text. Its colour is fixed once in onCreateViewHolder.
     */
    public static class TranscriptViewHolder extends RecyclerView.ViewHolder {

        private final FragmentFreeTranslateSendItemBinding binding;

        public TranscriptViewHolder(@NonNull View itemView) {
            super(itemView);
            this.binding = FragmentFreeTranslateSendItemBinding.bind(itemView);
        }

        public static void bindLine(TranscriptViewHolder holder, TranscriptLine line) {
            holder.bindText(line);
        }

        private void bindText(TranscriptLine line) {
            binding.tvContent.setText(line.text);
        }
    }

    /**
     * lines is public and is changed directly by the fragment, which must send the matching notify
     * call itself. isTopPane picks the text colour: grey for the top pane and the theme colour for
     * the bottom pane.
     */
    public static class TranscriptAdapter extends RecyclerView.Adapter<TranscriptViewHolder> {

        public final List<TranscriptLine> lines;

        private boolean isTopPane;

        public TranscriptAdapter(boolean isTopPane) {
            this.isTopPane = isTopPane;
            lines = new ArrayList<>();
        }

        @NonNull
        @Override
        public TranscriptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TranscriptViewHolder ret = new TranscriptViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_free_translate_send_item, parent, false));

            ret.binding.tvContent.setTextColor(parent.getContext()
                    .getResources()
                    .getColor(isTopPane ? R.color.text_color_grey_dark : R.color.text_color_theme)
            );

            return ret;
        }

        @Override
        public void onBindViewHolder(@NonNull TranscriptViewHolder holder, int position) {
            TranscriptViewHolder.bindLine(holder, lines.get(position));
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }

        public void clearLines() {
            lines.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * isFinal is private but is read by the outer fragment to decide between adding a row and
     * overwriting the last one. Every update refreshes the timestamp.
     */
    public static class TranscriptLine {
        public String text;
        public long timestamp;
        public Language language;
        private boolean isFinal;

        public TranscriptLine(String text, Language language, boolean isFinal) {
            this.update(text, language, isFinal);
        }

        public void update(String text, Language language, boolean isFinal) {
            this.text = text;
            this.language = language;
            this.isFinal = isFinal;
            this.timestamp = System.currentTimeMillis();
        }
    }

}
