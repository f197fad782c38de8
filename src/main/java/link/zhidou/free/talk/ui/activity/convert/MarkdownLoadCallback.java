package link.zhidou.free.talk.ui.activity.convert;

import eb.n0_2;

import jb.c_2;

import link.zhidou.free.talk.databinding.ActivityTemplateDetailsBinding;
import link.zhidou.zdwidget.loading.LoadingDialog;

public class MarkdownLoadCallback implements n0_2<String> {
    private final TemplateDetailsActivity activity;

    public MarkdownLoadCallback(TemplateDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String markdown) {
        // The loading dialog is closed on both paths; an error renders nothing and leaves the view
        // as it was.
        LoadingDialog.dismiss(activity);
        activity.log("markdown:" + markdown);
        // The markdown is rendered into templateSchemeWv through the activity's renderer.
        TemplateDetailsActivity.getMarkdownRenderer(activity).render(((ActivityTemplateDetailsBinding) TemplateDetailsActivity.getBinding(activity)).templateSchemeWv, markdown);
    }

    @Override
    public void onError(Throwable e) {
        LoadingDialog.dismiss(activity);
    }

    @Override
    public void onSubscribe(c_2 disposable) {
        TemplateDetailsActivity.addMarkdownDisposable(activity, disposable);
    }
}
