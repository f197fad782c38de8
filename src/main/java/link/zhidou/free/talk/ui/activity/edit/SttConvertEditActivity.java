/*
 * Lets the user edit the recognized phrases of a speech-to-text conversion record and save them
 * back. initView reads the record from the intent extra "data" and creates the list adapter, and
 * initData relies on both when it loads the content bean from file and fills the adapter with its
 * phrases. Each row's EditText writes edits straight into the first NBest entry of its phrase
 * through a PhraseWatcher and sets the shared modified flag. Leaving through the action bar or the
 * back key while modified shows a save dialog. Saving uploads the bean as JSON, then writes it to
 * file, then finishes with an OK result.
 */
package link.zhidou.free.talk.ui.activity.edit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import common.ToastUtils;

import io.reactivex.SingleObserver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import io.reactivex.disposables.Disposable;

import jf.BaseQuickAdapter;
import jf.BaseViewHolder;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.ErrBody;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.convert.ConvertFileContentBean;
import link.zhidou.free.talk.beans.convert.RecognizedPhrasesBean;
import link.zhidou.free.talk.databinding.ActivitySttConvertEditBinding;
import link.zhidou.free.talk.utils.SttConvertManager;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdwidget.popup.SimpleEditDialog;

import app.dialog.TipsDialog;

public class SttConvertEditActivity extends BaseActivity<ActivitySttConvertEditBinding> {
    public static final String TAG = SttConvertEditActivity.class.getSimpleName();
    public SttConvertEditActivity.ContentAdapter adapter;
    public SttConvertUtils.RecordInfo recordInfo;
    public ConvertFileContentBean contentBean;

    /**
     * Only ever set to true, by any PhraseWatcher edit. It decides whether leaving just finishes
     * or asks to save first.
     */
    public boolean modified = false;

    /**
     * Created on first use and reused; its title, content and button handlers are set again each
     * time it is shown.
     */
    public TipsDialog dialog;
    public SimpleEditDialog editDialog;

