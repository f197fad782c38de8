/*
 * Wraps one Agora RtmClient behind the ICall binder interface for a single device type. A caller
 * runs init first, then uses login, subscribe or subscribeSelf, and sendMsg. Each of those reports
 * through its own ICallback as a CallResult, and reports code 1 with "not initialized!" while no
 * client has been created. Incoming RTM events reach the private RtmEventListener, which turns
 * them into RtmMsg, PresenceMsg or ConnectionState values and forwards them to the one
 * IRtmMsgListener set by setRtmMsgListener. That listener field is read and written only inside
 * blocks locked on this instance, the same lock the synchronized init holds.
 */
package link.zhidou.free.talk.call;

import android.os.RemoteException;
import android.text.TextUtils;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LinkStateEvent;
import io.agora.rtm.MessageEvent;
import io.agora.rtm.PresenceEvent;
import io.agora.rtm.PresenceOptions;
import io.agora.rtm.PublishOptions;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmConfig;
import io.agora.rtm.RtmConstants;
import io.agora.rtm.RtmEventListener;
import io.agora.rtm.StorageEvent;
import io.agora.rtm.SubscribeOptions;
import io.agora.rtm.WhoNowResult;

import com.google.gson.JsonObject;

import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.free.talk.beans.RtmMsgContainer;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.log.LogUtils;

public class CallServer extends ICall.Stub implements IDefaultLogTool
{
    /**
     * The constructor appends the device type, so log lines from instances for different devices
     * can be told apart.
     */
    private String TAG = "CallServer";
    private String mDeviceType;

    private String mRoomNo;
    private String mRtmToken;
    private String mAppId;
    private String mUserId;

    private RtmClient mRtmClient;
    /**
     * Both flags are volatile because login, subscribe, sendMsg and the RTM result callbacks read
     * or write them without taking the lock that init holds.
     */
    private volatile boolean mInitialized = false;
    private volatile boolean mLoggedIn = false;
    /**
     * Holds the latest link state reported by onLinkStateEvent, starting at IDLE before any event
     * arrives.
     */
    RtmConstants.RtmLinkState mLinkState = RtmConstants.RtmLinkState.IDLE;

    private IRtmMsgListener mIRtmMsgListener;

    /**
     * Stays null until the first onConnectionStateChanged. While it is null,
     * dispatchConnectionStateChanged returns early, so a listener registered before then receives
     * no initial state.
     */
    private RtmConstants.RtmConnectionState mState = null;
    public CallServer(String device)
    {
        mDeviceType = device;
        TAG += mDeviceType;
    }

    /**
     * Handed to RtmConfig in init, so every client this object creates reports its events here.
     */
    private final RtmEventListener mRtmEventListener = new RtmEventListener() {
        @Override
        public void onLinkStateEvent(LinkStateEvent event) {
            debug("onLinkStateEvent: " + event);
            RtmEventListener.super.onLinkStateEvent(event);
            mLinkState = event.getCurrentState();
        }

        @Override
        public void onMessageEvent(MessageEvent event) {
            debug("onMessageEvent channel:" + event.getChannelName() + ", publisher: " + event.getPublisherId() + ", type: " + event.getChannelType());
            String id = event.getPublisherId();
            RtmMsg rtmMsg = null;
            // The payload is turned into a String before parsing. An empty result is dropped
            // without dispatch or logging.
            String message = event.getMessage().getData().toString();
            if (!TextUtils.isEmpty(message))
            {
                // A payload with a "message" member is parsed as a wrapped RtmMsgContainer, and all
                // other payloads are parsed as a bare RtmMsg.
                if (BaseResp.getGson().fromJson(message, JsonObject.class).has("message"))
                {
                    RtmMsgContainer container = BaseResp.getGson().fromJson(message, RtmMsgContainer.class);
                    // A wrapper without an inner message is dropped, and the return also skips the
                    // log line below.
                    if (container != null && container.getMessage() != null)
                    {
                        rtmMsg = container.getMessage();
                        // A message with no alias is labelled with the RTM publisher id, so the
                        // listener can always tell who sent it.
                        if (TextUtils.isEmpty(rtmMsg.getAlias()))
                        {
                            rtmMsg.setAlias(id);
                        }
                        dispatchRtmMsg(event.getChannelName(), rtmMsg);
                    }
                    else {
                        return;
                    }

                }
                else {
                    RtmMsg mMsg = BaseResp.getGson().fromJson(message, RtmMsg.class);
                    rtmMsg = mMsg;
                    // isFinal may arrive as 0/1 instead of a boolean
                    if (rtmMsg.isNumberType(message)) rtmMsg.resetIsFinal(message);
                    if (TextUtils.isEmpty(rtmMsg.getAlias()))
                    {
                        rtmMsg.setAlias(id);
                    }
                    dispatchRtmMsg(event.getChannelName(), rtmMsg);
                }
                // Logged only after a successful dispatch.
                debug("onMessageEvent, roomNo: " + event.getChannelName() + ", publisher: " + id + ", msg: " + rtmMsg + " @ " + Thread.currentThread().getName());
            }
        }

        @Override
        public void onPresenceEvent(PresenceEvent event) {
            debug("onPresenceEvent, event: " + event + ", channelName: " + event.getChannelName() );
            // Flattens the presence event into a Parcelable. The event type is stored as its enum
            // name, so the listener receives a plain string.
            PresenceMsg presenceMsg = new PresenceMsg();
            presenceMsg.channel = event.getChannelName();
            presenceMsg.publisher = event.getPublisherId();
            presenceMsg.eventType = event.getEventType().name();
            dispatchPresenceMsg(presenceMsg);
        }

        @Override
        public void onStorageEvent(StorageEvent event) {

        }

        @Override
        public void onConnectionStateChanged(String channelName, RtmConstants.RtmConnectionState state, RtmConstants.RtmConnectionChangeReason reason) {
            // Kept so that setRtmMsgListener can replay the last known state to a newly set
            // listener.
            mState = state;
            debug("channelName: " + channelName + ", state: " + state);
            dispatchConnectionStateChanged(mState);
        }
    };

