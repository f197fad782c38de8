/*
 * Observes the share-link request from createShareLink on the main thread: on success it closes
 * the loading dialog, builds the share address from the token in the response and opens the share
 * flow titled with the transcription name; on failure it offers a retry that calls createShareLink
 * again, which shows its own loading dialog.
 */
package home;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.bean.ChatShareResp;
import link.zhidou.lcg.R;
import link.zhidou.zdlibrary.share.ShareUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

public class ShareLinkCallback implements SingleObserver<ChatShareResp> {

    private final RealtimeTranscribeFragment fragment;

    public ShareLinkCallback(final RealtimeTranscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ChatShareResp resp) {
        LoadingDialog.dismiss(fragment.requireActivity());
        // The response's q token is appended as the final query parameter; nothing else in the
        // address depends on the response.
        final String url = "https://share.example/transcribe/history.html?type=transcribe&q=" + resp.getQ();
        fragment.log("createShareLink : " + url);
        ShareUtils.share(fragment.requireActivity(), url, fragment.getResources().getString(R.string.realtime_transcribe));
    }

    @Override
    public void onError(Throwable error) {
        fragment.loge("createShareLink error: ", error);
        LoadingDialog.dismiss(fragment.requireActivity());
        new SimpleMsgDialog(fragment.requireActivity())
                .setMessage(R.string.common_create_share_link_failed)
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    fragment.createShareLink();
                }).show();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Registered with the fragment the same way as JoinRoomCallback's join subscription.
        fragment.addDisposableFor(disposable);
    }

}