    @Override
    public void initData() {
        mBinding.loadingFl.setVisibility(View.VISIBLE);
        SttConvertUtils.loadContentFormFile(this, recordInfo).subscribe(new SingleObserver<ConvertFileContentBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mBinding.loadingFl.setVisibility(View.VISIBLE);
                addDisposable(d);
            }

            @Override
            public void onSuccess(ConvertFileContentBean bean) {
                mBinding.loadingFl.setVisibility(View.GONE);
                // contentBean stays null until this load succeeds; until then saveContent only
                // finishes the screen.
                contentBean = bean;
                adapter.setNewData(bean.getRecognizedPhrases());
            }

            @Override
            public void onError(Throwable e) {
                // A load failure logs the full stack trace and closes the screen, since there is
                // nothing to edit.
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                LogUtils.e(TAG, writer.toString());
                mBinding.loadingFl.setVisibility(View.GONE);
                finish();
            }
        });
    }

    @Override
    public void initView() {
        coloredStatus(androidx.core.content.ContextCompat.getColor(this, R.color.bg_subpage), true);
        recordInfo = (SttConvertUtils.RecordInfo) getIntent().getSerializableExtra("data");
        if (recordInfo == null) {
            finish();
            return;
        }
        mBinding.vActionBar.setTitle(recordInfo.name);
        mBinding.vActionBar.setOnSettingsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without edits, the action-bar button leaves at once with no prompt.
                if (!modified){
                    finish();
                    return;
                }
                showSaveDialog();
            }
        });
        adapter = new SttConvertEditActivity.ContentAdapter();
        mBinding.editConvertRv.setAdapter(adapter);
    }

    public class ContentAdapter extends BaseQuickAdapter<RecognizedPhrasesBean, BaseViewHolder> {
        public ContentAdapter() {
            super(R.layout.activity_stt_convert_history_detail_item);
        }

        /**
         * Splits whole seconds into h:m:s and drops the hour field when it is zero. For example,
         * 125 gives "02:05", and 3725 gives min 62, hour 1, minute 2, second 5, which is
         * "01:02:05".
         */
        private String formatTime(int s) {
            int min = s / 60;
            int hour = min / 60;
            int second = s % 60;
            int minute = min % 60;
            if (hour <= 0) {
                return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
            } else {
                return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
            }
        }

        @Override
        public void convert(BaseViewHolder helper, RecognizedPhrasesBean item) {
            EditText editText = helper.getView(R.id.tvContent);
            // A recycled view still carries the watcher of its previous phrase
            Object obj = editText.getTag();
            if (obj instanceof PhraseWatcher) {
                editText.removeTextChangedListener((TextWatcher) obj);
            }
            // A phrase with no NBest entries shows an empty row. The old watcher was already
            // removed, so filling the text here neither marks modified nor writes into any phrase.
            helper.setText(R.id.tvContent,
                    (item.getNBest() != null && !item.getNBest().isEmpty()) ? item.getNBest().get(0).getDisplay()
                            : "");
            // The offset in milliseconds is cut to whole seconds first; for example, 65400 ms
            // becomes 65, which is "01:05".
            helper.setText(R.id.play_time_tv, formatTime(item.getOffsetInMs().intValue() / 1000));
            PhraseWatcher rememberCaret = new PhraseWatcher(item);
            editText.setTag(rememberCaret);
            // The watcher is stored as the tag so the next bind of this recycled view can find it
            // and remove it.
            editText.addTextChangedListener(rememberCaret);
        }
    }

    /**
     * One is created per bind. It mutates the bound phrase object in place, so the adapter's data
     * list always holds the edited text.
     */
    public class PhraseWatcher implements TextWatcher {
        public RecognizedPhrasesBean phrase;

        public PhraseWatcher(RecognizedPhrasesBean phrase) {
            this.phrase = phrase;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (phrase == null) {
                return;
            }

            // A cleared field is stored as an empty string rather than null.
            String data = "";
            if (!TextUtils.isEmpty(s)) {
                data = s.toString();
            }
            // A phrase without NBest entries keeps no text, but the edit still sets modified.
            if (phrase != null && phrase.getNBest() != null && !phrase.getNBest().isEmpty()) {
                phrase.getNBest().get(0).setDisplay(data);
            }
            modified = true;
        }
    }

    /**
     * Cancel discards the edits and closes the screen. Save starts saveContent and dismisses the
     * dialog even when saveContent returns early for lack of network, leaving the screen open.
     */
    private void showSaveDialog() {
        if (dialog == null) {
            dialog = new TipsDialog(this);
        }
        dialog.setTipsTitle(R.string.common_tip_title)
                .setTipsContent(R.string.save_changed_content)
                .setLeftButton(R.string.common_cancel, view -> {
                    dialog.dismiss();
                    finish();
                })
                .setRightButton(R.string.common_save, view -> {
                    saveContent();
                    dialog.dismiss();
                })
                .show();
    }

    private void saveContent() {
        // With no content loaded there is nothing to save, so the screen just closes.
        if (contentBean == null) {
            finish();
            return;
        }
        if (!NetworkState.from(BaseApp.getContext()).isConnected()) {
            ToastUtils.show(MApp.get(), R.string.common_error_network);
            return;
        }

        // The adapter's list already carries the watcher edits, so it replaces the bean's phrases
        // before serialising.
        contentBean.setRecognizedPhrases(adapter.getData());

        // The local file is rewritten only after the server update succeeds. blockingGet is
        // acceptable inside map because the chain is subscribed on the io scheduler.
        SttConvertManager.getInstance().upDateConvertOrSummary(recordInfo,
                        DataManager.UpdatePurpose.MODIFY_RESULT, new Gson().toJson(contentBean))
                .map(tObservable -> {
                    boolean result = SttConvertUtils.editSttContentToFile(recordInfo, contentBean).blockingGet();
                    return result;
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        mBinding.loadingFl.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Boolean used) {
                        mBinding.loadingFl.setVisibility(View.GONE);
                        ToastUtils.show(MApp.get(), R.string.common_save_success);
                        // -1 is Activity.RESULT_OK.
                        setResult(-1);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the screen stays open. A message is shown only when the error
                        // converts to a body with a non-empty message; other errors show nothing.
                        mBinding.loadingFl.setVisibility(View.GONE);
                        ErrBody errBody = SttConvertManager.getInstance().error2ErrBody(e);
                        if (errBody != null && !TextUtils.isEmpty(errBody.getErrMsg())) {
                            ToastUtils.show(SttConvertEditActivity.this, errBody.getErrMsg());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (editDialog != null) {
            if (!editDialog.isShowing()) {
                editDialog.dismiss();
            }
            editDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While edits are unsaved, the back key is consumed and the save dialog is shown;
        // otherwise the default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && modified) {
            showSaveDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