    @Override
    public synchronized boolean init(String roomNo, String rtmToken, String appId, String userId) {
        boolean needReInit = false;
        if (!appId.equalsIgnoreCase(mAppId)
                || !userId.equalsIgnoreCase(mUserId)
                || !roomNo.equalsIgnoreCase(mRoomNo)
        )
        {
            needReInit = true;
        }
        mRtmToken = rtmToken;
        mAppId = appId;
        mRoomNo = roomNo;
        mUserId = userId;
        if (mRtmClient != null && mInitialized && !needReInit)
        {
            return true;
        }
        // Cleared before the old client is dropped, so a failed create leaves every other
        // operation reporting "not initialized!".
        mInitialized = false;
        if (mRtmClient != null)
        {
            // The old client is logged out with no callback, and mLoggedIn is reset at once
            // instead of waiting for a result.
            mRtmClient.logout(null);
            mRtmClient = null;
            mLoggedIn = false;
        }
        // initialize 'RtmConfig' to create 'RtmClient'
        RtmConfig config = new RtmConfig.Builder(mAppId, mUserId).eventListener(mRtmEventListener).build();
        // initialize 'RtmClient' and store it
        try {
            // RtmClient.create may throw. Any Throwable is logged and init returns false, leaving
            // mRtmClient null.
            mRtmClient = RtmClient.create(config);
            mInitialized = true;
            return true;
        } catch (Throwable e) {
            LogUtils.w(TAG, e);
        }
        return false;
    }

    @Override
    public final boolean isLoggedIn() {
        // Becomes true only in the login success callback. It is reset by a logout success, by a
        // re-init and by release.
        return mLoggedIn;
    }


