/*
 * Runs the home tab of a Bluetooth key translator. The screen shows the device connection and
 * login state, picks the source and target languages, and drives a set of switches for
 * translation, text-to-speech, the floating window, picture-in-picture and auto translation. Every
 * switch value is persisted through DeviceConsts.BltTransConsts, and the language pair through
 * PolicyManager preferences that updateLanguageState reloads into origLanguage and transLanguage.
 * Typed text, clipboard text and device results pass through Translator, and saveTranslation keeps
 * the latest outcome in lastTransResult for speakTranslation. Device, login and settings callbacks
 * are registered only while the tab is selected, and the locale receiver is tied to the view's
 * lifetime.
 */
package home;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import common.FeatureKeys;
import common.FragmentCallListener;
import common.ToastUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.BasePipActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.ble.Cause;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.FragmentHomeBinding;
import link.zhidou.free.talk.ui.activity.CameraTransActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.free.talk.ui.activity.TeachingVideosActivity;
import link.zhidou.lcg.R;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsEngine;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleListDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

/**
 * One onClick and one onCheckedChanged handle every clickable view and switch on the screen,
 * dispatching by comparing the event's view against each binding field by identity.
 */
public class HomeBltTransFragment extends BaseHomeFragment<FragmentHomeBinding>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Action for the broadcast sent after the user switches the display locale;
     * localeChangedReceiver listens for it and reads the chosen locale from the "SysLocale" extra.
     */
    public static final String actionDisplayLocaleChanged = "link.zhidou.tt.ui.fragment.HomeBltTransFragment.ACTION_DISPLAY_LOCALE_CHANGED";
    /**
     * Captured once in initView from the JVM default locale; it backs the left locale button and
     * is the one locale the switchable locale must never equal.
     */
    public SysLocale systemLocale;

    /** Debug view that simulates the device key being pressed and released. */
    public static final class DebugKeyTouchListener implements View.OnTouchListener {
        /**
         * Zero means no press is in progress; ACTION_UP resets it to zero so the next ACTION_DOWN
         * starts a new press.
         */
        public long pressStartTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Sends the key-down broadcast only once per press, so a repeated ACTION_DOWN
                    // before the matching ACTION_UP is ignored.
                    if (pressStartTime == 0) {
                        pressStartTime = System.currentTimeMillis();
                        Intent intent = new Intent("link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_DOWN");
                        // Broadcast through the application context, so it does not depend on the
                        // touched view's lifetime.
                        BaseApp.getContext().sendBroadcast(intent);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A press shorter than 200 ms also counts as a click; for example, down at
                    // 1000 ms and up at 1150 ms gives 150 < 200, so performClick runs before the
                    // key-up broadcast.
                    if (System.currentTimeMillis() - pressStartTime < 200) {
                        v.performClick();
                    }
                    // The key-up broadcast is sent for every ACTION_UP, short tap or long hold, so
                    // each key-down sent earlier has a matching release.
                    Intent intent = new Intent("link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_UP");
                    BaseApp.getContext().sendBroadcast(intent);
                    pressStartTime = 0;
                    break;
                default:
                    break;
            }
            // Consuming every event stops the view's own click detection, which is why a short tap
            // is turned into a click by hand above.
            return true;
        }
    }

    /**
     * Reapplies the stored picture-in-picture flag through setPipEnabled, so the permission check
     * and the clearing of the float flag run again, not just the switch state.
     */
    private void applyPipSetting() {
        boolean enablePip = DeviceConsts.BltTransConsts.isEnableShowPip(MApp.get());
        setPipEnabled(enablePip);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {

        // Keeps the rule that "show translation only" can be on only while translation is on,
        // clearing a stale flag before the switches read it.
        if (!DeviceConsts.BltTransConsts.isEnableTrans(MApp.get())
                && DeviceConsts.BltTransConsts.isEnableShowTransOnly(MApp.get())) {
            DeviceConsts.BltTransConsts.setEnableShowTransOnly(MApp.get(), false);
        }

        // Paired with the unregister in onDestroyView, so the receiver lives exactly as long as
        // this view.
        ReceiverCompat.registerReceiver(getContext(), localeChangedReceiver, actionDisplayLocaleChanged);

        // The gender is stored as an enum constant name; valueOf needs an exact match and throws
        // IllegalArgumentException for any other string.
        mBinding.tvGender.setText(TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts.getTtsGender(MApp.get())) == TtsEngine.Gender.MALE ? R.string.common_pronounce_gender_male : R.string.common_pronounce_gender_female);

        // The simulated key button appears only in debug builds.
        mBinding.vRecord.setVisibility(DeviceInfos.isDebug() ? View.VISIBLE : View.GONE);

        // Switch states are set before any change listener is attached further down, so these
        // setChecked calls do not reach onCheckedChanged or rewrite preferences.
        mBinding.swTrans.setChecked(DeviceConsts.BltTransConsts.isEnableTrans(MApp.get()));
        mBinding.swShowTransOnly.setChecked(DeviceConsts.BltTransConsts.isEnableShowTransOnly(MApp.get()));
        mBinding.swShowTransOnly.setVisibility(DeviceConsts.BltTransConsts.isEnableTrans(MApp.get()) ? View.VISIBLE : View.GONE);
        mBinding.swTts.setChecked(DeviceConsts.BltTransConsts.isEnableTts(MApp.get()));
        mBinding.swShowFloat.setChecked(DeviceConsts.BltTransConsts.isEnableShowFloat(MApp.get()));
        mBinding.swAutoTrans.setChecked(DeviceConsts.BltTransConsts.isEnableAutoTrans(MApp.get()));
        mBinding.swShowPip.setChecked(DeviceConsts.BltTransConsts.isEnableShowPip(MApp.get()));
        // The speak and translate icons stay enabled only while their switches are on;
        // onCheckedChanged keeps them in step afterwards.
        mBinding.ivEdtInnerHorn.setEnabled(mBinding.swTts.isChecked());
        mBinding.ivEdtInnerTrans.setEnabled(mBinding.swTrans.isChecked());
        mBinding.edtSource.requestFocus();

        systemLocale = SysLocale.from(Locale.getDefault());
        SysLocale locale = DeviceConsts.BltTransConsts.getSwitchDisplayLocale(MApp.get());
        // The switchable locale must differ from the system locale
        if (systemLocale == locale) {
            // Chooses an alternative when the stored locale equals the system one: system en with
            // stored en becomes zh, and system fr with stored fr, or system zh with stored zh,
            // becomes en; the result is persisted.
            locale = locale == SysLocale.en ? SysLocale.zh : SysLocale.en;
            DeviceConsts.BltTransConsts.setSwitchDisplayLocale(MApp.get(), locale);
        }
        mBinding.tvDefaultLocal.setText(systemLocale.displayName);
        mBinding.tvAppLocal.setText(locale.displayName);
        // Highlights whichever of the two locales the fragment's resources currently use; if the
        // resources use neither, neither button is selected.
        mBinding.tvDefaultLocal.setSelected(systemLocale == SysLocale.getResourceLocale(getContext()));
        mBinding.tvAppLocal.setSelected(locale == SysLocale.getResourceLocale(getContext()));

        // For this translator channel the whole locale switching row is hidden, including the
        // divider and the more button.
        if ("google".equals(DeviceInfos.getTranslatorChannel(MApp.get()))) {
            mBinding.tvDefaultLocal.setVisibility(View.GONE);
            mBinding.tvAppLocal.setVisibility(View.GONE);
            mBinding.vLocalDivider.setVisibility(View.GONE);
            mBinding.ivAppLocalMore.setVisibility(View.GONE);
        }

        // Listeners are attached only after every switch has its stored state, so initialization
        // cannot trigger the handlers.
        mBinding.clytGender.setOnClickListener(this);
        mBinding.vRecord.setOnTouchListener(new DebugKeyTouchListener());
        mBinding.swTrans.setOnCheckedChangeListener(this);
        mBinding.swShowTransOnly.setOnCheckedChangeListener(this);
        mBinding.swTts.setOnCheckedChangeListener(this);
        mBinding.swShowFloat.setOnCheckedChangeListener(this);
        mBinding.swAutoTrans.setOnCheckedChangeListener(this);
        mBinding.swShowPip.setOnCheckedChangeListener(this);
        mBinding.tvLeftLg.setOnClickListener(this);
        mBinding.tvRightLg.setOnClickListener(this);
        mBinding.ivExchange.setOnClickListener(this);
        mBinding.tvConnect.setOnClickListener(this);
        mBinding.ivEdtInnerHorn.setOnClickListener(this);
        mBinding.ivEdtInnerDel.setOnClickListener(this);
        mBinding.ivEdtInnerTrans.setOnClickListener(this);
        mBinding.ivEdtInnerCopy.setOnClickListener(this);
        mBinding.tvDefaultLocal.setOnClickListener(this);
        mBinding.tvAppLocal.setOnClickListener(this);
        mBinding.ivAppLocalMore.setOnClickListener(this);
        mBinding.tvTeachingVideos.setOnClickListener(this);
        mBinding.ivEdtInnerCamera.setOnClickListener(this);

        // Float is applied before picture-in-picture. With both stored on and overlay permission
        // granted, setFloatEnabled(true) clears the pip flag, so applyPipSetting then reads false
        // and float stays on.
        updateLanguageState();
        applyFloatSetting();
        applyPipSetting();
    }

    /**
     * Latest translation, created by the first saveTranslation call and refreshed in place after
     * that; the delete button resets it, speakTranslation reads it, and the translate button
     * compares against it.
     */
    public TransResultBean lastTransResult;

    @Override
    public void onClick(View v) {
        if (mBinding.tvConnect == v) {
            if (getActivity() != null) {
                // Connection is started only while the fragment is attached to an activity.
                connect();
            }
        } else if (mBinding.tvLeftLg == v || mBinding.tvRightLg == v) {
            ArrayList<Language> supportedLanguages = new ArrayList<>();
            String cachedChannel = LoginManager.getInstance().getCachedDeviceTokenChannel();
            // The UG token channel is limited to four fixed languages; any other channel gets the
            // policy's voice-translation list with ug_CN removed.
            if (DeviceConsts.CHANNEL_UG.equals(cachedChannel)) {
                supportedLanguages.add(Language.zh_CN);
                supportedLanguages.add(Language.ug_CN);
                supportedLanguages.add(Language.kk_KZ);
                supportedLanguages.add(Language.en_US);
            } else {
                supportedLanguages.addAll(PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages());
                supportedLanguages.remove(Language.ug_CN);
            }
            // Index 0 marks the left (source) side and 1 the right (target) side; the chosen pair
            // comes back in onActivityResult under languageRequestCode.
            int checkLanguage = mBinding.tvLeftLg == v ? 0 : 1;
            LanguageSelectActivity.startForResult(this, languageRequestCode, checkLanguage, origLanguage, transLanguage,
                    supportedLanguages, supportedLanguages, DeviceConsts.BltTransConsts.isEnableAutoTrans(MApp.get()));
        } else if (mBinding.ivExchange == v) {
            // Swaps the pair by writing each preference from the opposite field; the fields keep
            // the old values until updateLanguageState reloads them. For example, zh to en is
            // stored as en to zh.
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_ORIG_LANG", transLanguage);
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_TRANS_LANG", origLanguage);
            updateLanguageState();
        } else if (mBinding.ivEdtInnerHorn == v) {
            // The speak icon does nothing while TTS is off, and needs a connected device before it
            // speaks.
            if (DeviceConsts.BltTransConsts.isEnableTts(MApp.get())) {
                if (!MApp.getDeviceDelegate().isDeviceConnected()) {
                    showDeviceNotConnectedDialog();
                } else {
                    speakTranslation();
                }
            }
        } else if (mBinding.ivEdtInnerDel == v) {
            mBinding.edtSource.setText("");
            if (lastTransResult != null) {
                // Resetting the kept result rather than discarding it lets speakTranslation fall
                // back to the edit text until a new translation arrives.
                lastTransResult.reset();
            }
        } else if (mBinding.ivEdtInnerCopy == v) {
            if (!TextUtils.isEmpty(mBinding.edtSource.getText())) {
                ClipboardManager clipboardManager = (ClipboardManager) BaseApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // This label marks clips copied here, so transClipboard can recognise them and
                // skip translating its own output.
                ClipData clipData = ClipData.newPlainText("FreeTalkTranslation", mBinding.edtSource.getText());
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showToast(BaseApp.getContext(), R.string.copy_success);
            }
        } else if (mBinding.ivEdtInnerTrans == v) {
            if (!MApp.getDeviceDelegate().isDeviceConnected()) {
                showDeviceNotConnectedDialog();
            } else if (!TextUtils.isEmpty(mBinding.edtSource.getText())) {
                String oldContent = mBinding.edtSource.getText().toString();
                if (lastTransResult != null) {
                    // Skips a second request when the field still holds exactly the text a
                    // translation wrote into it. For example, result "Hola" with source "Hello"
                    // gives "Hola \n(Hello) ".
                    if (oldContent.equals(lastTransResult.transText + " \n(" + lastTransResult.origText + ") ")) {
                        return;
                    }
                }
                // Flattens the text to one line: "a\t\tb\n\nc   d " becomes "a b\n\nc   d ", then
                // "a b.c   d ", then "a b.c d ", and after trim "a b.c d".
                oldContent = oldContent.replaceAll("\t+", " ").replaceAll("\r+", " ").replaceAll("\n+", ".")
                        .replaceAll(" {2,}", " ").trim();
                Translator translator = Translator.from(MApp.get());
                // The pair is passed as source then target; the TTS argument follows the stored
                // switch, and the gender is decoded from its stored name.
                translator.startAutoTrans(KbCredentialProvider.get(), new Language[]{origLanguage, transLanguage}, false,
                        DeviceConsts.BltTransConsts.isEnableTts(MApp.get()), oldContent,
                        TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts.getTtsGender(MApp.get())),
                        (error, status, sttResult, transResult, ttsResult, ocrResult, extras) -> {
                            // Status 20020 is the only status handled here; it replaces the field
                            // with "result \n(orig) " and records the pair as the latest
                            // translation.
                            if (status == 20020) {
                                String result = transResult.result + " \n(" + transResult.orig + ") ";
                                mBinding.edtSource.setText(result);
                                saveTranslation(origLanguage, transLanguage, transResult.orig, transResult.result, true);
                            }
                        });
            }
        } else if (mBinding.tvDefaultLocal == v || mBinding.tvAppLocal == v) {
            // The left button applies the system locale and the right one the stored switchable
            // locale.
            SysLocale sysLocale = mBinding.tvDefaultLocal == v ? systemLocale : DeviceConsts.BltTransConsts.getSwitchDisplayLocale(MApp.get());
            SysLocale.setResourceToLocale(getContext(), sysLocale);
            mBinding.tvDefaultLocal.setSelected(mBinding.tvDefaultLocal == v);
            mBinding.tvAppLocal.setSelected(mBinding.tvAppLocal == v);
            // After the resources switch, getString resolves in the new locale, so this label is
            // reloaded by hand.
            mBinding.tvTeachingVideos.setText(getString(R.string.common_teaching_videos));
            if (getActivity() != null) {
                ((MainActivity)getActivity()).refreshDisplayLocale();
                // The chosen locale travels as a serializable extra; localeChangedReceiver applies
                // it and reloads the remaining labels.
                Intent intent = new Intent(actionDisplayLocaleChanged);
                intent.putExtra("SysLocale", sysLocale);
                getActivity().sendBroadcast(intent);
            }
        } else if (mBinding.ivAppLocalMore == v && getContext() != null) {
            SysLocale locale = DeviceConsts.BltTransConsts.getSwitchDisplayLocale(MApp.get());
            // Lists twelve locales and marks the stored one as selected; an entry built from
            // systemLocale is handed to removeMessage, matching the rule that the switchable
            // locale differs from the system one.
            new SimpleListDialog(getContext()).setMessage(
                    new SimpleListDialog.Entry(SysLocale.zh.displayName,
                            SysLocale.zh, locale == SysLocale.zh),
                    new SimpleListDialog.Entry(SysLocale.zh_TW.displayName,
                            SysLocale.zh_TW, locale == SysLocale.zh_TW),
                    new SimpleListDialog.Entry(SysLocale.en.displayName,
                            SysLocale.en, locale == SysLocale.en),
                    new SimpleListDialog.Entry(SysLocale.ja.displayName,
                            SysLocale.ja, locale == SysLocale.ja),
                    new SimpleListDialog.Entry(SysLocale.ko.displayName,
                            SysLocale.ko, locale == SysLocale.ko),
                    new SimpleListDialog.Entry(SysLocale.fr.displayName,
                            SysLocale.fr, locale == SysLocale.fr),
                    new SimpleListDialog.Entry(SysLocale.de.displayName,
                            SysLocale.de, locale == SysLocale.de),
                    new SimpleListDialog.Entry(SysLocale.es.displayName,
                            SysLocale.es, locale == SysLocale.es),
                    new SimpleListDialog.Entry(SysLocale.ru.displayName,
                            SysLocale.ru, locale == SysLocale.ru),
                    new SimpleListDialog.Entry(SysLocale.ar.displayName,
                            SysLocale.ar, locale == SysLocale.ar),
                    new SimpleListDialog.Entry(SysLocale.vi.displayName,
                            SysLocale.vi, locale == SysLocale.vi),
                    new SimpleListDialog.Entry(SysLocale.ug.displayName,
                            SysLocale.ug, locale == SysLocale.ug))
                    .removeMessage(new SimpleListDialog.Entry(systemLocale.displayName, systemLocale))
                    .setItemClickListener((dialog, which, entry) -> {
                        // Choosing the entry that is already selected changes nothing.
                        if (entry.selected) {
                            return false;
                        }
                        // Stores the new switchable locale and relabels its button, then performs
                        // a click on the left button, which applies the system locale to the
                        // resources and broadcasts the change.
                        DeviceConsts.BltTransConsts.setSwitchDisplayLocale(getContext(), (SysLocale) entry.feedbackObj);
                        mBinding.tvAppLocal.setText(entry.displayText);
                        mBinding.tvDefaultLocal.performClick();
                        return false;
                    }).show();
        } else if (mBinding.tvTeachingVideos == v && getContext() != null) {
            TeachingVideosActivity.startSelf(getContext());
        } else if (mBinding.ivEdtInnerCamera == v) {
            // requireContext throws IllegalStateException if the fragment is not attached, unlike
            // the getContext checks used for the other buttons.
            CameraTransActivity.startSelf(requireContext());
        } else if (mBinding.clytGender == v && getContext() != null) {
            // The dialog marks the stored gender; picking the other one persists it and relabels
            // the gender row.
            TtsEngine.Gender gender = TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts.getTtsGender(getContext()));
            new SimpleListDialog(getContext())
                    .setMessage(
                            new SimpleListDialog.Entry(getString(R.string.common_pronounce_gender_male), TtsEngine.Gender.MALE, gender == TtsEngine.Gender.MALE),
                            new SimpleListDialog.Entry(getString(R.string.common_pronounce_gender_female), TtsEngine.Gender.FEMALE, gender == TtsEngine.Gender.FEMALE)
                    )
                    .setItemClickListener((dialog, which, entry) -> {
                        if (entry.selected) {
                            return false;
                        }
                        TtsEngine.Gender changedGender = (TtsEngine.Gender) entry.feedbackObj;
                        DeviceConsts.BltTransConsts.setTtsGender(getContext(), changedGender);
                        mBinding.tvGender.setText(changedGender == TtsEngine.Gender.MALE ? R.string.common_pronounce_gender_male : R.string.common_pronounce_gender_female);
                        return false;
                    })
                    .show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // CompoundButton notifies only when the checked state actually changes, so programmatic
        // setChecked calls elsewhere reach this method just when they flip a switch.
        if (mBinding.swTrans == buttonView) {
            DeviceConsts.BltTransConsts.setEnableTrans(MApp.get(), isChecked);
            // Turning translation off also forces "show translation only" off, in storage and on
            // the switch, keeping the rule applied in initView.
            if (!isChecked) {
                DeviceConsts.BltTransConsts.setEnableShowTransOnly(MApp.get(), false);
                mBinding.swShowTransOnly.setChecked(false);
            }
            mBinding.swShowTransOnly.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            mBinding.ivEdtInnerTrans.setEnabled(isChecked);

        } else if (mBinding.swShowTransOnly == buttonView) {
            DeviceConsts.BltTransConsts.setEnableShowTransOnly(MApp.get(), isChecked);
        } else if (mBinding.swShowFloat == buttonView) {
            setFloatEnabled(isChecked);
        } else if (mBinding.swShowPip == buttonView) {
            setPipEnabled(isChecked);
        } else if (mBinding.swTts == buttonView) {
            DeviceConsts.BltTransConsts.setEnableTts(MApp.get(), isChecked);
            mBinding.ivEdtInnerHorn.setEnabled(isChecked);
        } else if (mBinding.swAutoTrans == buttonView && getActivity() != null) {
            // Turning auto translation on stores nothing until the reminder dialog is answered;
            // Cancel unchecks the switch, which re-enters this method with false.
            if (isChecked) {
                new SimpleMsgDialog(getActivity())
                        .setMessage(String.format(Locale.getDefault(), "%s\n\n%s",
                                getString(R.string.kind_reminder), getString(R.string.common_auto_trans_tip)))
                        .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                            // Unchecking here calls onCheckedChanged again, which also stores
                            // false; the explicit write below gives the same result.
                            mBinding.swAutoTrans.setChecked(false);
                            DeviceConsts.BltTransConsts.setEnableAutoTrans(MApp.get(), false);
                            dialog.dismiss();
                        })
                        .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                            DeviceConsts.BltTransConsts.setEnableAutoTrans(MApp.get(), true);
                            dialog.dismiss();
                        })
                        .show();
            } else {
                DeviceConsts.BltTransConsts.setEnableAutoTrans(MApp.get(), false);
            }
        }
    }

    /**
     * Reads the stored float flag and runs it back through setFloatEnabled, so a revoked overlay
     * permission brings the permission dialog back.
     */
    public final void applyFloatSetting() {
        boolean enableFloat = DeviceConsts.BltTransConsts.isEnableShowFloat(MApp.get());
        setFloatEnabled(enableFloat);
    }

    public final void setFloatEnabled(boolean enabled) {
        // Enabling without overlay permission stores nothing; OK opens the overlay settings
        // screen, and onActivityResult stores true only if permission was granted there.
        if (enabled && !Settings.canDrawOverlays(MApp.get())) {
            new AlertDialog.Builder(getContext()).setTitle(" ").setIcon(R.mipmap.ic_launcher_blue).setMessage(R.string.common_float_permission_needed)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + MApp.get().getPackageName()));
                        startActivityForResult(intent, overlayRequestCode);
                        dialog.dismiss();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        // Unchecking the switch re-enters onCheckedChanged, which calls
                        // setFloatEnabled(false) and stores float as off.
                        mBinding.swShowFloat.setChecked(false);
                        dialog.dismiss();
                    })
                    .show();
        } else {
            // Float and picture-in-picture are mutually exclusive: turning float on turns pip off.
            DeviceConsts.BltTransConsts.setEnableShowFloat(MApp.get(), enabled);
            if (enabled) {
                // The stored pip flag is cleared and the pip switch is unchecked.
                DeviceConsts.BltTransConsts.setEnableShowPip(MApp.get(), false);
                mBinding.swShowPip.setChecked(false);
            }
        }
    }

    public final void setPipEnabled(boolean enabled) {
        // Without pip permission the switch is unchecked at once, which stores pip as off through
        // onCheckedChanged. The settings screen opens without a request code, so the user must
        // turn the switch on again after granting.
        if (enabled && !BasePipActivity.isPipPermitted(getContext())) {
            mBinding.swShowPip.setChecked(false);
            new AlertDialog.Builder(getContext()).setTitle(" ").setIcon(R.mipmap.ic_launcher_blue).setMessage(R.string.common_pip_permission_needed)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // Open the app's permission settings
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", MApp.get().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        dialog.dismiss();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        mBinding.swShowPip.setChecked(false);
                        dialog.dismiss();
                    })
                    .show();
        } else {
            DeviceConsts.BltTransConsts.setEnableShowPip(MApp.get(), enabled);
            // Calls setFloatEnabled(false), which takes the plain save path and stores float as
            // off without any dialog, then unchecks the float switch.
            if (enabled) {
                setFloatEnabled(false);
                // If the float switch was checked, this fires onCheckedChanged, which repeats
                // setFloatEnabled(false) with the same outcome.
                mBinding.swShowFloat.setChecked(false);
            }
        }
    }

    /**
     * Speaks the target text of lastTransResult with the stored gender, and does nothing while no
     * device is connected.
     */
    public final void speakTranslation() {
        if (MApp.getDeviceDelegate().isDeviceConnected()) {
            if (lastTransResult == null || !lastTransResult.isValid()) {
                // With no usable translation and an empty field, nothing is spoken.
                if (mBinding.edtSource.getText() == null || TextUtils.isEmpty(mBinding.edtSource.getText())) return;
                // Without a valid translation, the field's raw text is saved with origLanguage on
                // both sides, so the source text is spoken in the source language.
                saveTranslation(origLanguage, origLanguage, mBinding.edtSource.getText().toString(), mBinding.edtSource.getText().toString(), true);
            }

            Translator translator = Translator.from(BaseApp.getContext());
            // A null callback means this request reports no status back to the fragment.
            translator.startTts(KbCredentialProvider.get(), lastTransResult.transLanguage(), false, lastTransResult.transText,
                    TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts.getTtsGender(MApp.get())), null);
        }
    }

    /**
     * Distinct request codes let onActivityResult tell the overlay settings result from the
     * language picker result.
     */
    public final int overlayRequestCode = 0xFF1;
    public final int languageRequestCode = 0xF1;
    /**
     * Static, so it is shared by every instance in the process; consumeFirstClipboard sets it to
     * false once, on its first run with a context.
     */
    public static boolean firstOpen = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A language result needs RESULT_OK and an intent; both languages are written to
        // preferences and then reloaded, not assigned directly.
        if (requestCode == languageRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_ORIG_LANG", (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_TRANS_LANG", (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
            updateLanguageState();
        } else if (requestCode == overlayRequestCode) {
            if (Settings.canDrawOverlays(MApp.get())) {
                DeviceConsts.BltTransConsts.setEnableShowFloat(MApp.get(), true);
                applyFloatSetting();
            } else {
                mBinding.swShowFloat.setChecked(false);
            }
        }
    }

    /**
     * The current pair, loaded from preferences by updateLanguageState and read by the click
     * handlers and the translation callbacks.
     */
    public Language origLanguage;
    public Language transLanguage;

    public void updateLanguageState() {
        origLanguage = PolicyManager.from(MApp.get()).getCustomLanguage("PREF_BLT_ORIG_LANG");
        // The target preference lookup gets origLanguage as a second argument, so the source must
        // be loaded first.
        transLanguage = PolicyManager.from(MApp.get()).getCustomLanguage("PREF_BLT_TRANS_LANG", origLanguage);
        mBinding.tvLeftLg.setText(origLanguage.resIdDesc);
        mBinding.tvRightLg.setText(transLanguage.resIdDesc);
        // When the target language has no TTS, the stored TTS flag is forced off and both the
        // switch and the speak icon are disabled; otherwise the speak icon follows the switch.
        if (!PolicyManager.isTtsSupported(transLanguage)) {
            // The toast appears only while this tab is selected, so background reloads stay
            // silent.
            if (mIsSelected) {
                ToastUtils.showText(MApp.get(), MApp.get().getResources().getString(transLanguage.resIdDesc) + " " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes));
            }
            DeviceConsts.BltTransConsts.setEnableTts(MApp.get(), false);
            mBinding.swTts.setEnabled(false);
            mBinding.ivEdtInnerHorn.setEnabled(false);
        } else {
            mBinding.swTts.setEnabled(true);
            mBinding.ivEdtInnerHorn.setEnabled(mBinding.swTts.isChecked());
        }
    }

    public final int hideMicMessage = 1;
    /**
     * Hides the microphone indicator when its message arrives; onDeviceKeyDown schedules the
     * message and onDeviceKeyUp removes it.
     */
    public final Handler hideMicHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case hideMicMessage:
                    mBinding.vEdtInnerMic.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    });

    /**
     * Applies the broadcast locale to this fragment's resources and reloads every label that
     * onLocaleChanged also sets, plus the teaching videos label.
     */
    public final BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception, such as getString on a fragment that is no longer attached, is
            // printed and swallowed instead of crashing the receiver.
            try {
                SysLocale sysLocale = (SysLocale) intent.getSerializableExtra("SysLocale");
                SysLocale.setResourceToLocale(getContext(), sysLocale);

                mBinding.tvTeachingVideos.setText(getString(R.string.common_teaching_videos));
                mBinding.tvConnectInfo.setText(getString(R.string.common_device_not_connected));
                mBinding.tvConnect.setText(getString(R.string.common_connect));
                mBinding.edtSource.setHint(getString(R.string.common_please_speak));
                mBinding.swTrans.setText(getString(R.string.common_translate));
                mBinding.swTts.setText(getString(R.string.common_tts));
                mBinding.swShowTransOnly.setText(getString(R.string.common_show_trans_only));
                mBinding.swShowFloat.setText(getString(R.string.common_show_float));
                mBinding.swShowPip.setText(getString(R.string.common_enable_pip));
                mBinding.swAutoTrans.setText(getString(R.string.common_auto_trans));

                // Reloaded last so the language names and the TTS toast resolve in the new locale.
                updateLanguageState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Mirrors the device login flow in the connection row: start shows a waiting dialog and a
     * retry button, success hides the row, and failure shows the failure text with retry.
     */
    public final OnDeviceLoginStateCallback loginStateCallback = new OnDeviceLoginStateCallback() {
        @Override
        public void onDeviceLoginStart(String tag, BluetoothDevice bluetoothDevice) {
            if (getActivity() != null) {
                LoadingDialog.show(getActivity(), 0, R.string.common_waiting_for_login, true, 5000L, 0.3f);
            }
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_waiting_for_login);
            mBinding.tvConnect.setText(R.string.retry);
        }

        @Override
        public void onDeviceLoginSuccess(String tag, BluetoothDevice bluetoothDevice, DeviceLoginResp loginResp) {
            if (getActivity() != null) {
                LoadingDialog.dismiss(getActivity());
            }
            mBinding.clytConnectState.setVisibility(View.GONE);
            // Once logged in, text copied before login is translated, through the same path
            // onResume uses.
            transClipboard();
            mBinding.edtSource.requestFocus();
        }

        @Override
        public void onDeviceLoginFailed(String tag, BluetoothDevice bluetoothDevice, Throwable e) {
            if (getActivity() != null) {
                LoadingDialog.dismiss(getActivity());
            }
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_device_login_failure);
            mBinding.tvConnect.setText(R.string.retry);

        }
    };

    /**
     * Reloads labels by resource id; the teaching videos label is left to the locale broadcast.
     */
    @Override
    public void onLocaleChanged() {
        updateLanguageState();
        mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
        mBinding.tvConnect.setText(R.string.common_connect);
        mBinding.edtSource.setHint(R.string.common_please_speak);
        mBinding.swTrans.setText(R.string.common_translate);
        mBinding.swTts.setText(R.string.common_tts);
        mBinding.swShowTransOnly.setText(R.string.common_show_trans_only);
        mBinding.swShowFloat.setText(R.string.common_show_float);
        mBinding.swShowPip.setText(R.string.common_enable_pip);
        mBinding.swAutoTrans.setText(R.string.common_auto_trans);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so an overlay permission revoked while the app was away
        // brings the permission dialog back.
        applyFloatSetting();
        // The "kb" login state decides whether the clipboard is translated now or only cleared on
        // the first open.
        boolean isDeviceLogin = LoginManager.getInstance().isDeviceLoggedIn("kb");
        if (isDeviceLogin) {
            mBinding.clytConnectState.setVisibility(View.GONE);
            transClipboard();
        } else {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            // Deferred through the edit field's message queue, so it runs after onResume returns
            // and after requestFocus below.
            mBinding.edtSource.post(this::consumeFirstClipboard);
        }
        mBinding.edtSource.requestFocus();
    }

    @Override
    public void onSelectStateChanged(boolean isSelected) {
        super.onSelectStateChanged(isSelected);
        if (isSelected) {
            // The device state, translation and login callbacks plus the settings receiver are
            // active only while the tab is selected. The direct onReceive call with a null intent
            // first syncs the switches, which works because onReceive never reads the intent.
            MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
            MApp.getDeviceDelegate().registerDeviceTransCallback(translateCallback);
            LoginManager.getInstance().registerDeviceLoginStateCallback(loginStateCallback);
            transSettingsReceiver.onReceive(MApp.get(), null);
            ReceiverCompat.registerReceiver(MApp.get(), transSettingsReceiver, "ACTION_BLT_TRANS_SETTINGS");
        } else {
            // Deselecting removes the same four registrations made above.
            LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginStateCallback);
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
            MApp.getDeviceDelegate().unRegisterDeviceTransCallback(translateCallback);
            ReceiverCompat.unregisterReceiver(MApp.get(), transSettingsReceiver);
        }
    }

    /**
     * Resets the connection row on disconnect or when no device is found, and drives the
     * microphone indicator from the device key.
     */
    public final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceConnected(String tag, BluetoothDevice bluetoothDevice) {

        }

        @Override
        public void onDeviceDisConnected(String tag, BluetoothDevice bluetoothDevice) {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
            mBinding.tvConnect.setText(R.string.common_connect);
        }

        @Override
        public void onDeviceNotFound(String tag, Cause cause) {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
            mBinding.tvConnect.setText(R.string.common_connect);
        }

        @Override
        public boolean onDeviceKeyDown(String tag, int keyCode) {
            // A key press in an allowed feature clears the field and returns false; otherwise it
            // returns true and changes nothing.
            if (isFeatureAllowed(FeatureKeys.KEY_TRANS)) {
                mBinding.edtSource.setText("");
                if (!DeviceConsts.BltTransConsts.isEnableShowFloat(MApp.get())) {
                    mBinding.vEdtInnerMic.setVisibility(View.VISIBLE);
                    // While the floating window is off, the indicator shows and hides itself after
                    // 60 * 1000 = 60000 ms if no key-up cancels it first.
                    hideMicHandler.sendEmptyMessageDelayed(hideMicMessage, 60 * 1000);
                }
                return false;
            }
            return true;
        }

        @Override
        public boolean onDeviceKeyUp(String tag, int keyCode) {
            // Key-up hides the indicator at once and cancels the pending timed hide.
            mBinding.vEdtInnerMic.setVisibility(View.GONE);
            hideMicHandler.removeMessages(hideMicMessage);
            return false;
        }
    };

    @Override
    public void onTokenChannelChanged() {
        String cachedChannel = LoginManager.getInstance().getCachedDeviceTokenChannel();
        // The UG channel pins the pair to zh_CN and ug_CN and sets the switchable display locale
        // to ug. This only relabels the button and does not apply the locale; other channels reset
        // both language preferences.
        if (DeviceConsts.CHANNEL_UG.equals(cachedChannel)) {
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_ORIG_LANG", Language.zh_CN);
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_TRANS_LANG", Language.ug_CN);
            DeviceConsts.BltTransConsts.setSwitchDisplayLocale(MApp.get(), SysLocale.ug);
            mBinding.tvAppLocal.setText(DeviceConsts.BltTransConsts.getSwitchDisplayLocale(MApp.get()).displayName);
        } else {
            PolicyManager.from(MApp.get()).resetCustomLanguage("PREF_BLT_ORIG_LANG");
            PolicyManager.from(MApp.get()).resetCustomLanguage("PREF_BLT_TRANS_LANG");
        }
        updateLanguageState();
    }

    @Override
    public void release() {
        super.release();
        LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginStateCallback);
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        MApp.getDeviceDelegate().unRegisterDeviceTransCallback(translateCallback);
        // The settings receiver is registered only while selected, so it is unregistered only in
        // that state, mirroring onSelectStateChanged.
        if (mIsSelected) {
            ReceiverCompat.unregisterReceiver(MApp.get(), transSettingsReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView, while getContext still returns the context used
        // to register it in initView.
        ReceiverCompat.unregisterReceiver(getContext(), localeChangedReceiver);
        super.onDestroyView();
    }

    public final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {

        @Override
        public void onTranslateStatus(EngError error, int status, SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult, Object... extras) {
            // Handles device-driven results without touching the field. Status 10050 with
            // translation off stores the recognised text on both sides in the source language;
            // status 20020 stores the translated pair.
            if (status == 10050 && !DeviceConsts.BltTransConsts.isEnableTrans(MApp.get())) {
                saveTranslation(origLanguage, origLanguage, sttResult.result, sttResult.result,true);
            } else if (status == 20020) {
                saveTranslation(origLanguage, transLanguage, transResult.orig, transResult.result, true);
            }
        }

    };

    /**
     * Keeps a single result object: the first call creates it with the current time, and later
     * calls refresh it in place. Every call site passes true as isAutoTrans.
     */
    public final void saveTranslation(Language orig, Language trans, String origText, String transText,boolean isAutoTrans) {
        if (lastTransResult == null) {
            lastTransResult = new TransResultBean(System.currentTimeMillis(), orig, trans, origText, transText, isAutoTrans);
        } else {
            lastTransResult.refresh(orig, trans, origText, transText, isAutoTrans);
        }
    }

    public final void transClipboard() {
        // Posted to the edit field so the read runs after the current message; it returns early if
        // the fragment has lost its context or activity.
        mBinding.edtSource.post(() -> {
            if (getContext() == null || getActivity() == null) {
                return;
            }
            // On the first open the clipboard is only cleared, never translated.
            if (consumeFirstClipboard()) return;
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
                return;
            }
            ClipData clipData = clipboardManager.getPrimaryClip();
            ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
            log("HomeBltTransFragment.transClip clipDataCount=" + (clipData == null ? 0 : clipData.getItemCount())
                    + ", clipData[0]=" + (clipData == null || clipData.getItemCount() <= 0 ? "" : clipData.getItemAt(0).coerceToText(getContext()))
                    + ", clipDescription.label=" + (clipDescription == null ? "" : clipDescription.getLabel()));
            if (clipData == null || clipDescription == null) {
                return;
            }

            // Concatenating with "" turns a null label or item text into the string "null", so the
            // comparisons below never meet a null.
            String label = "" + clipDescription.getLabel();
            String clipContent = "";
            if (clipData.getItemCount() > 0) {
                clipContent += "" + clipData.getItemAt(0).coerceToText(getContext());
            }
            // Uses the same flattening as the translate button: tabs and carriage returns become
            // spaces, newline runs become a period, and repeated spaces collapse.
            clipContent = clipContent.replaceAll("\t+", " ").replaceAll("\r+", " ").replaceAll("\n+", ".")
                    .replaceAll(" {2,}", " ").trim();
            log("start trans clip content : " + clipContent);
            if (!TextUtils.isEmpty(clipContent)) {
                // Non-empty content is cleared before the checks below, so even a skipped clip is
                // not seen again on the next resume.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
            }
            // Skips clips copied by this fragment's copy button, empty content, and content
            // containing the fixed marker text.
            if (label.equals("FreeTalkTranslation") || TextUtils.isEmpty(clipContent) || clipContent.contains("https://app.example")) { // ignore self
                return;
            }


            // With translation off the clip is only shown in the field.
            if (!DeviceConsts.BltTransConsts.isEnableTrans(MApp.get())) {
                mBinding.edtSource.setText(clipContent);
                return;
            }
            // Caps the request at 500 UTF-16 units; a 620-character clip keeps its first 500.
            clipContent = clipContent.length() > 500 ? clipContent.substring(0, 500) : clipContent;
            mBinding.edtSource.setText(clipContent);

            Translator translator = Translator.from(MApp.get());
            translator.startAutoTrans(KbCredentialProvider.get(), new Language[]{origLanguage, transLanguage}, false,
                    DeviceConsts.BltTransConsts.isEnableTts(MApp.get()), clipContent,
                    TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts.getTtsGender(MApp.get())),
                    (error, status, sttResult, transResult, ttsResult, ocrResult, extras) -> {
                        if (status == 20020) {
                            String result = transResult.result + " \n(" + transResult.orig + ") ";
                            mBinding.edtSource.setText(result);
                            saveTranslation(origLanguage, transLanguage, transResult.orig, transResult.result, true);
                        }
                    });

            // Notifies the host with code 2 after starting the request; the host must implement
            // FragmentCallListener or the cast throws.
            if (getActivity() != null) {
                ((FragmentCallListener)getActivity()).onFragmentCall(2, null);
            }
        });
    }

    public final boolean consumeFirstClipboard() {
        // Runs at most once per process, and only while a context exists. It returns true even
        // when the clipboard was empty, so transClipboard then stops.
        if (getContext() != null && firstOpen) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null) {
                // With no clipboard service it returns false and firstOpen stays true, so a later
                // call tries again.
                return false;
            }
            ClipData clipData = clipboardManager.getPrimaryClip();
            String clipContent = null;
            if (clipData != null) {
                clipContent = "";
                if (clipData.getItemCount() > 0) {
                    clipContent += "" + clipData.getItemAt(0).coerceToText(getContext());
                }
            }
            firstOpen = false;

            // A null clip leaves clipContent null, which counts as empty, so nothing is cleared.
            if (!TextUtils.isEmpty(clipContent)) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
            }
            log("HomeBltTransFragment first open clear ClipBoard");
            return true;
        }
        return false;
    }

    /**
     * Pushes all six stored switch values back onto the switches, and the translate-only
     * visibility with them. Any switch that flips fires onCheckedChanged, so turning float or auto
     * translation on here can bring up its dialog.
     */
    public final BroadcastReceiver transSettingsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mBinding.swTrans.setChecked(DeviceConsts.BltTransConsts.isEnableTrans(MApp.get()));
            mBinding.swShowTransOnly.setChecked(DeviceConsts.BltTransConsts.isEnableShowTransOnly(MApp.get()));
            mBinding.swShowTransOnly.setVisibility(DeviceConsts.BltTransConsts.isEnableTrans(MApp.get()) ? View.VISIBLE : View.GONE);
            mBinding.swTts.setChecked(DeviceConsts.BltTransConsts.isEnableTts(MApp.get()));
            mBinding.swShowFloat.setChecked(DeviceConsts.BltTransConsts.isEnableShowFloat(MApp.get()));
            mBinding.swShowPip.setChecked(DeviceConsts.BltTransConsts.isEnableShowPip(MApp.get()));
            mBinding.swAutoTrans.setChecked(DeviceConsts.BltTransConsts.isEnableAutoTrans(MApp.get()));
        }

    };
}
