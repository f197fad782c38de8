/*
 * Handles the single save request of a MarkDownEditActivity. Subscribing registers the disposable
 * with the activity and shows the loading overlay. Success hides the overlay, shows a save toast,
 * returns RESULT_OK and closes the editor. Failure only hides the overlay, so the user stays in
 * the editor with the text intact.
 */
package link.zhidou.free.talk.ui.activity.edit;

import android.app.Activity;
import android.view.View;

import common.ToastUtils;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityMarkdownEditBinding;

/**
 * Observes the markdown save request and closes the editor once it succeeds.
 */
public class SaveObserver implements SingleObserver<Object> {
    public final MarkDownEditActivity activity;

    public SaveObserver(MarkDownEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        MarkDownEditActivity.attachDisposable(activity, d);
        ((ActivityMarkdownEditBinding) MarkDownEditActivity.getBindingOnSubscribe(activity)).loadingFl.setVisibility(View.VISIBLE);
    }
    @Override
    public void onSuccess(Object success) {
        ((ActivityMarkdownEditBinding) MarkDownEditActivity.getBindingOnSuccess(activity)).loadingFl.setVisibility(View.GONE);
        ToastUtils.show(MApp.get(), R.string.common_save_success);
        // The result is set before finish so that it is delivered to the caller.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onError(Throwable error) {
        ((ActivityMarkdownEditBinding) MarkDownEditActivity.getBindingOnError(activity)).loadingFl.setVisibility(View.GONE);
    }
}