    @Override
    public final void login(ICallback callback) {
        if (mInitialized && mRtmClient != null)
        {
            // call 'login' API of RtmClient to login
            mRtmClient.login(mRtmToken, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    debug("login successful.");
                    mLoggedIn = true;
                    dispatchCallResult(callback, CallResult.ok());
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    error("login failed, errorCode: " + errorInfo.getErrorCode() + ", reason: " + errorInfo.getErrorReason());
                    dispatchCallResult(callback, CallResult.from(errorInfo));
                }
            });
        }
        else
        {
            dispatchCallResult(callback, CallResult.from(1, "not initialized!"));
        }
    }

    @Override
    public final void logout(ICallback callback) {
        if (mInitialized && mRtmClient != null)
        {
            mRtmClient.logout(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    debug("logout successful.");
                    mLoggedIn = false;
                    dispatchCallResult(callback, CallResult.ok());
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    error("logout failed, errorCode: " + errorInfo.getErrorCode() + ", reason: " + errorInfo.getErrorReason());
                    dispatchCallResult(callback, CallResult.from(errorInfo));
                }
            });
        }
        else
        {
            dispatchCallResult(callback, CallResult.from(1, "not initialized!"));
        }
    }

    @Override
    public void setRtmMsgListener(IRtmMsgListener callback) throws RemoteException {
        synchronized (this)
        {
            mIRtmMsgListener = callback;
        }
        dispatchConnectionStateChanged(mState);
    }

    /**
     * Maps the RTM enum to ConnectionState by name. ConnectionState.valueOf throws
     * IllegalArgumentException for any name outside its five constants.
     */
    private  void dispatchConnectionStateChanged(RtmConstants.RtmConnectionState state)
    {
        if (state == null) return;
        synchronized (this)
        {
            if (mIRtmMsgListener != null)
            {
                try {
                    mIRtmMsgListener.onConnectionStateChanged(mDeviceType, ConnectionState.valueOf(state.name()));
                } catch (RemoteException e) {
                    LogUtils.w(TAG, e);
                }
            }
        }
    }

    private  void dispatchRtmMsg(String roomNo, RtmMsg msg)
    {
        // Holding the lock while calling out stops setRtmMsgListener from swapping the listener in
        // mid-dispatch. A RemoteException from the listener is logged and the message is dropped.
        synchronized (this)
        {
            if (mIRtmMsgListener != null)
            {
                try {
                    mIRtmMsgListener.onRtmMsgReceived(mDeviceType, roomNo, msg);
                } catch (RemoteException e) {
                    LogUtils.w(TAG, e);
                }
            }
        }
    }

    private  void dispatchPresenceMsg(PresenceMsg msg)
    {
        synchronized (this)
        {
            if (mIRtmMsgListener != null)
            {
                try {
                    mIRtmMsgListener.onPresenceMsg(msg);
                } catch (RemoteException e) {
                    LogUtils.w(TAG, e);
                }
            }
        }
    }

    /**
     * A null callback is allowed, and the result is then discarded. A RemoteException from the
     * caller's side is logged, not rethrown.
     */
    private void dispatchCallResult(ICallback callback, CallResult result)
    {
        if (callback != null)
        {
            try {
                callback.onCallback(result);
            } catch (RemoteException e) {
                LogUtils.w(TAG, e);
            }
        }
    }

    @Override
    public final void subscribe(String channelName, ICallback callback) {
        if (mInitialized && mRtmClient != null)
        {
            // Asks for both message and presence events, so onMessageEvent and onPresenceEvent
            // fire for this channel.
            SubscribeOptions options = new SubscribeOptions();
            options.setWithMessage(true);
            options.setWithPresence(true);
            mRtmClient.subscribe(channelName, options, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    dispatchCallResult(callback, CallResult.ok());
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    dispatchCallResult(callback, CallResult.from(errorInfo));
                }
            });
        }
        else
        {
            dispatchCallResult(callback, CallResult.from(1, "not initialized!"));
        }
    }

    @Override
    public void subscribeSelf(ICallback callback) {
        if (mInitialized && mRtmClient != null)
        {
            SubscribeOptions options = new SubscribeOptions();
            options.setWithMessage(true);
            options.setWithPresence(true);
            // Subscribes to the room number stored by the last init instead of a caller-supplied
            // channel.
            mRtmClient.subscribe(mRoomNo, options, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    dispatchCallResult(callback, CallResult.ok());
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    dispatchCallResult(callback, CallResult.from(errorInfo));
                }
            });
        }
        else
        {
            dispatchCallResult(callback, CallResult.from(1, "not initialized!"));
        }
    }

    /*
    callback, response CallResult
     */
    @Override
    public final void unSubscribe(String channelName, ICallback callback) {
        if (mInitialized && mRtmClient != null)
        {
            SubscribeOptions options = new SubscribeOptions();
            options.setWithMessage(true);
            mRtmClient.unsubscribe(channelName, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    dispatchCallResult(callback, CallResult.ok());
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    dispatchCallResult(callback, CallResult.from(errorInfo));
                }
            });
        }
        else
        {
            dispatchCallResult(callback, CallResult.from(1, "not initialized!"));
        }
    }

    @Override
    public void getPresenceCount(String channelName, ICallback callback) throws RemoteException {
        if (!mInitialized || mRtmClient == null)
        {
            dispatchCallResult(callback, CallResult.from(1, "not initialized!"));
            return;
        }
        PresenceOptions options = new PresenceOptions();
        options.setIncludeUserId(true);
        options.setIncludeState(true);
        // Queries who is present in a MESSAGE channel. Example: with three users present, the
        // result carries "3" in its operation field, since total occupancy is returned as a
        // string.
        mRtmClient.getPresence().whoNow(channelName, RtmConstants.RtmChannelType.MESSAGE, options, new ResultCallback<WhoNowResult>() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                log("getPresenceCount onFailure : " + errorInfo);
                dispatchCallResult(callback, CallResult.from(errorInfo));

            }

            @Override
            public void onSuccess(WhoNowResult whoNowResult) {
                log("getPresenceCount onSuccess : " + whoNowResult);
                CallResult result = CallResult.ok();
                result.setOperation(String.valueOf(whoNowResult.getTotalOccupancy()));
                dispatchCallResult(callback, result);
            }

        });
    }

    @Override
    public void sendMsg(String roomNo, String msg, ICallback callback) {
        if (!mInitialized || mRtmClient == null)
        {
            dispatchCallResult(callback, CallResult.from(1, "not initialized!"));
            return;
        }
        PublishOptions options = new PublishOptions();
        // Publishes the caller's string unchanged with an empty custom type. Receivers parse it in
        // onMessageEvent, either as a wrapped RtmMsgContainer or as a bare RtmMsg.
        options.setCustomType("");
        mRtmClient.publish(roomNo, msg, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                dispatchCallResult(callback, CallResult.ok());
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                dispatchCallResult(callback, CallResult.from(errorInfo));
            }
        });
    }

    @Override
    public void release() throws RemoteException {
        if (mRtmClient != null)
        {
            mRtmClient.logout(null);
            mRtmClient = null;
            mInitialized = false;
            mLoggedIn = false;
            RtmClient.release();
        }
    }

    private void error(String msg)
    {
        LogUtils.e(TAG, msg);
    }

    private void debug(String msg)
    {
        LogUtils.d(TAG, msg);
    }
}
