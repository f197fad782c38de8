package link.zhidou.free.talk.ui.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import io.reactivex.disposables.Disposable;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityMarkdownEditBinding;
import link.zhidou.free.talk.utils.SttConvertManager;
import link.zhidou.free.talk.utils.SttConvertUtils;

/**
 * Edits the AI summary (markdown) of a conversion; saving writes it to the record's summary file
 * and returns RESULT_OK.
 */
public class MarkDownEditActivity extends BaseActivity<ActivityMarkdownEditBinding> {

    private static final String EXTRA_DATA = "data";

    private SttConvertUtils.RecordInfo mRecord;

    public static void startForResult(Activity activity, SttConvertUtils.RecordInfo record, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MarkDownEditActivity.class).putExtra(EXTRA_DATA, record), requestCode);
    }

    static void attachDisposable(MarkDownEditActivity a, Disposable d) {
        a.addDisposable(d);
    }

    static ActivityMarkdownEditBinding getBindingOnSubscribe(MarkDownEditActivity a) {
        return a.mBinding;
    }

    static ActivityMarkdownEditBinding getBindingOnSuccess(MarkDownEditActivity a) {
        return a.mBinding;
    }

    static ActivityMarkdownEditBinding getBindingOnError(MarkDownEditActivity a) {
        return a.mBinding;
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mRecord = (SttConvertUtils.RecordInfo) getIntent().getSerializableExtra(EXTRA_DATA);
        if (mRecord == null) {
            finish();
            return;
        }
        mBinding.vActionBar.setOnSettingsClickListener(v -> save());
        mBinding.loadingFl.setVisibility(View.VISIBLE);
        addDisposable(SttConvertManager.getInstance().loadMdFileInfo(mRecord).subscribe(md -> {
            mBinding.loadingFl.setVisibility(View.GONE);
            mBinding.edtContent.setText(md);
        }, e -> {
            loge("load summary err: ", e);
            mBinding.loadingFl.setVisibility(View.GONE);
        }));
    }

    private void save() {
        SttConvertUtils.editMdContentToFile(mBinding.edtContent.getText().toString(), mRecord)
                .subscribe(new SaveObserver(this));
    }
}
