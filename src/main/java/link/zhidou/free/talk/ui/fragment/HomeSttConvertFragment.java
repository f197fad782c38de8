/*
 * Runs a speech-to-text recording session from a connected "kb" device, shows the live text in a
 * list, writes final results to a text file beside the audio, and saves and uploads a record of
 * each session. A tap on the start/stop button checks the network, device login, feature and
 * subscription, creates a RecordInfo and starts Translator recording; Translator then reports
 * progress through translateCallback. Every result is shown through ResultAdapter, and final ones
 * are also queued to SttFileWriter on a worker HandlerThread, which owns the output stream. When a
 * recording ends, the writer closes the file and posts back to the main handler to show a save or
 * continue dialog, or to discard an empty session. The selected state of the start/stop button
 * serves as the recording flag, and the subscription used for gating and billing is filled in by
 * LoginStateCallback.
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

import common.FeatureKeys;
import common.ToastUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;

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
import link.zhidou.free.talk.beans.convert.LineInfo;
import link.zhidou.free.talk.ble.Cause;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.FragmentSttConvertBinding;
import link.zhidou.free.talk.databinding.FragmentSttConvertItemBinding;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.SubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.convert.SttConvertHistoryActivity;
import link.zhidou.free.talk.utils.SttConvertUtils;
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

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

public class HomeSttConvertFragment extends BaseHomeFragment<FragmentSttConvertBinding> {

    public static final String TAG = "HomeSttConvertFragment";
    public static final int MSG_UPDATE = 1;

    public final String deviceType = "kb";
    /**
     * Request codes for the activities started from here; onActivityResult reacts only to
     * requestLanguage, while requestSubscription is passed to SubscriptionRechargeActivity.
     */
    public final int requestLanguage = 0xFFFE1; // 语音语言
    public final int requestSubscription = 0xFFF11; // 购买语音订阅
    /**
     * PolicyManager stores the chosen speech language under langPrefKey; countPrefKey holds the
     * counter used to number new recordings.
     */
    public final String langPrefKey = "PREF_VOICE_STT_LANG";
    public final String countPrefKey = "PREF_STT_CONVERT_COUNT";
    public ResultAdapter resultAdapter;
    public Language language;
    public SubscriptionsResp subscriptions;
    /**
     * The session being recorded; it is null between sessions and is set back to null by resetView
     * and discardRecording.
     */
    public SttConvertUtils.RecordInfo recordInfo;

    /**
     * Together with started, decides whether device key events are claimed by this fragment.
     */
    public boolean inPictureInPicture;
    public Handler mainHandler;
    public Handler workerHandler;
    public HandlerThread workerThread;
    /**
     * Used as the Callback of workerHandler, so its handleMessage runs on workerThread; release
     * clears all three references together.
     */
    public SttFileWriter sttWriter;

    // 系统瞬时开始时间
    public long startElapsed = -1L;
    // 实际瞬时开始时间
    public long startTime;
    // 上次更新时间
    public long lastUpdateTime;
    public DeviceLoginResp deviceLoginResp;
    /**
     * True between onStart and onStop.
     */
    public boolean started = false;
    /**
     * Makes the scroll to the last result happen only on the first selection of this fragment.
     */
    public boolean scrolledOnce = false;
    /**
     * Started by scheduleTimeout after a recording error; it persists the current recordInfo
     * through saveRecordList and re-arms itself, continuing until release removes it.
     */
    private final Runnable timeoutTask = () -> {
        mainHandler.removeMessages(MSG_UPDATE);
        saveRecordList();
        scheduleTimeout();
    };

    public final OnDeviceLoginStateCallback loginCallback = new LoginStateCallback(this);

    /**
     * Disconnect and not-found events both show the connect banner again; the key handlers return
     * true only while the fragment is started and not in picture-in-picture mode.
     */
    public final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceConnected(String deviceType, BluetoothDevice device) { }

        @Override
        public void onDeviceDisConnected(String deviceType, BluetoothDevice device) {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
            mBinding.tvConnect.setText(R.string.common_connect);
        }

        @Override
        public void onDeviceNotFound(String deviceType, Cause cause) {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
            mBinding.tvConnect.setText(R.string.common_connect);
        }

        @Override
        public boolean onDeviceKeyDown(String deviceType, int keyCode) {
            return started && !inPictureInPicture;
        }

        @Override
        public boolean onDeviceKeyUp(String deviceType, int keyCode) {
            return started && !inPictureInPicture;
        }
    };

    /**
     * Dispatches on step: errors end the session, 10010 enters the recording state, 10050 delivers
     * text, 10070 ends the session, and 10030 re-checks the subscription.
     */
    public final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(
                EngError e, int step,
                SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult,
                Object... extra) {
            // Every step except 10030 is logged.
            if (step != 10030) {
                log("EngError:" + e + ", " + BaseEngine.stepToString(step) + ", stt:" + sttResult + ", trans:" + transResult);
            }
            // ERR_STOP_ALL returns without any UI change; any other error sends 10070 to the
            // writer so the session is wrapped up as on a normal end, clears the recording state,
            // pauses the timer and starts the 30 s save loop.
            if (!EngError.ERR_NONE.equals(e)) {
                log("onTranslateStatus error: " + e.name());
                if(!EngError.ERR_STOP_ALL.equals(e)){
                    ToastUtils.showError(BaseApp.getContext(), e.errorMsgRes);
                    workerHandler.sendEmptyMessage(10070);
                    mBinding.ivStartOrStop.setSelected(false);
                    mBinding.tvDuration.pause();
                    scheduleTimeout();
                }
                return;
            }
            // Selecting the button here is what makes isRecording() return true, so the UI only
            // counts as recording once this step arrives, not when start is tapped.
            if (step == 10010) {
                hideTipViews();
                startTime = System.currentTimeMillis();
                lastUpdateTime = startTime;
                mBinding.ivStartOrStop.setSelected(true);
                mBinding.tvDuration.start();
                mBinding.flytDuration.setVisibility(View.VISIBLE);
            }else if (step == 10050) {
                // Results with empty text are ignored entirely, so they neither touch the list nor
                // reach the file.
                if (!TextUtils.isEmpty(sttResult.result)){
                    lastUpdateTime = System.currentTimeMillis();
                    // 最终结果交给文件写入线程
                    SttResult obtain  = SttResult.obtain(sttResult);
                    addResultItem(obtain);

                    if (obtain.isFinal) {
                        workerHandler.sendMessage(Message.obtain(workerHandler, obtain.step, obtain));
                    }
                }
            } else if (step == 10070) {
                workerHandler.sendEmptyMessage(step);
                mBinding.ivStartOrStop.setSelected(false);
                mBinding.tvDuration.pause();
            } else if(step == 10030){
                long currTime = System.currentTimeMillis();
                long dis = (currTime - startTime) / 1000;
                if (subscriptions != null && subscriptions.isUsable(((int) dis))) {
                    currTime = System.currentTimeMillis();
                }else {
                    sttWriter.setRunningFlag(true);
                    stopRecording(null);
                }
            }
        }
    };

    public HomeSttConvertFragment() { }

    // 供 LoginStateCallback 访问视图绑定
    public FragmentSttConvertBinding getSttBinding() {
        return mBinding;
    }

    // 供 LoginStateCallback 登记订阅
    public void addCallbackDisposable(Disposable disposable) {
        addDisposable(disposable);
    }

    @Override
    public boolean isBusy() {
        return isRecording();
    }

    @Override
    public void initView(View view) {
        log("initView");
        refreshLanguage();
        mBinding.rvContent.setAdapter(resultAdapter = new ResultAdapter());
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.tvConnect.setOnClickListener(v -> connect());
        mBinding.vActionBar.setOnSettingsClickListener(this::openHistory);
        mBinding.clytSttLang.setOnClickListener(this::openLanguageSelect);
        mBinding.ivStartOrStop.setOnClickListener(this::onStartStopClick);
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("HomeSttConvertFragment");
        workerThread.start();
        // sttWriter is assigned in the same expression, so the handler and the fragment share one
        // writer instance.
        workerHandler = new Handler(workerThread.getLooper(), sttWriter = new SttFileWriter());
    }

    @Override
    public void release() {
        super.release();
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginCallback);
        mainHandler.removeCallbacks(timeoutTask);
        // Pending writes are dropped before the thread quits; a result still queued at this point
        // is never written, and the open result file is closed.
        workerHandler.removeCallbacksAndMessages(null);
        // The writer is captured before sttWriter is nulled so that the posted close still reaches
        // its stream.
        final SttFileWriter writer = sttWriter;
        workerHandler.post(() -> FileUtils.closeClosable(writer.outputStream));
        // quitSafely lets the already-queued close run before the looper stops.
        workerThread.quitSafely();
        workerHandler = null;
        workerThread = null;
        sttWriter = null;
    }

    @Override
    public void onLocaleChanged() {
        refreshLanguage();
        mBinding.vActionBar.mBinding.tvTitle.setText(R.string.common_metting_summery);
        mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
        mBinding.tvConnect.setText(R.string.common_connect);
        mBinding.tvTip.setText(R.string.common_press_button_below_to_stt);
    }

    @Override
    public void onSelectStateChanged(boolean select) {
        super.onSelectStateChanged(select);
        if (select) {
            MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
            LoginManager.getInstance().registerDeviceLoginStateCallback(loginCallback);
            if (!scrolledOnce) {
                scrolledOnce = true;
                if (mBinding != null) {
                    mBinding.rvContent.scrollToPosition(resultAdapter.getItemCount() - 1);
                }
            }
        } else {
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
            LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginCallback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        log("onPictureInPictureModeChanged: " + isInPictureInPictureMode);
        this.inPictureInPicture = isInPictureInPictureMode;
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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestLanguage && resultCode == Activity.RESULT_OK && data != null) {
            PolicyManager
                    .from(MApp.get())
                    .setCustomLanguage(langPrefKey,
                    (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            refreshLanguage();
        }
    }

    @Override
    public void onDetach() {
        onSelectStateChanged(false);
        super.onDetach();
    }

    /**
     * Reads the stored language on every call, so a choice made earlier survives recreation of the
     * fragment.
     */
    public void refreshLanguage() {
        language = PolicyManager.from(MApp.get()).getCustomLanguage(langPrefKey);
        mBinding.tvSttLang.setText(language.resIdDesc);
    }

    /**
     * A new row is added only when the list is empty or the last row is final; otherwise the last,
     * partial row is overwritten. For example, partials "hel" and "hello" followed by final "hello
     * world" update one row three times, and the next partial starts a second row.
     */
    public final void addResultItem(SttResult result) {
        if (resultAdapter.items.isEmpty() || resultAdapter.items.get(resultAdapter.items.size() - 1).isFinal){
            resultAdapter.items.add(new ResultItem(result.result, result.langOrig, result.isFinal));
            resultAdapter.notifyItemInserted(resultAdapter.items.size() - 1);
        }else {
            resultAdapter.items.get(resultAdapter.items.size() - 1).update(result.result, result.langOrig, result.isFinal);
            resultAdapter.notifyItemChanged(resultAdapter.items.size() - 1);
        }

        mBinding.rvContent.scrollToPosition(resultAdapter.items.size() -1);
    }

    /**
     * 保存录音列表
     */
    public final void saveRecordList() {
        DeviceLoginResp e = LoginManager.getInstance().getDeviceLoginResp(deviceType);
        if (e == null){
            e = deviceLoginResp;
        }
        if (e != null && recordInfo != null && subscriptions != null){
            String prefKey = "SttConvert_" + e.getDeviceId();
            String records = SPUtils.getString(MApp.get(), prefKey, "");
            SttConvertUtils.RecordInfo[] array = TextUtils.isEmpty(records)?new SttConvertUtils.RecordInfo[0] :
                    BaseBean.getGson().fromJson(records, SttConvertUtils.RecordInfo[].class);
            ArrayList<SttConvertUtils.RecordInfo> infoList = new ArrayList<>(Arrays.asList(array));
            // Duplicates are judged by RecordInfo.equals, so repeated runs of the save loop do not
            // grow the list for the same record.
            if (!infoList.contains(recordInfo)) {
                infoList.add(recordInfo);
            }

            SPUtils.putString(MApp.get(), prefKey, BaseBean.getGson().toJson(infoList.toArray()));
        }
    }

    /**
     * Deletes the session's files and undoes the counter increment made at start; for example, a
     * counter of 5 becomes 4, so the next recording reuses number 5.
     */
    private void discardRecording() {
        LoadingDialog.dismiss(getActivity());
        if (recordInfo != null) {
            recordInfo.delete(MApp.get());
            int count = SPUtils.getInt(MApp.get(), countPrefKey, 1);
            SPUtils.putInt(MApp.get(), countPrefKey, count-1);
            recordInfo = null;
        }
        resetView();
    }

    /**
     * While recording, a tap stops; otherwise the checks run in order (network, device login,
     * feature, then device connection and subscription in canStartRecording), and the first
     * failure returns without starting.
     */
    public final void onStartStopClick(View view) {
        if (isRecording()){
            stopRecording(view);
        }else {
            if (!NetworkState.from(MApp.get()).isConnected()) {
                ToastUtils.show(MApp.get(), R.string.common_error_network);
                return;
            }
            if (!LoginManager.getInstance().isDeviceLoggedIn(deviceType)) {
                showDeviceNotConnectedDialog();
                return;
            }
            if (!checkFeature(FeatureKeys.STT_CONVERT)) {
                return;
            }
            if (!canStartRecording()){
                return;
            }
            // 开始录音
            int count = SPUtils.getInt(MApp.get(), countPrefKey, 0);
            SPUtils.putInt(MApp.get(), countPrefKey, ++count);
            String name = getString(R.string.activity_main_convert_trans).replaceAll(" ", "_") + "_" + count;
            // The unique id is a random UUID with its dashes removed; the duration starts at 0 and
            // is computed later by updateDuration.
            recordInfo = new SttConvertUtils.RecordInfo(name, language, System.currentTimeMillis(),
                    UUID.randomUUID().toString().replaceAll("-", ""), 0L);
            // Clears any files already at this record's paths before new audio is written there.
            recordInfo.delete(MApp.get());
            sttWriter.setRunningFlag(true);
            deviceLoginResp = LoginManager.getInstance().getDeviceLoginResp(deviceType);
            ((BaseActivity)getActivity()).keepScreenAlive(true);
            startElapsed = SystemClock.elapsedRealtime();
            Translator.from(MApp.get()).startRecordAndTrans(
                    KbCredentialProvider.get(true),
                    new Language[]{language},
                    null,
                    recordInfo.getRecordFile(MApp.get()),
                    translateCallback,
                    SttEngine.Mode.FREE_TALK
            );
        }
    }

    /**
     * The button's selected state is set on step 10010 and cleared on step 10070 or on an error,
     * so it mirrors Translator's state rather than the user's taps.
     */
    private boolean isRecording() {
        return mBinding.ivStartOrStop.isSelected();
    }

    /**
     * Returns the screen to its idle state and drops the current record, so a later save or
     * discard has nothing to act on.
     */
    private void resetView(){
        log("reset");
        LoadingDialog.dismiss(getActivity());
        mBinding.tvTip.setVisibility(View.VISIBLE);
        mBinding.clytSttLang.setVisibility(View.VISIBLE);
        resultAdapter.items.clear();
        resultAdapter.notifyDataSetChanged();
        recordInfo = null;
        mBinding.tvDuration.reset();
        mBinding.flytDuration.setVisibility(View.GONE);
    }

    /**
     * Checks context, device connection and a loaded subscription, showing a toast whose text
     * depends on whether the device is already logged in; an unusable subscription opens a dialog
     * offering the recharge screen.
     */
    private boolean canStartRecording() {
        if (getContext() == null){
            return false;
        }
        if (!MApp.getDeviceDelegate().isDeviceConnected(deviceType)) {
            ToastUtils.show(MApp.get(), R.string.common_device_not_connected);
            return false;
        }
        if (subscriptions == null) {
            ToastUtils.show(MApp.get(), LoginManager.getInstance().isDeviceLoggedIn(deviceType)?
                    R.string.common_waiting_for_getting_device_info : R.string.common_waiting_for_login);
            return false;
        }
        if (subscriptions.isUsable()) {
            return true;
        } else {
            new SimpleMsgDialog(getContext())
            .setMessage(R.string.common_sync_subscription_timeout_need_recharge)
            .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
            .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                SubscriptionRechargeActivity.startFromFragment(
                        this, requestSubscription,
                        DataManager.SubscriptionType.CONVERT.category
                );
                dialog.dismiss();
            }).show();
            return false;
        }
    }

    /**
     * Builds a list with the current record first, followed by the records stored for the device,
     * and uploads them one after another; each success subtracts the record's seconds from
     * remainingTime and removes it from the list, and doFinally writes whatever is left back to
     * preferences.
     */
    private void uploadRecords() {
        DeviceLoginResp e = LoginManager.getInstance().getDeviceLoginResp(deviceType);
        if (e == null){
            e = deviceLoginResp;
        }
        if (e != null && recordInfo != null && subscriptions != null){
            LoadingDialog.show(getActivity(), 0,
                    R.string.common_loading, true, 5000L, 0.3f);
            String sn = e.getDeviceId();
            String token = e.getDeviceSecret();
            // For example, a duration of 125,400 ms gives end = begin + 125,400 and later
            // subtracts 125 seconds from remainingTime.
            long dur = recordInfo.updateDuration(MApp.get());
            long begin = recordInfo.timeStamp;
            long end = begin + dur;
            String prefKey = "SttConvert_" + e.getDeviceId();
            // 备份数据，上传成功后删除
            List<SttConvertUtils.RecordInfo> infoList = new ArrayList<>();
            infoList.add(recordInfo);
            String records = SPUtils.getString(MApp.get(), prefKey, "");
            SttConvertUtils.RecordInfo[] array = TextUtils.isEmpty(records)?new SttConvertUtils.RecordInfo[0] :
                    BaseBean.getGson().fromJson(records, SttConvertUtils.RecordInfo[].class);
            infoList.addAll(Arrays.asList(array));

            // The list is filtered before the loop below reads its size, so only the items left at
            // this point get an upload step.
            SttConvertUtils.clearInvalidItems(infoList);

            Single upload = DataManager.from(MApp.get())
                    .uploadRttLog(sn, token, recordInfo.unique, begin, end, 3)
                    .doOnSuccess(baseResp -> {
                        subscriptions.remainingTime -= (int)(dur/1000);
                        infoList.remove(recordInfo);
                    });
            // 依次上传之前保存的其余记录
            for (int index = 1; index < infoList.size(); index++) {
                SttConvertUtils.RecordInfo info = infoList.get(index);
                upload = upload.flatMap((Function<ResponseBody, SingleSource>) previous -> {
                    long duration = info.duration;
                    long timeStamp = info.timeStamp;
                    return DataManager
                            .from(MApp.get())
                            .uploadRttLog(sn, token, info.unique, timeStamp, timeStamp + duration, 3)
                            .doOnSuccess(baseResp -> {
                                subscriptions.remainingTime -= (int) (duration / 1000);
                                infoList.remove(info);
                            });
                });
            }

            addDisposable(upload.doFinally(() -> {
                        log("upload update ");
                        // 更新数据表
                        SPUtils.putString(MApp.get(), prefKey,
                                infoList.isEmpty() ? ""
                                        : BaseBean.getGson().toJson(infoList.toArray()));
                    }
            ).subscribe(baseResp -> {
                LoadingDialog.dismiss(getActivity());
                log("upload success");
            }, throwable -> {
                LoadingDialog.dismiss(getActivity());
                log("upload failed " + getThrowableStr((Throwable) throwable));
            }));
        }
    }

    /**
     * The upload starts before the dialog appears, so it runs whether the user then saves or
     * discards.
     */
    private void showSaveDialog(){
        if (getContext() == null){
            return;
        }
        LoadingDialog.dismiss(getActivity());
        // 上传录音记录
        uploadRecords();
        SimpleEditDialog dialog = new SimpleEditDialog(getContext());
        dialog.setMessage(R.string.common_save)
                .setHintText(R.string.common_edt_input_file_name_hint)
                .setContentText(recordInfo.name)
                .setPositiveButton(R.string.common_confirm, (dialog1, content) -> {
                    // Names that are empty or only whitespace are rejected and the dialog stays
                    // open.
                    if (content.isEmpty() || content.trim().isEmpty()){
                        ToastUtils.show(getContext(), R.string.common_edt_input_file_name_hint);
                        return;
                    }

                    if (!FileUtils.isValidFileName(content)){
                        ToastUtils.showText(getContext(), getString(R.string.common_edt_input_file_name_cannot_include_special_character_hint)
                                + "\n.\\ / : * ? \" < > |");
                        return;
                    }
                    // rename files
                    if (!recordInfo.name.equals(content)) {
                        File srcFile = recordInfo.getRecordFile(MApp.get());
                        File sttFile = recordInfo.getRecordSttFile(MApp.get());
                        recordInfo.name = content;
                        recordInfo.cardLocalPath = SttConvertUtils.getRecordFile(MApp.get(), content, recordInfo.getSttL(), recordInfo.timeStamp, recordInfo.unique).getPath();
                        if (srcFile.renameTo(recordInfo.getRecordFile(MApp.get())) &&
                                sttFile.renameTo(recordInfo.getRecordSttFile(MApp.get()))) {
                            ToastUtils.show(getContext(), R.string.common_save_success);
                        }else {
                            log("rename file failed : " + srcFile.getName() + " --> " + content);
                        }
                    }
                    dialog1.dismiss();
                    resetView();
                })
                .setNegativeButton(android.R.string.cancel, (dialog12, which) -> {
                    dialog12.dismiss();
                    // discard
                    discardRecording();
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Asks whether to keep recording into the same audio file; a failed check or a "no" falls
     * through to the save dialog, so the session always ends in a save or discard choice.
     */
    private void showContinueDialog(){
        if (getContext() == null){
            return;
        }
        LoadingDialog.dismiss(getActivity());
        SimpleMsgDialog msgDialog = new SimpleMsgDialog(getContext()).
                setMessage(R.string.common_continue_record_prompt)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                    sttWriter.setRunningFlag(true);
                    // continue
                    if (!canStartRecording()) {
                        showSaveDialog();
                    }else if (!NetworkState.from(MApp.get()).isConnected()) {
                        ToastUtils.show(MApp.get(), R.string.common_error_network);
                        showSaveDialog();
                    } else if (!LoginManager.getInstance().isDeviceLoggedIn(deviceType)) {
                        ToastUtils.show(MApp.get(), R.string.common_device_not_connected);
                        showSaveDialog();
                    } else {
                        ((BaseActivity) getActivity()).keepScreenAlive(true);
                        // Unlike the first start, the counter, record and file paths are reused,
                        // so new audio and text are appended to the existing session.
                        Translator.from(MApp.get()).startRecordAndTrans(
                                KbCredentialProvider.get(),
                                new Language[]{language},
                                null,
                                recordInfo.getRecordFile(MApp.get()),
                                translateCallback,
                                SttEngine.Mode.FREE_TALK
                        );
                    }
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    dialog.dismiss();
                    showSaveDialog();
                });
        msgDialog.setCancelable(false);
        msgDialog.show();
    }

    /**
     * Reposts itself every 30 s, saving the record list each time. Each call replaces any pending
     * run, so only one chain exists.
     */
    private void scheduleTimeout(){
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, 30 * 1000L);
    }

    private void hideTipViews(){
        LoadingDialog.dismiss(getActivity());
        mBinding.tvTip.setVisibility(View.GONE);
        mBinding.clytSttLang.setVisibility(View.GONE);
    }

    private void openHistory(View view) {
        if (getContext() == null) {
            return;
        }
        if (isRecording()) {
            return;
        }
        SttConvertHistoryActivity.startSelf(getContext());
    }

    /**
     * Only asks Translator to stop and shows a loading dialog; the recording state is cleared
     * later when step 10070 arrives and the writer then dismisses the loading dialog through a
     * dialog or reset.
     */
    private void stopRecording(View view) {
        mainHandler.removeMessages(MSG_UPDATE);
        Translator.from(MApp.get()).stopListening();
        LoadingDialog.show(getActivity(), 0,
                R.string.common_loading, true, 5000L, 0.3f);
        ((BaseActivity)getActivity()).keepScreenAlive(false);
    }

    /**
     * The language cannot be changed while a recording is in progress.
     */
    public final void openLanguageSelect(View v) {
        if (!isRecording()) {
            LanguageSelectActivity.startFromFragment(this, requestLanguage,
                    language,
                    PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages());
        }
    }

    public static class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {
        /**
         * The fragment changes this list directly and must call the matching notify method after
         * each change.
         */
        public final List<ResultItem> items = new ArrayList<>();

        @NonNull
        @Override
        public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ResultViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_stt_convert_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
            ResultViewHolder.bindItem(holder, items.get(position));
        }
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {

        public final FragmentSttConvertItemBinding binding;

        public static void bindItem(ResultViewHolder holder, ResultItem item) {
            holder.bindText(item);
        }

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = FragmentSttConvertItemBinding.bind(itemView);
        }

        public final void bindText(ResultItem item) {
            binding.tvContent.setText(item.text);
        }
    }

    /**
     * timestamp is refreshed on every update, so it holds the time of the latest change, not of
     * creation.
     */
    public static class ResultItem {
        public String text;
        public Language language;
        public long timestamp;
        public boolean isFinal;

        public ResultItem(String text, Language language, boolean isFinal) {
            update(text, language, isFinal);
        }

        public void update(String text, Language language, boolean isFinal) {
            this.text = text;
            this.language = language;
            this.isFinal = isFinal;
            this.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * Runs on workerThread: the first final result opens the text file in append mode, the stream
     * stays open for later results, and the end message closes it and picks the next dialog.
     */
    public class SttFileWriter implements Handler.Callback {
        public FileOutputStream outputStream;
        public boolean running = true;

        public final void setRunningFlag(boolean running) {
            this.running = running;
        }

        public final void writeResult(SttResult result) {
            try {
                // Append mode means a continued recording adds lines after those from earlier
                // segments instead of replacing them.
                FileOutputStream o = outputStream == null ? new FileOutputStream(recordInfo.
                        getRecordSttFile(MApp.get()), true) : outputStream;
                outputStream = o;
                LineInfo lineInfo = new LineInfo(System.currentTimeMillis(), result.result, result.langOrig);
                // Each result is written as one line made from LineInfo.toString, stamped with the
                // write time rather than the recognition time.
                o.write((lineInfo.toString() + "\n").getBytes());
            } catch (Exception e) {
                log("write stt result failed " + getThrowableStr(e));
            }
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 10050) {
                writeResult((SttResult) msg.obj);
            }else if(msg.what == 10070){
                // An open stream means at least one line was written in this segment, so a dialog
                // is shown without checking the files.
                if (outputStream != null){

                    FileUtils.closeClosable(outputStream);
                    outputStream = null;

                    mainHandler.post(() -> {
                        if (running) {
                            showSaveDialog();
                        }else {
                            showContinueDialog();
                        }
                    });
                }else {
                    // Without a stream, the session is kept if the text file exists from an
                    // earlier segment or the audio file yields a header; otherwise it is
                    // discarded.
                    File recordFile = recordInfo.getRecordFile(MApp.get());
                    File sttFile = recordInfo.getRecordSttFile(MApp.get());
                    byte[] fileHeader = null;
                    // The header is read only from audio files larger than 44 bytes, and a null
                    // result counts the same as no audio.
                    if (FileUtils.getFileSize(recordFile) > 44) {
                        fileHeader = WavHeader.getHead(recordFile);
                    }
                    if (sttFile.exists() || fileHeader != null) {
                        mainHandler.post(() -> {
                            if(running){
                                showSaveDialog();
                            }else {
                                showContinueDialog();
                            }
                        });
                    } else {
                        mainHandler.post(() -> discardRecording());
                    }
                }
            }

            // Every message is reported as handled, including ones with other what values.
            return true;
        }
    }
}
