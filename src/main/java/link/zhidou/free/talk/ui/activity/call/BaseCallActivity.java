/*
 * Base for call screens that sends small JSON control messages to a peer over a channel via
 * CallManager. While one of these activities exists, CallManager's accept callback is switched
 * off: it is disabled in onCreate and switched back on in onDestroy. Each send method builds a
 * JSON object whose "type" field tells the message kind, adds any extra fields, and passes its
 * string to CallManager.publish. The publish callback only logs the result, so a failed send is
 * neither retried nor reported to the user.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.os.Bundle;
import android.os.RemoteException;

import common.ToastUtils;

import androidx.viewbinding.ViewBinding;

import io.agora.rtm.PublishOptions;

import link.zhidou.app.base.BaseApp;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.call.CallManager;
import link.zhidou.free.talk.call.CallResult;
import link.zhidou.free.talk.call.ICallback;
import link.zhidou.free.talk.call.MsgConfig;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.zdlibrary.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含语音，视频等房间业务
 */
public abstract class BaseCallActivity<T extends ViewBinding> extends BaseRtmActivity<T> {

    private static final String TAG = BaseCallActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate and undone in onDestroy; a subclass that skips
        // super.onDestroy leaves the accept callback disabled after the screen is gone.
        CallManager.getInstance().disableAcceptCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallManager.getInstance().enableAcceptCallback();
    }

    public void showToast(String text) {
        // Callers may be on any thread, so the toast is always posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(BaseApp.getContext(), text);
            }
        });
    }


    public void sendChannelCallbackMsg(final String userId, String channelId, boolean isVideo) {
        PublishOptions options = new PublishOptions();
        options.setCustomType("");
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the exception is only logged and the message is still published with
        // whatever fields were added before the failure.
        try {
            jsonObject.put("type", "callback");
            jsonObject.put("isVideo", isVideo);
        } catch (JSONException e) {
            LogUtils.e(TAG, e);
        }
        // The callback runs once CallManager reports the outcome and only logs it, so callers
        // cannot learn whether the peer received the message.
        CallManager.getInstance().publish(userId, channelId, jsonObject.toString(), new ICallback.Stub() {
            @Override
            public void onCallback(CallResult result) throws RemoteException {
                LogUtils.d("publish: " + result);
            }
        });
    }

    public void sendChannelEndMsg(String userId, String channelId, String endType) {
        PublishOptions options = new PublishOptions();
        options.setCustomType("");
        JSONObject jsonObject = new JSONObject();
        try {
            // endType is sent as the message type itself, so the peer tells end reasons apart by
            // this value alone.
            jsonObject.put("type", endType);
        } catch (JSONException e) {
            LogUtils.e(TAG, e);
        }
        CallManager.getInstance().publish(userId, channelId, jsonObject.toString(), new ICallback.Stub() {
            @Override
            public void onCallback(CallResult result) throws RemoteException {
                LogUtils.d(TAG, "publish: " + result);
            }
        });
    }

    /**
     * Carries a recognised text and its translation to the peer as a CALL_NORMAL message; isFinal
     * marks whether the text is complete.
     */
    public void sendChannelTranslateMsg(final String userId, String channelId, String text, String translate, boolean isFinal) {
        PublishOptions options = new PublishOptions();
        options.setCustomType("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", MsgConfig.CALL_NORMAL);
            jsonObject.put("text", text);
            jsonObject.put("translate", translate);
            // isFinal goes out as the string "1" or "0", not as a JSON boolean like isVideo, so
            // the receiver must compare strings.
            jsonObject.put("isFinal", isFinal ? "1" : "0");
        } catch (JSONException e) {
            LogUtils.e(TAG, e);
        }
        CallManager.getInstance().publish(userId, channelId, jsonObject.toString(), new ICallback.Stub() {
            @Override
            public void onCallback(CallResult result) throws RemoteException {
                LogUtils.d("publish: " + result);
            }
        });
    }

    public void sendLanguageConfigMsg(final String userId, String channelId) {
        PublishOptions options = new PublishOptions();
        options.setCustomType("");

        PolicyManager policyManager = PolicyManager.from(MApp.get());
        // Reads the language the user chose under this preference key and sends its enum name with
        // underscores swapped for hyphens; a constant named EN_US would go out as "EN-US".
        Language fromCustom = policyManager.getCustomLanguage("PREF_KEY_CALL_TRANS_LANG_LEFT");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "language");
            jsonObject.put("languageCode", fromCustom.name().replace("_", "-"));
        } catch (JSONException e) {
            LogUtils.w(TAG, e);
        }
        CallManager.getInstance().publish(userId, channelId, jsonObject.toString(), new ICallback.Stub() {
            @Override
            public void onCallback(CallResult result) throws RemoteException {
                LogUtils.d("publish: " + result);
            }
        });
    }

    public void sendRtmReconnect(String localUserId, String callingUserID) {
        PublishOptions options = new PublishOptions();
        options.setCustomType("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", MsgConfig.CALL_RTM_RECONNECTED);
        } catch (JSONException e) {
            LogUtils.e(TAG, e);
        }
        // The calling user's id is passed in publish's channel position, so this message is
        // addressed by user id rather than by a call channel.
        CallManager.getInstance().publish(localUserId, callingUserID, jsonObject.toString(), new ICallback.Stub() {
            @Override
            public void onCallback(CallResult result) throws RemoteException {
                LogUtils.d("publish: " + result);
            }
        });
    }

}
