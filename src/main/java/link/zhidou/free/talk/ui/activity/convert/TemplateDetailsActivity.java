package link.zhidou.free.talk.ui.activity.convert;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import link.zhidou.appdata.bean.convert.TemplateDescriptionsBean;
import link.zhidou.appdata.bean.convert.TemplateItemBean;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityTemplateDetailsBinding;
import link.zhidou.free.talk.utils.SttConvertManager;
import link.zhidou.free.talk.utils.markdown.MarkwonUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;

/**
 * One summary template: its name, picture, keywords and the description of its kind (markdown).
 * "Use" returns RESULT_OK with the extras "pos" and "id" it was opened with.
 */
public class TemplateDetailsActivity extends BaseActivity<ActivityTemplateDetailsBinding> {

    /** Renders markdown into a text view. */
    interface MarkdownRenderer {
        void render(TextView view, String markdown);
    }

    private final MarkdownRenderer mRenderer =
            (view, markdown) -> MarkwonUtils.getInstance(this).getMarkwon().setMarkdown(view, markdown);

    static void addMarkdownDisposable(TemplateDetailsActivity a, Disposable d) {
        a.addDisposable(d);
    }

    static ActivityTemplateDetailsBinding getBinding(TemplateDetailsActivity a) {
        return a.mBinding;
    }

    static MarkdownRenderer getMarkdownRenderer(TemplateDetailsActivity a) {
        return a.mRenderer;
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.closePageIv.setOnClickListener(v -> finish());
        View.OnClickListener use = v -> {
            setResult(RESULT_OK, new Intent().putExtra("pos", getIntent().getIntExtra("pos", -1))
                    .putExtra("id", getIntent().getIntExtra("id", 0)));
            finish();
        };
        mBinding.usedTemplateBt.setOnClickListener(use);
        mBinding.usedTemplateTv.setOnClickListener(use);
    }

    @Override
    public void initData() {
        final int id = getIntent().getIntExtra("id", 0);
        LoadingDialog.show(this, 0, 0, false, 10000L, 0.3f);
        SttConvertManager.getInstance().getTemplate()
                .flatMap(kinds -> {
                    for (TemplateDescriptionsBean kind : kinds) {
                        if (kind.getSummaryTemplateDescriptionSnapshots() == null) {
                            continue;
                        }
                        for (TemplateItemBean item : kind.getSummaryTemplateDescriptionSnapshots()) {
                            if (item.id == id) {
                                showTemplate(item);
                                return Single.just(kind.getDescription() == null ? "" : kind.getDescription());
                            }
                        }
                    }
                    return Single.just("");
                })
                .subscribe(new MarkdownLoadCallback(this));
    }

    private void showTemplate(TemplateItemBean item) {
        runOnUiThread(() -> {
            mBinding.detailsTemplateNameTv.setText(item.name);
            mBinding.detailsDescribeTv.setText(item.keywords);
            mBinding.tagFlexboxLayout.removeAllViews();
            for (String keyword : item.allKeywords()) {
                TextView tag = new TextView(this);
                tag.setText(keyword);
                tag.setPadding(12, 4, 12, 4);
                mBinding.tagFlexboxLayout.addView(tag);
            }
            if (item.image != null) {
                Glide.with(this).load(item.image).into(mBinding.detailsTemplateLogoIv);
            }
        });
    }
}
