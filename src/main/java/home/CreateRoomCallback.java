/*
 * Receives the result of the room setup requested by createRoom: success moves on to joinChatRoom,
 * while failure clears the room state, stops room message handling and tells the user why.
 */
package home;

import android.text.TextUtils;

import common.ToastUtils;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.call.CallManager;
import link.zhidou.free.talk.call.CallResult;
import link.zhidou.free.talk.call.ICallback;
import link.zhidou.zdwidget.loading.LoadingDialog;

public class CreateRoomCallback extends ICallback.Stub {

    private final RealtimeTranscribeFragment fragment;

    public CreateRoomCallback(final RealtimeTranscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallback(CallResult result) {
        if (result.isSuccessful()) {
            // success
            fragment.joinChatRoom();
        } else {
            // The failure work touches dialogs and toasts, so it is posted to the UI thread; an
            // empty reason falls back to the literal text "Failed".
            fragment.getCardBinding().getRoot().post(() -> {
                fragment.chatInfo = null;
                CallManager.getInstance().unregisterMsgListener(fragment.rtmListener);
                ToastUtils.showText(MApp.get(), TextUtils.isEmpty(result.getReason()) ? "Failed" : result.getReason());
                LoadingDialog.dismiss(fragment.requireActivity());
            });
        }
    }
}
