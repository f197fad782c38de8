/*
 * Text translation screen: the user types source text, picks source and target languages, and gets
 * the translation, read-aloud playback and a copy action. Language choices are persisted through
 * PolicyManager preference keys and loaded into the origLanguage/transLanguage fields by
 * initLangPrompt, which must run before anything that reads those fields. Translation and speech
 * requests go through the shared Translator, and every result or error comes back asynchronously
 * in onTranslateStatus, which updates the output text, the icon animation and the icon states.
 * Input hints come first from bundled string resources and are then replaced by machine-translated
 * hints fetched in the background by refreshHints.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import common.ToastUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Locale;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.FreeCredentialProvider;
import link.zhidou.free.talk.databinding.ActivityCardTxtTransBinding;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransEngine;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdwidget.edittext.EditTextUtil;
import link.zhidou.zdwidget.loading.LoadingDialog;

/**
 * The activity is its own editor-action listener and translator callback, so both the keyboard
 * "done" key and engine results are routed back here.
 */
public class CardTxtTransActivity extends BaseActivity<ActivityCardTxtTransBinding>
        implements TextView.OnEditorActionListener, Translator.OnTranslateCallback {

    public final int unusedRequestCode = 0x1F12;
    /**
     * Matched in onActivityResult to recognise the language picker's reply.
     */
    public final int languageRequestCode = 0x1fF1;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, CardTxtTransActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both are null until the first initLangPrompt call, so updateHints and refreshHints must not
     * run before it.
     */
    public Language origLanguage, transLanguage;
    public final String origLangPrefKey = "PREF_TXT_ORIG_LANG";
    public final String transLangPrefKey = "PREF_TXT_TRANS_LANG";

    /**
     * Translated hint texts from refreshHints; an empty value means none is available yet, and
     * updateHints then falls back to resource strings.
     */
    public String origHint = "", transHint = "";

    /**
     * The last texts sent to speech, kept so onTranslateStatus can tell from ttsResult.origStr
     * which speaker icon to animate.
     */
    public String lastOrigTtsText = "";
    public String lastTransTtsText = "";

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit so the input-dependent icon states follow the current text.
            updateIconStates();
        }
    };

    public AnimationDrawable ttsAnimation;

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_subpage), true);

        mBinding.vLangActionBar.setOnLeftClickListener(v -> showLanguageSelect(true));
        mBinding.vLangActionBar.setOnRightClickListener(v -> showLanguageSelect(false));
        mBinding.vLangActionBar.setOnExchangeClickListener(v -> swapLanguages());

        mBinding.ivTransTts.setOnClickListener(v -> speak(false));
        mBinding.ivOrigTts.setOnClickListener(v -> speak(true));
        mBinding.ivPerformTrans.setOnClickListener(v -> performTranslation());
        mBinding.ivOrigDel.setOnClickListener(v -> clearInput());
        mBinding.ivTransCopy.setOnClickListener(v -> copyTranslation());

        mBinding.edtOrig.setOnEditorActionListener(this);
        mBinding.edtOrig.setOnFocusChangeListener((v, hasFocus) -> updateHints(v, hasFocus));
        mBinding.edtOrig.addTextChangedListener(textWatcher);
        EditTextUtil.enableMultilineAction(mBinding.edtOrig);

        // One shared animation drawable serves both speaker icons, so only one of them can animate
        // at a time.
        ttsAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.activity_card_txt_trans);

        // Order matters: initLangPrompt sets the language fields that updateHints and refreshHints
        // read.
        initLangPrompt();
        updateHints(mBinding.edtOrig, mBinding.edtOrig.hasFocus());
        refreshHints();

        updateIconStates();
    }

    /**
     * Each icon's selected flag is set to whether the text it acts on is empty: the input-side
     * icons follow the input field and the copy and speak icons follow the translation output.
     */
    public final void updateIconStates() {
        boolean isInputEmpty = TextUtils.isEmpty(mBinding.edtOrig.getText());
        boolean isOutputEmpty = TextUtils.isEmpty(mBinding.tvTransContent.getText());

        mBinding.ivOrigTts.setSelected(isInputEmpty);
        mBinding.ivPerformTrans.setSelected(isInputEmpty);
        mBinding.ivOrigDel.setSelected(isInputEmpty);

        mBinding.ivTransCopy.setSelected(isOutputEmpty);
        mBinding.ivTransTts.setSelected(isOutputEmpty);
    }

    public final void refreshHints() {
        // Shows the loading dialog before the background work; both the success and the error path
        // dismiss it.
        LoadingDialog.show(this, 0, 0, true, 5000L, 0.3F);
        addDisposable(Single.create((SingleEmitter<Boolean> e) -> {
            SysLocale originalLocale = SysLocale.getResourceLocale(CardTxtTransActivity.this);
            // Resources are switched to Chinese so that the language name in the prompt resolves
            // in Chinese, matching the zh_CN source language used for both translations below.
            SysLocale.setResourceToLocale(CardTxtTransActivity.this, SysLocale.zh);
            try {
                // Builds a Chinese prompt sentence around the source language's name; the same
                // sentence is translated into both target languages.
                String testTxt = "请输入" + getResources().getString(origLanguage.resIdDesc) + "进行翻译";
                TransEngine origEngine = PolicyManager.from(MApp.get()).getTransEngine(Language.zh_CN, origLanguage, false);
                TransEngine transEngine = PolicyManager.from(MApp.get()).getTransEngine(Language.zh_CN, transLanguage, false);

                origHint = origEngine.translateSync(FreeCredentialProvider.get(), Language.zh_CN, origLanguage, testTxt);
                transHint = transEngine.translateSync(FreeCredentialProvider.get(), Language.zh_CN, transLanguage, testTxt);
            } finally {
                // Restoring in finally puts the original resource locale back even when engine
                // lookup or translation throws.
                SysLocale.setResourceToLocale(CardTxtTransActivity.this, originalLocale);
            }
            e.onSuccess(true);

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isOk -> {
                    LoadingDialog.dismiss(CardTxtTransActivity.this);
                    // Reapplies hints on the main thread once both translated hints are stored in
                    // the fields.
                    updateHints(mBinding.edtOrig, mBinding.edtOrig.hasFocus());
                }, e -> LoadingDialog.dismiss(CardTxtTransActivity.this)));
    }

    public final void updateHints(View v, boolean hasFocus) {
        // Resource names are built from the enum constant name, so for example en_US gives
        // "txt_trans_tip_en_US".
        String origTipKey = "txt_trans_tip_" + origLanguage.name();
        String transTipKey = "txt_trans_tip_" + transLanguage.name();
        int idOrigHint = getResources().getIdentifier(origTipKey, "string", MApp.get().getPackageName());
        int idTransHint = getResources().getIdentifier(transTipKey, "string", MApp.get().getPackageName());
        // getIdentifier returns 0 when no such string exists, so a language without its own tip
        // falls back to the en_US tip.
        if (idOrigHint == 0) {
            idOrigHint = R.string.txt_trans_tip_en_US;
        }
        if (idTransHint == 0) {
            idTransHint = R.string.txt_trans_tip_en_US;
        }

        // These locals shadow the fields of the same name; this.origHint and this.transHint below
        // refer to the fetched translations.
        String origHint = getResources().getString(idOrigHint);
        String transHint = getResources().getString(idTransHint);

        // The translated hints are used only while the input has focus and only when both are
        // available, otherwise both sides keep the resource tips.
        if (hasFocus && !TextUtils.isEmpty(this.origHint) && !TextUtils.isEmpty(this.transHint)) {
            origHint = this.origHint;
            transHint = this.transHint;
        }

        mBinding.edtOrig.setHint(String.format(Locale.getDefault(), "%s: %s",
                getResources().getString(R.string.common_orig_text), origHint));
        mBinding.tvTransHint.setText(String.format(Locale.getDefault(), "%s: %s",
                getResources().getString(R.string.common_trans_text), transHint));
    }

    public final void showLanguageSelect(boolean isOrig) {
        ArrayList<Language> languages = PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages();
        // The picker receives 1 when the target side was tapped and 0 for the source side, and the
        // same supported voice-translation list is offered for both sides; its reply arrives in
        // onActivityResult.
        LanguageSelectActivity.startForResult(this, languageRequestCode, !isOrig ? 1 : 0, origLanguage, transLanguage, languages, languages);
    }

    public final void swapLanguages() {
        // The swap is done by writing each language under the other side's preference key and then
        // reloading, not by swapping the fields directly.
        PolicyManager.from(MApp.get()).setCustomLanguage(origLangPrefKey, transLanguage);
        PolicyManager.from(MApp.get()).setCustomLanguage(transLangPrefKey, origLanguage);

        // Cached translated hints belong to the old language pair, so they are cleared before the
        // fresh fetch.
        origHint = "";
        transHint = "";
        initLangPrompt();
        updateHints(mBinding.edtOrig, mBinding.edtOrig.hasFocus());
        refreshHints();
    }

    public final void copyTranslation() {
        CharSequence charSequence = mBinding.tvTransContent.getText();
        // With no translation output nothing is copied and no toast is shown.
        if (TextUtils.isEmpty(charSequence)) {
            return;
        }

        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("FreeTalkTranslation", charSequence));
        ToastUtils.show(MApp.get(), getString(R.string.copy_success));
    }

    public final void clearInput() {
        mBinding.edtOrig.setText("");
        mBinding.tvTransContent.setText("");
        mBinding.tvTransHint.setVisibility(View.VISIBLE);
        // Also stops any translation or speech that is still running, so a late result does not
        // refill the cleared output.
        Translator.from(MApp.get()).stopAll();
        updateIconStates();
    }

    /**
     * Speaks the input text in the source language or the translated text in the target language,
     * doing nothing when that text is empty.
     */
    public final void speak(boolean isOrig) {
        Language language = isOrig ? origLanguage : transLanguage;
        CharSequence text = isOrig ? mBinding.edtOrig.getText() : mBinding.tvTransContent.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Recording the text lets the playback-start callback match it; if both sides hold
        // identical text, the source icon is the one animated because it is checked first.
        if (isOrig) {
            lastOrigTtsText = text.toString();
        } else {
            lastTransTtsText = text.toString();
        }

        Translator.from(MApp.get()).startTts(FreeCredentialProvider.get(), language, false, "" + text, this);
    }

    public final void performTranslation() {
        if (TextUtils.isEmpty(mBinding.edtOrig.getText())) {
            return;
        }

        // The keyboard is hidden before the request; the translated text arrives later through
        // onTranslateStatus.
        EditTextUtil.showIME(mBinding.edtOrig, false);

        String orig = mBinding.edtOrig.getText().toString();
        Translator.from(MApp.get()).startTrans(FreeCredentialProvider.get(), origLanguage, transLanguage, false, false, orig, this);
    }

    /**
     * Reloads the saved language pair and, only if it differs from the current fields, updates the
     * labels, clears old input and output, and reports languages that have no speech support.
     */
    private void initLangPrompt() {
        Language origLang = PolicyManager.from(MApp.get()).getCustomLanguage(origLangPrefKey);
        Language transLang = PolicyManager.from(MApp.get()).getCustomLanguage(transLangPrefKey, origLang);
        // On the first call the fields are still null, so equals is false and the branch always
        // runs.
        if (!origLang.equals(origLanguage) || !transLang.equals(transLanguage)) {
            origLanguage = origLang;
            transLanguage = transLang;

            mBinding.vLangActionBar.setLeftText(origLanguage.resIdDesc);
            mBinding.vLangActionBar.setRightText(transLanguage.resIdDesc);

            clearInput();

            // INVISIBLE rather than GONE hides the speaker icon while keeping its layout space.
            mBinding.ivOrigTts.setVisibility(PolicyManager.isTtsSupported(origLang) ? View.VISIBLE : View.INVISIBLE);
            mBinding.ivTransTts.setVisibility(PolicyManager.isTtsSupported(transLang) ? View.VISIBLE : View.INVISIBLE);

            // Message assembly: only source unsupported gives "Src. msg", only target unsupported
            // gives "Tgt. msg", and both unsupported gives "Tgt. Src. msg" with a single copy of
            // the error text.
            String ttsPrompt = "";
            if (!PolicyManager.isTtsSupported(origLanguage)) {
                ttsPrompt = MApp.get().getResources().getString(origLanguage.resIdDesc) + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
            }

            if (!PolicyManager.isTtsSupported(transLanguage)) {
                if (!PolicyManager.isTtsSupported(origLanguage)) {
                    ttsPrompt = MApp.get().getResources().getString(transLanguage.resIdDesc) + ". " + ttsPrompt;
                } else {
                    ttsPrompt = MApp.get().getResources().getString(transLanguage.resIdDesc) + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
                }
            }

            if (!TextUtils.isEmpty(ttsPrompt)) {
                ToastUtils.show(MApp.get(), ttsPrompt);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful reply to the language request with data is handled; a cancelled picker
        // leaves the languages unchanged.
        if (requestCode == languageRequestCode && resultCode == RESULT_OK && data != null) {
            Language fromLanguage = (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE");
            Language toLanguage = (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE");
            // The chosen pair is persisted first, then the same reload-and-refresh sequence as
            // swapLanguages is run.
            PolicyManager.from(MApp.get()).setCustomLanguage(origLangPrefKey, fromLanguage);
            PolicyManager.from(MApp.get()).setCustomLanguage(transLangPrefKey, toLanguage);

            origHint = "";
            transHint = "";
            initLangPrompt();
            updateHints(mBinding.edtOrig, mBinding.edtOrig.hasFocus());
            refreshHints();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 按下完成键时执行翻译
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            performTranslation();
            // Returning true consumes the done key; other actions return false so default editor
            // handling applies.
            return true;
        }
        return false;
    }

    @Override
    public void onTranslateStatus(EngError error, int action, SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult, Object... obj) {
        // Any error ends the speaking animation and restores both speaker icons to the static horn
        // image.
        if (error != EngError.ERR_NONE) {
            ttsAnimation.stop();
            mBinding.ivOrigTts.setImageResource(R.mipmap.activity_card_txt_trans_horn);
            mBinding.ivTransTts.setImageResource(R.mipmap.activity_card_txt_trans_horn);

            // ERR_STOP_ALL is handled silently with no toast; every other error is shown to the
            // user and the icon states are refreshed.
            if (error != EngError.ERR_STOP_ALL) {
                ToastUtils.showWithIcon(MApp.get(), error.errorMsgRes, R.mipmap.activity_toast_error);
                updateIconStates();
                return;
            }

        } else if (action == 20020) {
            // 翻译结果
            mBinding.tvTransContent.setText(transResult.result);
            // The target-side hint is shown again only when the translation result is empty.
            mBinding.tvTransHint.setVisibility(TextUtils.isEmpty(mBinding.tvTransContent.getText()) ? View.VISIBLE : View.GONE);
            updateIconStates();

        } else if (action == 30020) {
            // 开始播报
            if (ttsResult.origStr.equals(lastOrigTtsText)) {
                mBinding.ivOrigTts.setImageDrawable(ttsAnimation);
                ttsAnimation.start();

            } else if (ttsResult.origStr.equals(lastTransTtsText)) {
                mBinding.ivTransTts.setImageDrawable(ttsAnimation);
                ttsAnimation.start();
            }

        } else if (action == 30030) {
            // 播报结束
            ttsAnimation.stop();
            // Both icons are reset because this branch does not know which one was animating.
            mBinding.ivOrigTts.setImageResource(R.mipmap.activity_card_txt_trans_horn);
            mBinding.ivTransTts.setImageResource(R.mipmap.activity_card_txt_trans_horn);
        }
    }

    @Override
    public void release() {
        // On teardown the keyboard is hidden, any running translation or speech is stopped, and
        // the input watcher is detached.
        super.release();
        EditTextUtil.showIME(mBinding.edtOrig, false);
        Translator.from(MApp.get()).stopAll();
        mBinding.edtOrig.removeTextChangedListener(textWatcher);
    }
}
