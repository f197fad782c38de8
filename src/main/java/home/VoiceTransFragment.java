/*
 * Runs press-to-talk voice translation between a chosen pair of languages and keeps the results as
 * a chat-style history. Capture starts from the two on-screen record buttons through
 * micTouchListener or from device keys through deviceStateCallback, and every result comes back
 * through translateCallback, which saves it and appends it to results for HistoryAdapter. Device
 * and login callbacks are registered only while the tab is selected. A successful login fetches
 * the offline subscription, which, together with downloaded language packages, gates offline mode.
 * The language pair for each mode is stored under its own keys and reloaded by updateLanguages,
 * and the history can be trimmed, cleared, deleted or exported to a shared file.
 */
package home;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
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
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.SubscriptionsResp;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.ble.Cause;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.FragmentTransBinding;
import link.zhidou.free.talk.databinding.ItemVoiceTransLeftResultBinding;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.OfflineManagerActivity;
import link.zhidou.free.talk.ui.activity.SubscriptionRechargeActivity;
import link.zhidou.free.talk.utils.VoiceTransUtils;
import link.zhidou.lcg.R;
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
 * The fragment is its own click listener for the title, language, mode and connect controls, while
 * presses on the two record buttons go through micTouchListener instead.
 */
public class VoiceTransFragment extends BaseHomeFragment<FragmentTransBinding> implements View.OnClickListener {
    private HistoryAdapter adapter;
    /**
     * Request code for LanguageSelectActivity; onActivityResult matches it to store the picked
     * pair under the keys of the mode selected at that moment.
     */
    private final int requestCodeLanguage = 0xFF1;
    /**
     * Request code for SubscriptionRechargeActivity; on return, onActivityResult re-runs the
     * login-success path so subscriptions are fetched again.
     */
    private final int requestCodeSubscribe = 0xF01;

    /**
     * Preference keys for the offline pair, kept apart from the online pair so that switching mode
     * brings back each mode's own choice.
     */
    public static final String origOfflineLangKey = "PREF_VOICE_ORIG_OFFLINE_LANG";
    public static final String transOfflineLangKey = "PREF_VOICE_TRANS_OFFLINE_LANG";

    /**
     * Online counterparts of the offline keys; onTokenChannelChanged overwrites or resets only
     * these two, so offline choices are left as they are.
     */
    private final String origLangKey = "PREF_VOICE_ORIG_LANG";
    private final String transLangKey = "PREF_VOICE_TRANS_LANG";

    /**
     * Counter appended to the suggested export file name; it starts at 1 and goes up only after a
     * file has been written.
     */
    private final String fileNameCountKey = "PREF_VOICE_TRANS_FILE_NAME_COUNT";

    /**
     * Pair as last read by updateLanguages; the left record button and the device key speak
     * origLanguage, and the right record button speaks transLanguage.
     */
    private Language origLanguage, transLanguage;

    /**
     * Storage category for history records, set in initView; every load, trim, clear and save of
     * TransResultBean here uses it.
     */
    private String category;

    /**
     * While true, row taps toggle selection instead of replaying speech, and the title buttons
     * mean select-all and delete.
     */
    private boolean editMode = false;
    /**
     * Backing list of HistoryAdapter, oldest first; each insert or removal here is followed by an
     * adapter notify call so the rows stay in step.
     */
    private final List<TransResultBean> results = new ArrayList<>();

    /**
     * Records picked in edit mode, always taken from results; setEditMode(false) empties it.
     */
    private final List<TransResultBean> selectedResults = new ArrayList<>();

    /**
     * Offline subscription from the last successful fetch after login; while it is still null,
     * checkSubscription reports that it is waiting.
     */
    private SubscriptionsResp subscriptions;

    /**
     * started and inPictureInPicture follow the lifecycle and picture-in-picture callbacks and
     * feed canStartVoice, so device keys start nothing while the fragment is stopped or in
     * picture-in-picture.
     */
    private boolean started = false;
    private boolean inPictureInPicture;

    /**
     * Applies the broadcast locale to this context's resources, then sets again every text that
     * was taken from resources, since strings already on screen do not change by themselves. Any
     * exception, such as a missing or wrong extra, is only printed.
     */
    private final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SysLocale sysLocale = (SysLocale) intent.getSerializableExtra("SysLocale");
                SysLocale.setResourceToLocale(getContext(), sysLocale);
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
     * Renders results as chat rows: records with isLeft2Right set use the left layout as view type
     * 0, and all others use the right layout as type 1.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        /**
         * One formatter per adapter, using the device default locale; the pattern gives
         * year/month/day followed by 24-hour time.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                return new HistoryViewHolder(inflater.inflate(R.layout.item_voice_trans_left_result, parent, false));
            } else {
                return new HistoryViewHolder(inflater.inflate(R.layout.item_voice_trans_right_result, parent, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // isLeft2Right is decided in translateCallback by whether the result's source equals
            // origLanguage, so utterances in the left language all sit on the same side.
            return results.get(position).isLeft2Right ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(@NonNull final HistoryViewHolder holder, int position) {
            holder.bind(results.get(position));
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        /**
         * Both layouts are bound with the left layout's binding class, so the right layout must
         * carry the same view ids for bind() to find them.
         */
        public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            ItemVoiceTransLeftResultBinding binding;
            TransResultBean result;

