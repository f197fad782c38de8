/*
 * Receives a template's markdown text, closes the loading dialog, logs the text and renders it
 * into the template WebView through the activity's markdown renderer. On error it only closes the
 * dialog.
 */
package link.zhidou.free.talk.ui.activity.convert;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import link.zhidou.free.talk.databinding.ActivityTemplateDetailsBinding;
import link.zhidou.zdwidget.loading.LoadingDialog;

public class MarkdownLoadCallback implements SingleObserver<String> {
    private final TemplateDetailsActivity activity;

    public MarkdownLoadCallback(TemplateDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String markdown) {
        LoadingDialog.dismiss(activity);
        activity.log("markdown:" + markdown);
        TemplateDetailsActivity.getMarkdownRenderer(activity).render(((ActivityTemplateDetailsBinding) TemplateDetailsActivity.getBinding(activity)).templateSchemeWv, markdown);
    }

    @Override
    public void onError(Throwable e) {
        LoadingDialog.dismiss(activity);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Handing the disposable to the activity lets the load be cancelled along with its other
        // subscriptions.
        TemplateDetailsActivity.addMarkdownDisposable(activity, disposable);
    }
}
