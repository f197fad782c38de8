/*
 * Observes the join started by joinChatRoom, delivered on the main thread. On success it stores
 * the room, picks a display alias, refreshes the member count, starts listening for presence
 * messages and then asks for a share link; on failure it undoes that room state and offers a retry
 * that calls joinChatRoom again.
 */
package home;

import android.text.TextUtils;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.bean.ChatInfoResp;
import link.zhidou.free.talk.call.CallManager;
import link.zhidou.lcg.R;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

public class JoinRoomCallback implements SingleObserver<ChatInfoResp> {
    private final RealtimeTranscribeFragment fragment;

    public JoinRoomCallback(final RealtimeTranscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ChatInfoResp resp) {
        fragment.log("joinChatRoom finished start to create share link");
        fragment.chatInfo = resp;
        // An empty or null alias falls back to the user id.
        fragment.chatInfo.alias = (TextUtils.isEmpty(fragment.chatInfo.alias) ? fragment.chatInfo.userId : fragment.chatInfo.alias);
        // The count starts at 2 so sendSttResult, which needs at least 2, is not blocked while the
        // real count from updatePresenceCount is still pending.
        fragment.presenceCount = 2;
        fragment.updatePresenceCount();
        CallManager.getInstance().registerMsgListener(fragment.rtmListener);
        fragment.createShareLink();
    }

    @Override
    public void onError(Throwable error) { // 加入房间失败
        fragment.chatInfo = null;
        CallManager.getInstance().unregisterMsgListener(fragment.rtmListener);
        fragment.loge("joinChatRoom error: ", error);
        LoadingDialog.dismiss(fragment.requireActivity());
        new SimpleMsgDialog(fragment.requireActivity())
                .setMessage(R.string.common_create_room_failed)
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    fragment.joinChatRoom();
                }).show();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // The subscription is kept with the fragment's other disposables, the same way
        // refreshSubscriptions keeps its own.
        fragment.addDisposableFor(disposable);
    }
}