            HistoryViewHolder(@NonNull View itemView) {
                super(itemView);
                binding = ItemVoiceTransLeftResultBinding.bind(itemView);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            /**
             * Toggles this row's record in selectedResults and its check mark; removing the last
             * selected record leaves edit mode, which redraws the whole list.
             */
            private void toggleSelection() {
                if (selectedResults.contains(result)) {
                    selectedResults.remove(result);
                    binding.vCheck.setSelected(false);
                    if (selectedResults.size() <= 0) {
                        setEditMode(false);
                    }
                } else {
                    selectedResults.add(result);
                    binding.vCheck.setSelected(true);
                }
            }

            /**
             * Keeps the record so the click handlers act on the row's current item after
             * recycling; the check mark appears only in edit mode and shows whether the record is
             * in selectedResults.
             */
            void bind(final TransResultBean transResult) {
                result = transResult;
                binding.tvOrigin.setText(transResult.origText);
                binding.tvTranslate.setText(result.transText);
                binding.tvDate.setText(dateFormat.format(new Date(result.createTime)));
                if (editMode) {
                    binding.vCheck.setVisibility(View.VISIBLE);
                    binding.vCheck.setSelected(selectedResults.contains(result));
                } else {
                    binding.vCheck.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // In edit mode a tap toggles selection; otherwise, when a device is connected, it
                // speaks the translated text in the record's target language, using the online or
                // offline mode saved with that record.
                if (editMode) {
                    toggleSelection();
                } else {
                    if (MApp.getDeviceDelegate().isDeviceConnected()) {
                        Translator.from(MApp.get()).
                                startTts(KbCredentialProvider.get(), result.transLanguage(),
                                        result.offline, result.transText, null);
                    }
                }
            }

            @Override
            public boolean onLongClick(final View v) {
                // In edit mode a long press is consumed but does nothing, so the options popup
                // cannot open over a selection.
                if (editMode) {
                    return true;
                }

                // Offers copy and clear for the pressed row, with the popup anchored to the row's
                // avatar inside the history list.
                new ItemOptPopup(getContext()).setOpt1(R.string.copy, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 复制内容
                        String text = String.format(Locale.getDefault(), "%s\n%s", result.origText, result.transText);
                        // Copies the original and the translation as one plain-text clip, with the
                        // two parts on separate lines.
                        ClipboardManager clipboardManager = (ClipboardManager) MApp.get().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("FreeTalkTranslation", text));
                        ToastUtils.showToast(BaseApp.getContext(), R.string.copy_success);
                    }
                }).setOpt2(R.string.clear, new ClearConfirmClickListener())
                        .show(binding.ivAvatar, mBinding.rvContent);
                return true;
            }

            /**
             * Although it is opened from a single row, this option deletes every record after
             * confirmation: it fills selectedResults with all results and reuses
             * deleteSelectedResults.
             */
            class ClearConfirmClickListener implements View.OnClickListener {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.clear_confirm)
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                selectedResults.clear();
                                selectedResults.addAll(results);
                                // The empty-list tip is shown before the delete starts, because
                                // the whole list is about to go.
                                mBinding.tvTip.setVisibility(View.VISIBLE);
                                deleteSelectedResults();
                            }).setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss()).show();

                }
            }
        }
    }

    /**
     * Loads the stored history for category while the loading panel is shown. When more than 1000
     * records exist, only the newest 1000 are kept; for example, with 1200 records, indices 200 to
     * 1199 are kept, and the createTime of index 200 is passed to deleteTimeBefore. The count that
     * stage returns is logged. On success and on failure alike, the panel is hidden and the title
     * buttons are shown only if something was loaded.
     */
    @Override
    public void initData() {
        mBinding.clytLoading.setVisibility(View.VISIBLE);
        addDisposable(TransResultBean.load(category).flatMap(transResultBeans -> {
            // A fresh load replaces whatever the list held, which is why the insert notification
            // below covers the full size from index 0.
            results.clear();
            log("initData data size " + transResultBeans.size());
            mBinding.tvTip.setVisibility(View.GONE);
            if (transResultBeans.size() > 1000) {
                // 为了高性能，限制显示数量
                results.addAll(transResultBeans.subList(transResultBeans.size() - 1000, transResultBeans.size()));
                adapter.notifyItemRangeInserted(0, results.size());
                if (results.size() == 0) {
                    mBinding.tvTip.setVisibility(View.VISIBLE);
                }
                scrollToBottom();
                return TransResultBean.deleteTimeBefore(results.get(0).createTime, category);
            } else {
                results.addAll(transResultBeans);
                adapter.notifyItemRangeInserted(0, results.size());
                if (results.size() == 0) {
                    mBinding.tvTip.setVisibility(View.VISIBLE);
                }
                scrollToBottom();
                // Nothing was trimmed, so the final stage logs a deleted count of 0.
                return Single.just(0);
            }
        }).subscribe(integer -> {
            log("initData deleted " + integer);
            mBinding.clytLoading.setVisibility(View.GONE);
            mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
            mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
        }, throwable -> {
            log("initData load failed : \n" + LogUtils.getCause(throwable));
            mBinding.clytLoading.setVisibility(View.GONE);
            mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
            mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
        }));
    }

    @Override
    public void initListener() {
        super.initListener();
        // Registered here and unregistered in onDestroy, so this receiver stays active for the
        // fragment's whole life, not only while the tab is selected.
        ReceiverCompat.registerReceiver(getContext(), localeReceiver,
                "link.zhidou.tt.ui.fragment.HomeBltTransFragment.ACTION_DISPLAY_LOCALE_CHANGED");

    }

    @Override
    public void initView(View rootView) {
        // On the auto-language channel a single mic toggle is shown, initially unselected, and
        // both record buttons are hidden; on other channels both buttons are shown and the toggle
        // is hidden.
        boolean isAutoLangChannel = isAutoLangChannel();
        category = "VIDEO_TRANS";
        mBinding.ivRecordMicCtrl.setSelected(!isAutoLangChannel);
        mBinding.ivRecordMicCtrl.setVisibility(isAutoLangChannel ? View.VISIBLE : View.GONE);
        mBinding.vRecordL.setVisibility(isAutoLangChannel ? View.GONE : View.VISIBLE);
        mBinding.vRecordR.setVisibility(isAutoLangChannel ? View.GONE : View.VISIBLE);
        // Both record buttons share one touch listener, which tells them apart by view identity to
        // choose the translation direction.
        mBinding.vRecordL.setOnTouchListener(micTouchListener);
        mBinding.vRecordR.setOnTouchListener(micTouchListener);
        adapter = new HistoryAdapter();
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rvContent.setAdapter(adapter);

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
        // Goes through onClick so that online mode is selected and languages are loaded exactly as
        // a user tap would do it; onClick returns at once if the fragment has no activity yet.
        onClick(mBinding.tvOnline);
        updateLanguages();

        mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
        mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);

    }

    /**
     * True only when the cached device token channel equals the auto-language recognition channel
     * constant.
     */
    public final boolean isAutoLangChannel() {
        return DeviceConsts.CHANNEL_AUTO_LANG_RECO.equals(LoginManager.getInstance().getCachedDeviceTokenChannel());
    }

    /**
     * Reads the pair stored for the currently selected mode, passing origLanguage as the second
     * argument when the target language is looked up.
     */
    public void updateLanguages() {
        origLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(mBinding.tvOffline.isSelected() ? origOfflineLangKey : origLangKey);
        transLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(mBinding.tvOffline.isSelected() ? transOfflineLangKey : transLangKey, origLanguage);
        mBinding.tvLeftLg.setText(origLanguage.resIdDesc);
        mBinding.tvRightLg.setText(transLanguage.resIdDesc);
        if (mIsSelected) {
            // Builds a toast that names each language without speech output, followed by the
            // unsupported message; it is shown only while this tab is selected.
            String errorTip = "";
            if (!PolicyManager.isTtsSupported(transLanguage)) {
                errorTip = MApp.get().getResources().getString(transLanguage.resIdDesc)
                        + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
            }
            // A source without speech output is put in front: if the target also lacks it, the
            // text becomes "Source. Target. message", otherwise "Source. message"; a target alone
            // gives "Target. message".
            if (!PolicyManager.isTtsSupported(origLanguage)) {
                if (!PolicyManager.isTtsSupported(transLanguage)) {
                    errorTip = MApp.get().getResources().getString(origLanguage.resIdDesc)
                            + ". " + errorTip;
                } else {
                    errorTip = MApp.get().getResources().getString(origLanguage.resIdDesc)
                            + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
                }
            }
            if (!TextUtils.isEmpty(errorTip)) {
                ToastUtils.showToastText(MApp.get(), errorTip);
            }
        }
    }

    /**
     * Device-key capture is allowed only while this tab is selected, the fragment is started, not
     * in picture-in-picture, and the binding exists.
     */
    public final boolean canStartVoice() {
        return mIsSelected && started && !inPictureInPicture && mBinding != null;
    }

    /**
     * Registered only while the tab is selected (see onSelectStateChanged), so key presses and
     * connection changes reach this tab only while it is shown.
     */
    private final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceConnected(String seqDevice, BluetoothDevice device) {
        }

        // Shows the connect bar again and, if this tab is selected, stops every running translator
        // task so that no capture continues after the device is gone.
        @Override
        public void onDeviceDisConnected(String seqDevice, BluetoothDevice device) {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
            mBinding.tvConnect.setText(R.string.common_connect);
            if (mIsSelected) {
                Translator.from(MApp.get()).stopAll();
            }
        }

        @Override
        public void onDeviceNotFound(String seqDevice, Cause cause) {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
            mBinding.tvConnect.setText(R.string.common_connect);
            if (mIsSelected) {
                Translator.from(MApp.get()).stopAll();
            }
        }

        @Override
        public boolean onDeviceKeyDown(String cause, int keyCode) {
            // A key press always translates from origLanguage to transLanguage, because the device
            // key has no side to choose as the on-screen buttons do. The key is also consumed when
            // a check fails.
            if (canStartVoice()) {
                // Without the voice translation feature, the key is consumed and nothing starts.
                if (!hasFeature(FeatureKeys.VOICE_TRANS)) {
                    return true;
                }
                // 先判断网络、订阅、离线包是否满足
                boolean offline = mBinding.tvOffline.isSelected();
                // Offline mode needs a usable subscription and both language packages, and each
                // check shows its own prompt; online mode needs only a network connection.
                if (offline) {
                    // 离线
                    if (!checkSubscription() || !checkOfflinePackages()) {
                        return true;
                    }
                } else if (!NetworkState.from(MApp.get()).isConnected()) {
                    // 在线
                    ToastUtils.showToast(MApp.get(), R.string.common_error_network);
                    return true;
                }
                final Language[] fromLangs = new Language[]{origLanguage};
                Language toLang = transLanguage;
                // The voice panel and wave line are shown before capture starts, so volume updates
                // from translateCallback have something visible to drive.
                mBinding.clVoice.setVisibility(View.VISIBLE);
                mBinding.waveLineView.setVisibility(View.VISIBLE);
                startWaveAnim();
                // Results and volume updates come back through translateCallback, and the voice
                // gender comes from the stored device setting. The matching key-up calls
                // stopListening to end capture.
                Translator.from(MApp.get()).
                        startVoiceTranslate(KbCredentialProvider.get(), fromLangs, toLang,
                                offline, true, true,
                                TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts
                                        .getTtsGender(getContext())),
                                null, translateCallback, SttEngine.Mode.HUMAN_CONTROL);
                return true;
            } else if (mBinding != null && isAutoLangChannel()) {
                mBinding.vMic.setVisibility(View.GONE);
                mBinding.clVoice.setVisibility(View.GONE);
            }
            return false;
        }

        @Override
        public boolean onDeviceKeyUp(String cause, int keyCode) {
            // Releasing the key hides the capture UI, stops the wave animation and ends listening.
            if (canStartVoice()) {
                mBinding.vMic.setVisibility(View.GONE);
                mBinding.clVoice.setVisibility(View.GONE);
                mBinding.waveLineView.setVisibility(View.GONE);
                stopWaveAnim();
                Translator.from(MApp.get()).stopListening();
                return true;
            } else if (mBinding != null && isAutoLangChannel()) {
                mBinding.vMic.setVisibility(View.GONE);
                mBinding.clVoice.setVisibility(View.GONE);
            }
            return false;
        }
    };

    /**
     * Tracks device login: a start shows a waiting dialog and a retry prompt, success fetches the
     * offline subscription, and failure shows the failure text with retry.
     */
    private final OnDeviceLoginStateCallback loginStateCallback = new OnDeviceLoginStateCallback() {
        @Override
        public void onDeviceLoginStart(String seqDevice, BluetoothDevice device) {
            if (getActivity() != null) {
                LoadingDialog.show(getActivity(), 0, R.string.common_waiting_for_login,
                        true, 5000, 0.3f);
            }
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_waiting_for_login);
            mBinding.tvConnect.setText(R.string.retry);
        }

        @Override
        public void onDeviceLoginSuccess(String seqDevice, BluetoothDevice device,
                                         DeviceLoginResp resp) {
            // The connect bar is hidden and a loading dialog covers the fetch; the loading panel
            // is shown as well only on the first fetch, while subscriptions is still null.
            mBinding.clytConnectState.setVisibility(View.GONE);
            if (getActivity() != null) {
                LoadingDialog.show(getActivity(), 0, R.string.common_loading,
                        true, 5000, 0f);
            }
            // 1.完善订阅
            if (subscriptions == null) {
                mBinding.clytLoading.setVisibility(View.VISIBLE);
            }
            addDisposable(DataManager.from(MApp.get()).subscriptions(resp,
                    DataManager.SubscriptionType.OFFLINE.category).subscribe(subscriptionsResp -> {
                // With a usable subscription in offline mode, the offline engine is activated with
                // zh_CN. The response is stored in either case, so checkSubscription can offer
                // recharge when it is not usable.
                if (subscriptionsResp.isUsable()) {
                    if (mBinding.tvOffline.isSelected()) {
                        // 使用离线语音翻译
                        OfflineManager.from(MApp.get()).activateOfflineEngine(Language.zh_CN);
                    }
                }
                mBinding.clytLoading.setVisibility(View.GONE);
                subscriptions = subscriptionsResp;
                if (getActivity() != null) {
                    LoadingDialog.dismiss(getActivity());
                }
            }, throwable -> {
                // On failure, subscriptions keeps its previous value, so a failed first fetch
                // leaves offline mode reporting that it is waiting for device info.
                loge(throwable);
                mBinding.clytLoading.setVisibility(View.GONE);
                if (getActivity() != null) {
                    LoadingDialog.dismiss(getActivity());
                }
            }));
        }

        @Override
        public void onDeviceLoginFailed(String seqDevice, BluetoothDevice device,
                                        Throwable throwable) {
            if (getActivity() != null) {
                LoadingDialog.dismiss(getActivity());
            }
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_device_login_failure);
            mBinding.tvConnect.setText(R.string.retry);
        }
    };

    /**
     * Callbacks are registered only while the tab is selected and removed when it is not.
     * Selecting the tab again leaves edit mode, and the first selection scrolls to the newest
     * record once.
     */
    @Override
    public void onSelectStateChanged(boolean isSelected) {
        super.onSelectStateChanged(isSelected);
        if (isSelected) {
            if (editMode) {
                setEditMode(false);
            }
            MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
            LoginManager.getInstance().registerDeviceLoginStateCallback(loginStateCallback);
            if (!initialScrollDone) {
                scrollToBottom();
                initialScrollDone = true;
            }
        } else {
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
            LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginStateCallback);
        }
    }

    /**
     * Matches the connect bar to the current connection; the wave view is resumed and its
     * animation stopped, so it stays idle until a capture starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MApp.getDeviceDelegate().isDeviceConnected()) {
            // 设备已连接
            mBinding.clytConnectState.setVisibility(View.GONE);
        } else {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
        }
        mBinding.waveLineView.onResume();
        mBinding.waveLineView.stopAnim();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBinding.waveLineView.onPause();
    }

    /**
     * Start and stop are both posted to the wave view's queue, so they run on the UI thread in the
     * order they were posted, whatever thread called them.
     */
    public final void startWaveAnim() {
        mBinding.waveLineView.post(new Runnable() {
            @Override
            public void run() {
                mBinding.waveLineView.startAnim();
            }
        });
    }

    public final void stopWaveAnim() {
        mBinding.waveLineView.post(new Runnable() {
            @Override
            public void run() {
                mBinding.waveLineView.stopAnim();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        log("onStart");
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        log("onStop");
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        log("onPictureInPictureModeChanged: " + isInPictureInPictureMode);
        inPictureInPicture = isInPictureInPictureMode;
    }

    /**
     * Lets only the first selection scroll to the newest record; later selections keep the user's
     * scroll position.
     */
    private boolean initialScrollDone = false;

    /**
     * Removes both callbacks whatever the selection state, which covers a release while the tab is
     * still selected.
     */
    @Override
    public void release() {
        super.release();
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginStateCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initListener; the wave view is released afterwards.
        ReceiverCompat.unregisterReceiver(getContext(), localeReceiver);
        mBinding.waveLineView.release();
    }

    /**
     * In edit mode the back key is consumed when pressed and handled when released, where it
     * leaves edit mode instead of navigating back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (editMode && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (editMode && keyCode == KeyEvent.KEYCODE_BACK) {
            setEditMode(false);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Does the same refresh as the locale broadcast, but reloads the languages first.
     */
    @Override
    public void onLocaleChanged() {
        updateLanguages();
        mBinding.tvTitle.setText(R.string.activity_main_voice_trans);
        mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
        mBinding.tvConnect.setText(R.string.common_connect);
        mBinding.tvSttNotSupport.setText(R.string.translate_language_stt_unsupport);
    }

    /**
     * Applies the channel-dependent record controls again, as initView does. The UG channel forces
     * the online pair to zh_CN and ug_CN, other channels reset the online keys, and the offline
     * keys are never touched; the pair for the current mode is then reloaded.
     */
    @Override
    public void onTokenChannelChanged() {
        String tokenChannel = LoginManager.getInstance().getCachedDeviceTokenChannel();
        boolean isAutoLangChannel = isAutoLangChannel();
        mBinding.ivRecordMicCtrl.setSelected(!isAutoLangChannel);
        mBinding.ivRecordMicCtrl.setVisibility(isAutoLangChannel ? View.VISIBLE : View.GONE);
        mBinding.vRecordL.setVisibility(isAutoLangChannel ? View.GONE : View.VISIBLE);
        mBinding.vRecordR.setVisibility(isAutoLangChannel ? View.GONE : View.VISIBLE);
        if (DeviceConsts.CHANNEL_UG.equals(tokenChannel)) {
            PolicyManager.from(MApp.get()).setCustomLanguage(origLangKey, Language.zh_CN);
            PolicyManager.from(MApp.get()).setCustomLanguage(transLangKey, Language.ug_CN);
        } else {
            PolicyManager.from(MApp.get()).resetCustomLanguage(origLangKey);
            PolicyManager.from(MApp.get()).resetCustomLanguage(transLangKey);
        }
        updateLanguages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked pair is saved under the keys of the mode selected now and then read back by
        // updateLanguages.
        if (requestCode == requestCodeLanguage && resultCode == Activity.RESULT_OK && data != null) {
            PolicyManager.from(MApp.get()).setCustomLanguage(
                    mBinding.tvOffline.isSelected() ? origOfflineLangKey : origLangKey,
                    (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            PolicyManager.from(MApp.get()).setCustomLanguage(mBinding.tvOffline.isSelected()
                            ? transOfflineLangKey : transLangKey,
                    (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
            updateLanguages();
        } else if (requestCode == requestCodeSubscribe &&
                MApp.getDeviceDelegate().getConnectedDevice() != null &&
                LoginManager.getInstance().isDeviceLoggedIn("kb")) {
            // Running the login-success handler again with the stored login response fetches
            // subscriptions anew, so a purchase takes effect without reconnecting; this happens
            // only when a device is connected and logged in.
            loginStateCallback.onDeviceLoginSuccess("kb",
                    MApp.getDeviceDelegate().getConnectedDevice(),
                    LoginManager.getInstance().getDeviceLoginResp());
        }
    }

    /**
     * Every control handled here needs an activity; without one the click is ignored.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }
        if (mBinding.tvConnect == v) {
            connect();
        } else if (mBinding.ivTitleRightBtn == v) {
            // right title button
            if (editMode) {
                // In edit mode the right title button deletes the selection; otherwise it asks
                // before clearing the whole history.
                deleteSelectedResults();
            } else {
                confirmClearAll();
            }
        } else if (mBinding.ivTitleLeftBtn == v) {
            // left title button
            if (editMode) {
                // In edit mode the left title button selects every record and redraws all rows;
                // otherwise it exports the history to a file.
                selectedResults.clear();
                selectedResults.addAll(results);
                adapter.notifyItemRangeChanged(0, results.size());
            } else {
                saveTranscript();
            }
        } else if (mBinding.tvLeftLg == v ||
                mBinding.tvRightLg == v ||
                mBinding.ivL == v ||
                mBinding.ivR == v) {
            // Builds the list offered for both sides: the UG channel gets a fixed list of four
            // languages, and other channels get the supported online or offline list without
            // ug_CN. The left label or icon opens the picker on side 0, the right ones on side 1.
            ArrayList<Language> selectedLanguages = new ArrayList<>();
            String tokenChannel = LoginManager.getInstance().getCachedDeviceTokenChannel();
            if (DeviceConsts.CHANNEL_UG.equals(tokenChannel)) {
                selectedLanguages.add(Language.zh_CN);
                selectedLanguages.add(Language.ug_CN);
                selectedLanguages.add(Language.kk_KZ);
                selectedLanguages.add(Language.en_US);
            } else {
                selectedLanguages.addAll(mBinding.tvOffline.isSelected() ?
                        PolicyManager.from(MApp.get()).getSupportedVoiceTransOfflineLanguages() :
                        PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages());
                selectedLanguages.remove(Language.ug_CN);
            }
            LanguageSelectActivity.startSelectFromFragment(this, requestCodeLanguage,
                    (mBinding.tvLeftLg == v || mBinding.ivL == v) ? 0 : 1,
                    origLanguage, transLanguage, selectedLanguages, selectedLanguages);
        } else if (mBinding.ivExchange == v) {
            // Swaps the pair by writing each language under the other's key for the current mode;
            // both writes use the fields read before the swap, so their order does not matter.
            PolicyManager.from(MApp.get()).setCustomLanguage(
                    mBinding.tvOffline.isSelected() ? origOfflineLangKey : origLangKey,
                    transLanguage);
            PolicyManager.from(MApp.get()).setCustomLanguage(
                    mBinding.tvOffline.isSelected() ? transOfflineLangKey : transLangKey,
                    origLanguage);
            updateLanguages();
        } else if (mBinding.ivRecordMicCtrl == v) {
            // Flipping the mic toggle shows or hides both record buttons together.
            mBinding.ivRecordMicCtrl.setSelected(!mBinding.ivRecordMicCtrl.isSelected());
            mBinding.vRecordL.setVisibility(mBinding.ivRecordMicCtrl.isSelected()
                    ? View.VISIBLE : View.GONE);
            mBinding.vRecordR.setVisibility(mBinding.ivRecordMicCtrl.isSelected()
                    ? View.VISIBLE : View.GONE);
        } else if (mBinding.tvOnline == v || mBinding.tvOffline == v) {
            // Online and offline are mutually exclusive; after a switch, the pair stored for the
            // new mode is loaded.
            mBinding.tvOnline.setSelected(mBinding.tvOnline == v);
            mBinding.tvOffline.setSelected(mBinding.tvOffline == v);
            updateLanguages();
        }
    }

    /**
     * Does nothing without an activity or with an empty list. After confirmation the category is
     * cleared in storage first; the list and adapter are emptied only on success, using the size
     * taken before clearing as the removal range.
     */
    private void confirmClearAll() {
        if (getActivity() == null || results.size() <= 0) return;
        new SimpleMsgDialog(getActivity())
                .setMessage(R.string.common_clear_hint)
                .setNegativeButton(R.string.common_cancel, (v, d) -> v.dismiss())
                .setPositiveButton(R.string.common_confirm, (v, d) -> {
                    addDisposable(TransResultBean.clear(category).subscribe(integer -> {
                        int size = results.size();
                        results.clear();
                        mBinding.tvTip.setVisibility(View.VISIBLE);
                        adapter.notifyItemRangeRemoved(0, size);
                        mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                        mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                    }, throwable -> {
                        throwable.printStackTrace();
                        log("clear error : " + LogUtils.getCause(throwable));
                        mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                        mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                    }));
                    v.dismiss();
                }).show();
    }

    /**
     * Edit mode is switched off at once, so taps during the background delete no longer toggle
     * selection. Records are deleted one by one on the io scheduler, and the list is updated on
     * the main thread.
     */
    private void deleteSelectedResults() {
        editMode = false;
        mBinding.clytLoading.setVisibility(View.VISIBLE);
        addDisposable(Single.<Boolean>create(emitter -> {
            for (TransResultBean result : selectedResults) {
                result.delete();
            }
            emitter.onSuccess(true);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // Removal has to come before setEditMode(false), which empties selectedResults
                    // and redraws the full list; in the other order nothing would be removed. On
                    // failure the list is left unchanged.
                    results.removeAll(selectedResults);
                    mBinding.clytLoading.setVisibility(View.GONE);
                    setEditMode(false);
                    mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                    mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                }, throwable -> {
                    mBinding.clytLoading.setVisibility(View.GONE);
                    setEditMode(false);
                    mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                    mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                }));
    }

    /**
     * Jumps to the last item without animation; on an empty list the position passed is -1.
     */
    private void scrollToBottom() {
        RecyclerView.LayoutManager myLayoutManager = mBinding.rvContent.getLayoutManager();
        if (myLayoutManager != null) {
            myLayoutManager.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * @param fromLang    原始的语言
     * @param toLang      转换为的语言
     * @param orig        原始内容
     * @param trans       转换后的内容
     * @param isLeft2Righ true：布局在左边
     */
    private void addTransResult(Language fromLang, Language toLang, String orig, String trans, boolean isLeft2Righ) {
        // Stamps the record with the current time and category, marks the mode, saves it, appends
        // it, hides the empty tip, and scrolls smoothly to the new last row.
        TransResultBean result = new TransResultBean(
                System.currentTimeMillis(), fromLang, toLang,
                orig, trans, isLeft2Righ, category);
        log("addTransResult " + result);
        // Set before save() so the stored record carries the mode, which a row tap later uses to
        // replay speech the same way.
        result.offline = mBinding.tvOffline.isSelected();
        result.save();
        results.add(result);
        if (results.size() > 0 && mBinding.tvTip.getVisibility() == View.VISIBLE) {
            mBinding.tvTip.setVisibility(View.GONE);
        }
        adapter.notifyItemInserted(results.size() - 1);
        mBinding.rvContent.smoothScrollToPosition(results.size() - 1);
        mBinding.ivTitleLeftBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
        mBinding.ivTitleRightBtn.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Serves captures from both the record buttons and the device keys.
     */
    private final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(EngError engError, int ret, SttResult sttResult,
                                      TransResult transResult, TtsResult ttsResult,
                                      OcrResult ocrResult, Object... extra) {
            // A reported error is shown as a toast unless it is ERR_STOP_ALL or comes with ret
            // 30040, and those two return with nothing shown; every other error still goes on to
            // the result-code checks below.
            if (!EngError.ERR_NONE.equals(engError)) {
                if (EngError.ERR_STOP_ALL.equals(engError) || ret == 30040) {
                    return;
                }
                ToastUtils.showToast(MApp.get(), engError.errorMsgRes);
            }
            // The display side follows the source language: with Chinese on the left and English
            // on the right, a Chinese utterance lands in the left layout and an English one in the
            // right. For volume updates the value is shifted left by one bit, so 30 becomes 60 on
            // the wave line.
            if (ret == 20020) {
                // startVoiceTranslate 的翻译结果回调
                addTransResult(transResult.langOrig, transResult.langTrans, transResult.orig,
                        transResult.result, transResult.langOrig.equals(origLanguage));
            } else if (ret == 10030) {
                // 语音流音量
                mBinding.waveLineView.setVolume(sttResult.volume << 1);
            }
        }
    };

    /**
     * Needs a non-empty list, an activity, and a root directory that exists or can be created. The
     * suggested name is the title without spaces, an underscore and the counter, so a title "Voice
     * Trans" with counter 3 gives "VoiceTrans_3".
     */
    private void saveTranscript() {
        if (results.size() <= 0 || getActivity() == null) {
            return;
        }
        File rootDir = VoiceTransUtils.getRootDir(MApp.get());
        if (!rootDir.exists() && !rootDir.mkdirs()) {
            return;
        }
        String title = MApp.get().getString(R.string.activity_main_voice_trans);
        String rawFileName = title.replaceAll(" ", "") + "_"
                + SPUtils.getInt(MApp.get(), fileNameCountKey, 1);
        new SimpleEditDialog(getActivity()).setMessage(R.string.common_save)
                .setContentText(rawFileName)
                .setHintText(R.string.common_edt_input_file_name_hint)
                .setNegativeButton(R.string.common_cancel, (v, d) -> v.dismiss())
                .setPositiveButton(R.string.common_confirm, (v, text) -> {
                    // Input is trimmed and dashes become underscores, so " my-log " becomes
                    // "my_log"; an empty result keeps the dialog open and shows a hint.
                    String titleText = text.trim().replaceAll("-", "_");
                    if (TextUtils.isEmpty(titleText)) {
                        ToastUtils.showToast(getContext(), R.string.common_edt_input_file_name_hint);
                        return;
                    }
                    final File target = VoiceTransUtils.getVoiceTransFile(MApp.get(),
                            System.currentTimeMillis(),
                            titleText);
                    log("handleSave target file : " + target.getPath());
                    // A target that cannot be created keeps the dialog open and shows an
                    // illegal-name hint.
                    if (!FileUtils.isFileCreatable(target)) {
                        log("handleSave create file failed");
                        ToastUtils.showToast(getContext(), R.string.common_edt_input_file_name_illegal_hint);
                        return;
                    }
                    v.dismiss();
                    mBinding.clytLoading.setVisibility(View.VISIBLE);
                    final List<TransResultBean> snapshot = new ArrayList<>(results);
                    addDisposable(Single.<File>create(emitter -> {
                        // The write task reads a copy of the results list taken on the main thread.
                        try (FileOutputStream out = new FileOutputStream(target)) {
                            // Encoded with the platform default charset, which is UTF-8 on
                            // Android.
                            out.write(VoiceTransUtils.formatResults(MApp.get(), snapshot).getBytes());
                        }
                        emitter.onSuccess(target);
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(file -> {
                                log("handleSave save success");
                                mBinding.clytLoading.setVisibility(View.GONE);
                                // The counter goes up only after a successful write, so a failed
                                // save suggests the same name next time.
                                int count = SPUtils.getInt(MApp.get(), fileNameCountKey, 1);
                                SPUtils.putInt(MApp.get(), fileNameCountKey, ++count);
                                ToastUtils.showToast(BaseApp.getContext(), R.string.common_save_success);
                                shareFile(file);
                            }, throwable -> {
                                log("handleSave save file failed : " + LogUtils.getCause(throwable));
                                mBinding.clytLoading.setVisibility(View.GONE);
                                ToastUtils.showErrorToast(BaseApp.getContext(), R.string.common_save_fail);
                            }));
                }).show();
    }

    /**
     * Shares through a FileProvider whose authority is the package name plus ".fileprovider",
     * which the manifest has to declare. If starting the chooser throws, it is tried once more
     * with a mailto data URI, and an exception from that second try is not caught.
     */
    private void shareFile(File result) {
        String provider = MApp.get().getPackageName() + ".fileprovider";
        Uri uri = FileProvider.getUriForFile(MApp.get(), provider, result);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/octet-stream");
        try {
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "VoiceTrans_" + mBinding.tvTitle.getText()));
        } catch (Exception e) {
            shareIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "VoiceTrans_" + mBinding.tvTitle.getText()));
        }
    }

    /**
     * Swaps the title icons between select-all/delete and save/clear-all. Leaving edit mode clears
     * the selection and redraws every row so the check marks disappear.
     */
    private void setEditMode(boolean isEditMode) {
        editMode = isEditMode;
        mBinding.ivTitleLeftBtn.setImageResource(isEditMode ? R.mipmap.record_history_select_all : R.mipmap.common_save);
        mBinding.ivTitleRightBtn.setImageResource(isEditMode ? R.mipmap.delete : R.mipmap.common_clear_all);
        if (!editMode) {
            selectedResults.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Press-and-hold recording on the two side buttons. Without a connected device, a press shows
     * a dialog and returns false; because ACTION_DOWN was not consumed, the rest of that gesture
     * is not delivered here. The same applies when the voice translation feature is missing.
     */
    private final View.OnTouchListener micTouchListener = (view, event) -> {
        if (!MApp.getDeviceDelegate().isDeviceConnected() &&
                MotionEvent.ACTION_DOWN == event.getAction()) {
            showDeviceNotConnectedDialog();

            return false;
        }
        if (!hasFeature(FeatureKeys.VOICE_TRANS) &&
                MotionEvent.ACTION_DOWN == event.getAction()) {
            return false;
        }
        // The left button translates origLanguage into transLanguage, and the right button
        // translates the other way.
        boolean left2Right = mBinding.vRecordL == view;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean offline = mBinding.tvOffline.isSelected();
                // Uses the same gating as device keys. Failures still consume the press, so the
                // release of that gesture still reaches the branch below.
                if (offline) {
                    // 离线
                    if (!checkSubscription() || !checkOfflinePackages()) {
                        return true;
                    }
                } else if (!NetworkState.from(MApp.get()).isConnected()) {
                    // 在线
                    ToastUtils.showToast(MApp.get(), R.string.common_error_network);
                    return true;
                }
                final Language[] fromLangs = new Language[]{left2Right ? origLanguage : transLanguage};
                Language toLang = left2Right ? transLanguage : origLanguage;
                mBinding.clVoice.setVisibility(View.VISIBLE);
                mBinding.waveLineView.setVisibility(View.VISIBLE);
                startWaveAnim();
                view.setPressed(true);
                Translator.from(MApp.get()).
                        startVoiceTranslate(KbCredentialProvider.get(), fromLangs, toLang,
                                offline, true, true,
                                TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts
                                        .getTtsGender(getContext())),
                                null, translateCallback, SttEngine.Mode.HUMAN_CONTROL);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is handled like release, so capture ends whenever the gesture is taken
                // away; performClick keeps click and accessibility handling tied to the touch.
                mBinding.vMic.setVisibility(View.GONE);
                mBinding.clVoice.setVisibility(View.GONE);
                mBinding.waveLineView.setVisibility(View.GONE);
                stopWaveAnim();
                view.setPressed(false);
                view.performClick();
                Translator.from(MApp.get()).stopListening();
                return true;
        }
        return true;
    };

    /**
     * Checks run in order: context, connected device, fetched subscription, usable subscription;
     * the first failure shows its prompt and returns false. While subscriptions is null, the
     * message depends on whether the device is already logged in, and an unusable subscription
     * offers the recharge page, whose return onActivityResult handles.
     */
    private boolean checkSubscription() {
        if (getContext() == null) return false;
        if (!MApp.getDeviceDelegate().isDeviceConnected()) {
            ToastUtils.showToast(MApp.get(), R.string.common_device_not_connected);
            return false;
        }
        if (subscriptions == null) {
            ToastUtils.showToast(MApp.get(), LoginManager.getInstance().isDeviceLoggedIn("kb")
                    ? R.string.common_waiting_for_getting_device_info
                    : R.string.common_waiting_for_login);
            return false;
        }
        if (!subscriptions.isUsable()) {
            new SimpleMsgDialog(getContext()).setMessage(R.string.common_offline_subscription_timeout_need_recharge)
                    .setNegativeButton(R.string.common_cancel, (v, d) -> v.dismiss())
                    .setPositiveButton(R.string.common_confirm, (v, d) -> {
                        SubscriptionRechargeActivity.startFromFragment(this, requestCodeSubscribe,
                                DataManager.SubscriptionType.OFFLINE.category);
                        v.dismiss();
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Collects the languages whose offline package is missing, joined as "Source & Target" when
     * both are missing, and shows them with a prompt leading to the offline manager. Returns true
     * only when both packages are present.
     */
    private boolean checkOfflinePackages() {
        if (getContext() == null) return false;
        String langs = null;
        if (!OfflineManager.from(MApp.get()).isDownloaded(
                origLanguage)) {
            langs = getString(origLanguage.resIdDesc);
        }
        if (!OfflineManager.from(MApp.get()).isDownloaded(
                transLanguage)) {
            if (langs == null) {
                langs = getString(transLanguage.resIdDesc);
            } else {
                langs += " & " + getString(transLanguage.resIdDesc);
            }
        }
        if (langs == null) return true;
        new SimpleMsgDialog(getContext()).setMessage(langs + "\n" + getString(R.string.common_offline_package_download_first))
                .setNegativeButton(R.string.common_cancel, (v, d) -> v.dismiss())
                .setPositiveButton(R.string.common_confirm, (v, d) -> {
                    OfflineManagerActivity.startSelf(getContext());
                    v.dismiss();
                }).show();
        return false;
    }
}
