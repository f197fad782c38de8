/*
 * Drives the card's cross-app translation screen: a source text box, a language bar and switches
 * whose values persist in DeviceConsts.BltTransConsts. Text reaches the box from the clipboard on
 * resume, from typing, or from device speech through translateCallback. Translator.startAutoTrans
 * results are shown as result, line break, then original in parentheses, and are kept in one
 * TransResultBean for replay through TTS. Selecting the fragment registers the device callback,
 * the CardStatusListener and the settings receiver; deselection or release removes them and sends
 * the cross-app close command. Cross-app, float and auto-translate switches wait on permissions,
 * connection or a confirm dialog before the stored value changes.
 */
package link.zhidou.free.talk.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.FeatureKeys;
import common.FragmentCallListener;
import common.ToastUtils;

import java.util.ArrayList;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ble.CardRecorderCommand;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.databinding.FragmentCardCrossAppBinding;
import link.zhidou.free.talk.ui.activity.CameraTransActivity;
import link.zhidou.free.talk.ui.activity.CardCrossAppActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsEngine;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.arrays.ArrayUtil;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

/**
 * Acts as its own click and switch listener: initView wires every switch to onCheckedChanged and
 * every action view to onClick, and both dispatch by comparing the source view.
 */
public class HomeCardCrossAppFragment extends BaseHomeFragment<FragmentCardCrossAppBinding> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String ACTION_DISPLAY_LOCALE_CHANGED = "link.zhidou.tt.ui.fragment.HomeBltTransFragment.ACTION_DISPLAY_LOCALE_CHANGED";
    /**
     * Request code matched in onActivityResult for the overlay settings screen opened by
     * applyFloatEnabled.
     */
    private final int OVERLAY_PERMISSION_REQUEST_CODE = 0x0FF1;
    private SysLocale sysLocale;

    private Language origLanguage;
    private Language transLanguage;
    /**
     * Request code for LanguageSelectActivity, whose result carries both languages as serializable
     * extras.
     */
    private final int LANGUAGE_SELECT_REQUEST_CODE = 0x00F1;
    private final int micHideMessage = 1;
    /**
     * Built without an explicit Looper, so it handles messages on the thread that creates the
     * fragment. CardStatusListener schedules and cancels message 1 here to time the mic hint, and
     * every message is reported as handled.
     */
    final Handler hideMicHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == micHideMessage) {
                mBinding.vEdtInnerMic.setVisibility(View.GONE);
            }
            return true;
        }
    });
    /**
     * Holds this fragment so card events can reach mBinding through bindingOf; it is added and
     * removed with selection.
     */
    private final CardManager.OnCardStatusChangedListener cardStatusListener = new CardStatusListener(this);
    /**
     * Last result, used for TTS replay and for the repeat check in onClick; it is created on the
     * first save and refreshed in place after that.
     */
    private TransResultBean transResult;
    /**
     * Registered with the device delegate only while the fragment is selected.
     */
    private final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(EngError e, int status, SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult, Object... args) {
            // With translation off, the recognised text is stored as both original and translation
            // in the source language, so the horn speaks it unchanged.
            if (status == 10050 && !DeviceConsts.BltTransConsts.isEnableTrans(MApp.get())) {
                String origText = sttResult.result;
                /* 语音翻译关闭：直接显示语音识别结果 @{ */
                saveTransResult(origLanguage, origLanguage, origText, origText, true);
                return;
                /* @} */
            }
            // Unlike the paste and manual paths, this result is only stored and is not written
            // into the source box.
            if (status == 20020) {
                /* 语音翻译：显示翻译结果 @{ */
                saveTransResult(origLanguage, transLanguage, transResult.orig, transResult.result, true);
                /* @} */
            }
        }

    };
    /**
     * Mirrors the selection state for static readers; initView and release reset it to false.
     */
    public static boolean isSelected;

    /**
     * Gives CardStatusListener access to the binding, which that class checks for null before
     * posting work.
     */
    static FragmentCardCrossAppBinding bindingOf(HomeCardCrossAppFragment fragment) {
        return fragment.mBinding;
    }

    static void refreshFloatSetting(HomeCardCrossAppFragment fragment) {
        fragment.refreshFloatState();
    }

    /**
     * Reads both languages from PolicyManager, and the target falls back to the source when unset.
     * When the target has no TTS, the TTS setting is stored off and the TTS switch and horn are
     * disabled; a toast appears only while the fragment is selected. Otherwise the horn follows
     * the TTS switch.
     */
    public void refreshLanguages() {
        origLanguage = PolicyManager.from(MApp.get()).getCustomLanguage("PREF_BLT_ORIG_LANG");
        transLanguage = PolicyManager.from(MApp.get()).getCustomLanguage("PREF_BLT_TRANS_LANG", origLanguage);
        mBinding.vLangActionBar.setLeftText(origLanguage.resIdDesc);
        mBinding.vLangActionBar.setRightText(transLanguage.resIdDesc);
        if (!PolicyManager.isTtsSupported(transLanguage)) {
            if (mIsSelected) {
                ToastUtils.showTextToast(MApp.get(), MApp.get().getResources().getString(transLanguage.resIdDesc) + " " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes));
            }
            DeviceConsts.BltTransConsts.setEnableTts(MApp.get(), false);
            mBinding.swTts.setEnabled(false);
            mBinding.ivEdtInnerHorn.setEnabled(false);
        } else {
            mBinding.swTts.setEnabled(true);
            mBinding.ivEdtInnerHorn.setEnabled(mBinding.swTts.isChecked());
        }
    }

    /**
     * Keeps one bean for the fragment's lifetime; only the first call stamps
     * System.currentTimeMillis as its time.
     */
    private void saveTransResult(Language orig, Language trans, String origText, String transText, boolean isAuto) {
        if (transResult == null) {
            transResult = new TransResultBean(System.currentTimeMillis(), orig, trans, origText, transText, isAuto);
        } else {
            transResult.refresh(orig, trans, origText, transText, isAuto);
        }
    }
    /**
     * Re-applies the stored float setting, which can reopen the overlay permission dialog if
     * permission was withdrawn.
     */
    private void refreshFloatState() {
        applyFloatEnabled(DeviceConsts.BltTransConsts.isEnableShowFloat(MApp.get()));
    }

    /**
     * Enabling without overlay permission writes nothing yet. OK opens the system overlay settings
     * and onActivityResult stores the value; Cancel unchecks swShowFloat, which comes back here
     * with false. Turning the float on also turns picture-in-picture off, keeping the two
     * exclusive.
     */
    private void applyFloatEnabled(boolean enabled) {
        // check permission
        if (enabled && !Settings.canDrawOverlays(MApp.get())) {
            new SimpleMsgDialog(requireActivity()).setMessage(R.string.common_float_permission_needed).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + MApp.get().getPackageName())), OVERLAY_PERMISSION_REQUEST_CODE);
                dialog.dismiss();
            }).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                this.mBinding.swShowFloat.setChecked(false);
                dialog.dismiss();
            }).show();
        } else {
            DeviceConsts.BltTransConsts.setEnableShowFloat(MApp.get(), enabled);
            if (enabled)  {
                DeviceConsts.BltTransConsts.setEnableShowPip(MApp.get(), false);
            }
        }
    }

    /**
     * Runs once per process through the static firstOpen flag. The first call that has a context
     * and a clipboard discards a non-empty primary clip and returns true, so text copied before
     * the app opened is not translated. A null context or clipboard returns false and leaves
     * firstOpen set for the next try.
     */
    private boolean handleFirstOpenClipboard() {
        if (getContext() == null) return false;
        if (firstOpen) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return false;
            }
            ClipData clipData = clipboard.getPrimaryClip();
            String clipText = null;
            if (clipData != null) {
                clipText = "";
                int itemCount = clipData.getItemCount();
                if (itemCount > 0) {
                    CharSequence text = clipData.getItemAt(0).coerceToText(getContext());
                    clipText = clipText + text;
                }
            }
            firstOpen = false;
            // Only a non-empty clip is overwritten; an empty or missing clip still counts as the
            // first open.
            if (!TextUtils.isEmpty(clipText)) {
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            }
            log("HomeBltTransFragment first open clear ClipBoard");
            return true;
        }
        return false;
    }

    /**
     * Checks the connection first. With no valid stored result, the box's text is stored as both
     * original and translation in the source language and spoken as is; an empty box speaks
     * nothing.
     */
    private void speakTransResult() {
        if (!checkDeviceConnection()) {
            return;
        }
        if (transResult == null || !transResult.isValid()) {
            if (mBinding.edtSource.getText() != null && !TextUtils.isEmpty(mBinding.edtSource.getText())) {
                saveTransResult(origLanguage, origLanguage, mBinding.edtSource.getText().toString(), mBinding.edtSource.getText().toString(), true);
            } else {
                return;
            }
        }
        // Speaks transText in the stored target language with the gender from the TTS setting.
        Translator.from(BaseApp.getContext()).startTts(KbCredentialProvider.get(), transResult.transLanguage(), false, transResult.transText, TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts.getTtsGender(MApp.get())), null);
    }

    /**
     * Static, so it keeps its value across fragment instances in the same process;
     * handleFirstOpenClipboard clears it.
     */
    static boolean firstOpen = true;
    private void transClipboard() {
        // Posted to the text box so the clipboard read runs on the UI thread after pending view
        // work. It stops if the fragment has lost its context or activity by then.
        mBinding.edtSource.post(() -> {
            Context context = this.getContext();
            if (context == null) return;
            if (this.getActivity() == null) return;
            if (handleFirstOpenClipboard()) return;
            ClipboardManager clipboard = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            if (!clipboard.hasPrimaryClip()) {
                return;
            }
            ClipData clipData = clipboard.getPrimaryClip();
            ClipDescription clipDescription = clipboard.getPrimaryClipDescription();
            log("HomeBltTransFragment.transClip clipDataCount=" + ((clipData == null) ? 0 : clipData.getItemCount()) + ", clipData[0]=" + (((clipData != null && clipData.getItemCount() > 0)) ? clipData.getItemAt(0).coerceToText(this.getContext()) : "") + ", clipDescription.label=" + ((clipDescription == null) ? "" : clipDescription.getLabel()));
            if (clipData == null || clipDescription == null) {
                return;
            }
            // Clips labelled FreeTalkTranslation were written by this fragment, either by the copy
            // button or by the re-label below, so the same content is not translated twice.
            String label = clipDescription.getLabel() + "";
            if (label.equals("FreeTalkTranslation")) {
                log("clipData is from Self");
                return;
            }
            String clipText = "";
            int itemCount = clipData.getItemCount();
            if (itemCount > 0) {
                CharSequence text = clipData.getItemAt(0).coerceToText(this.getContext());
                clipText = clipText + text;
            }
            // Flattens the text. For example, "a<tab><tab>b<CR><LF>c<two spaces>d" becomes "a b .c
            // d": tabs and carriage returns turn into spaces, line feeds into a dot, and runs of
            // spaces collapse before the trim.
            clipText = clipText.replaceAll("\t+", " ");
            clipText = clipText.replaceAll("\r+", " ");
            clipText = clipText.replaceAll("\n+", ".");
            clipText = clipText.replaceAll(" {2,}", " ");
            clipText = clipText.trim();
            if (TextUtils.isEmpty(clipText)) {
                log("clipData is empty");
                return;
            }
            log("start trans clip content : " + clipText);
            if (!TextUtils.isEmpty(clipText)) {
                // Re-labels the cleaned text so the next resume sees this fragment's label and
                // skips it.
                clipboard.setPrimaryClip(ClipData.newPlainText("FreeTalkTranslation", clipText));
            }
            // Text holding this link prefix stops here, after the re-label, so it is neither shown
            // nor translated.
            if (clipText.contains("https://share.example")) {
                return;
            }
            // With translation off the full cleaned text is shown; the 500-character cap below
            // applies only to translation.
            if (!DeviceConsts.BltTransConsts.isEnableTrans(MApp.get())) {
                mBinding.edtSource.setText(clipText);
                return;
            }
            if (clipText.length() > 500) {
                clipText = clipText.substring(0, 500);
            }
            String finalClipText = clipText;
            mBinding.edtSource.setText(finalClipText);

            // Inside the callback, transResult is the lambda's TransResult parameter, not the
            // field. On status 20020 the box shows the result followed by the original in
            // parentheses, the same format onClick compares against.
            Translator.from(MApp.get()).startAutoTrans(KbCredentialProvider.get(), new Language[]{origLanguage, transLanguage}, false, DeviceConsts.BltTransConsts.isEnableTts(MApp.get()), finalClipText, TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts.getTtsGender(MApp.get())), (Translator.OnTranslateCallback) (e, status, sttResult, transResult, ttsResult, ocrResult, args) -> {
                if (status == 20020) {
                    String result = transResult.result + " \n(" + transResult.orig + ") ";
                    mBinding.edtSource.setText(result);
                    /* 粘贴翻译 @{ */
                    saveTransResult(origLanguage, transLanguage, transResult.orig, transResult.result, true);
                    /* @} */
                }
            });

            // The host activity must implement FragmentCallListener, or this cast throws.
            if (this.getActivity() != null) {
                ((FragmentCallListener) this.getActivity()).onFragmentCall(2, null);
            }
        });
    }

    @Override
    public void initView(View rootView) {
        isSelected = false;


        // Enforces the rule that show-translation-only can be on only while translation is on.
        if (!DeviceConsts.BltTransConsts.isEnableTrans(MApp.get()) && DeviceConsts.BltTransConsts.isEnableShowTransOnly(MApp.get())) {
            DeviceConsts.BltTransConsts.setEnableShowTransOnly(MApp.get(), false);
        }
        // Switch states are restored before the listeners are attached below, so restoring them
        // does not run onCheckedChanged or its dialogs.
        mBinding.swTrans.setChecked(DeviceConsts.BltTransConsts.isEnableTrans(MApp.get()));
        mBinding.swShowTransOnly.setChecked(DeviceConsts.BltTransConsts.isEnableShowTransOnly(MApp.get()));
        mBinding.swShowTransOnly.setVisibility(DeviceConsts.BltTransConsts.isEnableTrans(MApp.get()) ? View.VISIBLE : View.GONE);
        mBinding.swTts.setChecked(DeviceConsts.BltTransConsts.isEnableTts(MApp.get()));
        mBinding.swShowFloat.setChecked(DeviceConsts.BltTransConsts.isEnableShowFloat(MApp.get()));
        mBinding.swAutoTrans.setChecked(DeviceConsts.BltTransConsts.isEnableAutoTrans(MApp.get()));
        mBinding.ivEdtInnerHorn.setEnabled(mBinding.swTts.isChecked());
        mBinding.ivEdtInnerTrans.setEnabled(mBinding.swTrans.isChecked());
        mBinding.edtSource.requestFocus();

        mBinding.swTrans.setOnCheckedChangeListener(this);
        mBinding.swShowTransOnly.setOnCheckedChangeListener(this);
        mBinding.swTts.setOnCheckedChangeListener(this);
        mBinding.swShowFloat.setOnCheckedChangeListener(this);
        mBinding.swAutoTrans.setOnCheckedChangeListener(this);
        mBinding.swEnableCrossApp.setOnCheckedChangeListener(this);

        mBinding.vLangActionBar.setOnLeftClickListener(this);
        mBinding.vLangActionBar.setOnRightClickListener(this);
        mBinding.vLangActionBar.setOnExchangeClickListener(this);

        mBinding.ivEdtInnerHorn.setOnClickListener(this);
        mBinding.ivEdtInnerDel.setOnClickListener(this);
        mBinding.ivEdtInnerTrans.setOnClickListener(this);
        mBinding.ivEdtInnerCopy.setOnClickListener(this);
        mBinding.ivEdtInnerCamera.setOnClickListener(this);
        // 初始化源语言和目标语言
        refreshLanguages();

        // Opens cross-app on the card at view creation only when hosted in CardCrossAppActivity
        // and both permission groups are already granted.
        if (getActivity() instanceof CardCrossAppActivity && this.hasPermissions(ArrayUtil.combineList(new String[][]{FeatureKeys.BASE_KEYS, FeatureKeys.CROSS_APP_KEYS}))) {
            CardManager.getInstance().sendCmd(CardRecorderCommand.cmdCrossAppOpen());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less language result changes nothing. On success both languages are
        // stored and the bar refreshed. The delete button is then clicked to clear the box and the
        // stored result and to stop any running translation.
        if (requestCode == LANGUAGE_SELECT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_ORIG_LANG", (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_TRANS_LANG", (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
            refreshLanguages();
            mBinding.ivEdtInnerDel.performClick();
        } else if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Settings.canDrawOverlays(MApp.get())) {
                DeviceConsts.BltTransConsts.setEnableShowFloat(MApp.get(), true);
                refreshFloatState();
            } else {
                this.mBinding.swShowFloat.setChecked(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning translation off also stores show-translation-only as off, unchecks it and hides
        // that switch.
        if (mBinding.swTrans == buttonView) {
            DeviceConsts.BltTransConsts.setEnableTrans(MApp.get(), isChecked);
            if (!isChecked) {
                DeviceConsts.BltTransConsts.setEnableShowTransOnly(MApp.get(), false);
                mBinding.swShowTransOnly.setChecked(false);
            }
            mBinding.swShowTransOnly.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            mBinding.ivEdtInnerTrans.setEnabled(isChecked);
        } else if (mBinding.swShowTransOnly == buttonView) {
            DeviceConsts.BltTransConsts.setEnableShowTransOnly(MApp.get(), isChecked);
        } else if (mBinding.swShowFloat == buttonView) {
            applyFloatEnabled(isChecked);
        } else if (mBinding.swTts == buttonView) {
            DeviceConsts.BltTransConsts.setEnableTts(MApp.get(), isChecked);
            mBinding.ivEdtInnerHorn.setEnabled(isChecked);
        } else if (mBinding.swAutoTrans == buttonView) {
            if (getActivity() == null) {
                return;
            }
            // The stored value changes only after the user chooses. Confirm stores true. Cancel
            // unchecks the switch, which comes back into this method with false and stores false
            // again.
            if (isChecked) {
                new SimpleMsgDialog(getActivity())
                        .setMessage(String.format(Locale.getDefault(), "%s\n\n%s", getString(R.string.kind_reminder), getString(R.string.common_auto_trans_tip)))
                        .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                            mBinding.swAutoTrans.setChecked(false);
                            DeviceConsts.BltTransConsts.setEnableAutoTrans(MApp.get(), false);
                            dialog.dismiss();
                        }).setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                            DeviceConsts.BltTransConsts.setEnableAutoTrans(MApp.get(), true);
                            dialog.dismiss();
                        }).show();
            } else {
                DeviceConsts.BltTransConsts.setEnableAutoTrans(MApp.get(), false);
            }
        } else if (mBinding.swEnableCrossApp == buttonView) {
            // Every path that leaves the switch off clears MApp.huaweiForeground and sends the
            // close command only if the card reports cross-app open.
            if (!isChecked) {
                // 关闭互传辅助
                MApp.huaweiForeground = false;
                if (CardManager.getInstance().status.crossAppOpen) {
                    CardManager.getInstance().sendCmd(CardRecorderCommand.cmdCrossAppClose());
                }
            } else if (checkPermissions(FeatureKeys.CROSS_APP_KEYS)) {
                if (!checkPermissions(FeatureKeys.BASE_KEYS) || !checkDeviceConnection()) {
                    // 关闭互传辅助
                    MApp.huaweiForeground = false;
                    mBinding.swEnableCrossApp.setChecked(false);
                    if (CardManager.getInstance().status.crossAppOpen) {
                        CardManager.getInstance().sendCmd(CardRecorderCommand.cmdCrossAppClose());
                    }
                } else {
                    // 打开互传辅助
                    if (DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get())) {
                        // When the translator channel check passes, a confirm dialog comes first.
                        // On confirm, foreground() runs before the open command, and the command
                        // is skipped if the card already reports cross-app open.
                        new SimpleMsgDialog(getActivity()).setMessage(R.string.huawei_cross_app_dialog_prompt)
                                .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                                    dialog.dismiss();
                                    // 关闭互传辅助
                                    MApp.huaweiForeground = false;
                                    mBinding.swEnableCrossApp.setChecked(false);
                                    if (CardManager.getInstance().status.crossAppOpen) {
                                        CardManager.getInstance().sendCmd(CardRecorderCommand.cmdCrossAppClose());
                                    }
                                })
                                .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                                    dialog.dismiss();
                                    MApp.huaweiForeground = true;
                                    MApp.getDeviceDelegate().foreground();
                                    if (CardManager.getInstance().status.crossAppOpen) {
                                        return;
                                    }
                                    // 打开互传辅助
                                    CardManager.getInstance().sendCmd(CardRecorderCommand.cmdCrossAppOpen());
                                }).show();
                    } else if (!CardManager.getInstance().status.crossAppOpen) {
                        CardManager.getInstance().sendCmd(CardRecorderCommand.cmdCrossAppOpen());
                        MApp.getDeviceDelegate().foreground();
                    }
                }
            } else {
                // 关闭互传辅助
                MApp.huaweiForeground = false;
                mBinding.swEnableCrossApp.setChecked(false);
                if (CardManager.getInstance().status.crossAppOpen) {
                    CardManager.getInstance().sendCmd(CardRecorderCommand.cmdCrossAppClose());
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Both language slots get the same list for source and target; the index passed is 0 for
        // the left slot and 1 for the right.
        if (mBinding.vLangActionBar.mBinding.flytLeft == v || mBinding.vLangActionBar.mBinding.flytRight == v) {
            ArrayList<Language> supportedVoiceLanguages = new ArrayList<>();
            String privacy_policy_channel = LoginManager.getInstance().getCachedDeviceTokenChannel();
            // The UG channel gets a fixed list of four languages; other channels get the policy's
            // voice languages with ug_CN removed.
            if (DeviceConsts.CHANNEL_UG.equals(privacy_policy_channel)) {
                supportedVoiceLanguages.add(Language.zh_CN);
                supportedVoiceLanguages.add(Language.ug_CN);
                supportedVoiceLanguages.add(Language.kk_KZ);
                supportedVoiceLanguages.add(Language.en_US);
            } else {
                supportedVoiceLanguages.addAll(PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages());
                supportedVoiceLanguages.remove(Language.ug_CN);
            }
            LanguageSelectActivity.startForResult(this, LANGUAGE_SELECT_REQUEST_CODE, mBinding.vLangActionBar.mBinding.flytLeft == v ? 0 : 1, origLanguage, transLanguage, supportedVoiceLanguages, supportedVoiceLanguages, DeviceConsts.BltTransConsts.isEnableAutoTrans(MApp.get()));
        } else if (mBinding.vLangActionBar.mBinding.flytExchange == v) {
            // Swaps the pair by writing each stored language into the other key, then re-reads
            // both.
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_ORIG_LANG", transLanguage);
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_TRANS_LANG", origLanguage);
            refreshLanguages();
        } else if (mBinding.ivEdtInnerHorn == v) {
            if (DeviceConsts.BltTransConsts.isEnableTts(MApp.get())) {
                if (checkDeviceConnection()) {
                    speakTransResult();
                }
            }
        } else if (mBinding.ivEdtInnerDel == v) {
            mBinding.edtSource.setText("");
            if (transResult != null) {
                transResult.reset();
            }
            Translator.from(MApp.get()).stopAll();
        } else if (mBinding.ivEdtInnerTrans == v) {
            if (checkDeviceConnection() && !TextUtils.isEmpty(mBinding.edtSource.getText())) {
                if (!NetworkState.from(MApp.get()).isConnected()) {
                    ToastUtils.showToast(MApp.get(), R.string.common_error_network);
                    return;
                }
                String origText = mBinding.edtSource.getText().toString();
                if (transResult != null && origText.equals(transResult.transText + " \n(" + transResult.origText + ") ")) {
                    // do nothing
                } else {
                    origText = origText.replaceAll("\t+", " ");
                    origText = origText.replaceAll("\r+", " ");
                    origText = origText.replaceAll("\n+", ".");
                    origText = origText.replaceAll(" {2,}", " ");
                    origText = origText.trim();
                    String finalOrigText = origText;
                    Translator.from(MApp.get()).startAutoTrans(KbCredentialProvider.get(), new Language[]{origLanguage, transLanguage}, false, DeviceConsts.BltTransConsts.isEnableTts(MApp.get()), finalOrigText, TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts.getTtsGender(MApp.get())), (Translator.OnTranslateCallback) (e, status, sttResult, transResult, ttsResult, ocrResult, args) -> {
                        if (status == 20020) {
                            String result = transResult.result + " \n(" + transResult.orig + ") ";
                            mBinding.edtSource.setText(result);
                            /* 手动翻译 @{ */
                            saveTransResult(origLanguage, transLanguage, transResult.orig, transResult.result, true);
                            /* @} */
                        }
                    });
                }
            }
        } else if (mBinding.ivEdtInnerCamera == v) {
            if (checkDeviceConnection()) {
                CameraTransActivity.startSelf(requireContext());
            }
        } else if (mBinding.ivEdtInnerCopy == v) {
            // Copies under the FreeTalkTranslation label so that transClipboard ignores this clip
            // on the next resume.
            if (TextUtils.isEmpty(mBinding.edtSource.getText())) {
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) BaseApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("FreeTalkTranslation", this.mBinding.edtSource.getText());
            clipboard.setPrimaryClip(clipData);
            ToastUtils.showToast(BaseApp.getContext(), R.string.copy_success);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a connected card pulls the clipboard into the box; otherwise the first-open
        // clearing still runs so earlier clipboard text is dropped.
        if (CardManager.getInstance().isCardConnected()) {
            transClipboard();
        } else {
            mBinding.edtSource.post(this::handleFirstOpenClipboard);
        }
        mBinding.edtSource.requestFocus();
    }

    @Override
    public void onSelectStateChanged(boolean selected) {
        super.onSelectStateChanged(selected);
        isSelected = selected;

        // settingsReceiver.onReceive is called directly with a null intent, which it ignores, so
        // the switches match the stored settings before any broadcast arrives.
        if (selected) {
            MApp.getDeviceDelegate().registerDeviceTransCallback(translateCallback);
            CardManager.getInstance().addListener(cardStatusListener);
            settingsReceiver.onReceive(MApp.get(), null);
            ReceiverCompat.registerReceiver(MApp.get(), this.settingsReceiver, "ACTION_BLT_TRANS_SETTINGS");
            mBinding.swShowFloat.setChecked(DeviceConsts.BltTransConsts.isEnableShowFloat(MApp.get()));

        } else {
            // Deselection undoes the registrations, closes cross-app if the card reports it open,
            // and stops every running translation.
            CardManager.getInstance().removeListener(cardStatusListener);
            MApp.getDeviceDelegate().unRegisterDeviceTransCallback(translateCallback);
            ReceiverCompat.unregisterReceiver(MApp.get(), this.settingsReceiver);
            if (CardManager.getInstance().status.crossAppOpen) {
                CardManager.getInstance().sendCmd(CardRecorderCommand.cmdCrossAppClose());
            }
            Translator.from(MApp.get()).stopAll();
        }

        // Runs on both selection and deselection, so an enabled float without overlay permission
        // can open the permission dialog either way.
        refreshFloatState();
    }

    /**
     * Sends the close command without checking crossAppOpen, unlike the deselection path.
     */
    @Override
    public void release() {
        super.release();

        isSelected = false;
        CardManager.getInstance().removeListener(cardStatusListener);
        MApp.getDeviceDelegate().unRegisterDeviceTransCallback(translateCallback);
        CardManager.getInstance().sendCmd(CardRecorderCommand.cmdCrossAppClose());
    }

    /**
     * Copies every stored setting into its switch. The listeners are attached, so a switch whose
     * state changes runs onCheckedChanged, including the float and auto-translate dialogs when
     * those switches turn on.
     */
    private final BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mBinding.swTrans.setChecked(DeviceConsts.BltTransConsts.isEnableTrans(MApp.get()));
            mBinding.swShowTransOnly.setChecked(DeviceConsts.BltTransConsts.isEnableShowTransOnly(MApp.get()));
            mBinding.swShowTransOnly.setVisibility(DeviceConsts.BltTransConsts.isEnableTrans(MApp.get()) ? View.VISIBLE : View.GONE);
            mBinding.swTts.setChecked(DeviceConsts.BltTransConsts.isEnableTts(MApp.get()));
            mBinding.swShowFloat.setChecked(DeviceConsts.BltTransConsts.isEnableShowFloat(MApp.get()));
            mBinding.swAutoTrans.setChecked(DeviceConsts.BltTransConsts.isEnableAutoTrans(MApp.get()));
        }
    };

}
