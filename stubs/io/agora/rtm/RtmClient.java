// Stand-in for io.agora.rtm.RtmClient (Agora RTM 2.x; neither the SDK nor its cloud can be had here).
// Clients created in this process share one in-memory "cloud": they log in, subscribe to message
// channels, publish string messages that the other subscribers of the channel receive, and see who
// joins and leaves (presence). Results and events arrive on one SDK thread, in order.
package io.agora.rtm;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtmClient {

    /** channel key (app id + channel name) to its subscribers in order of subscription. */
    private static final Map<String, LinkedHashMap<RtmClient, SubscribeOptions>> CHANNELS = new HashMap<>();
    private static final List<RtmClient> CLIENTS = new ArrayList<>();
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtm-events");
        t.setDaemon(true);
        return t;
    });

    private final String appId;
    private final String userId;
    private final RtmEventListener listener;
    private final RtmPresence presence = new RtmPresence(this);
    private boolean loggedIn;
    private boolean released;
    private RtmConstants.RtmLinkState linkState = RtmConstants.RtmLinkState.IDLE;

    private RtmClient(RtmConfig config) {
        appId = config.appId;
        userId = config.userId;
        listener = config.eventListener;
    }

    public static RtmClient create(RtmConfig config) throws Exception {
        if (config == null || TextUtils.isEmpty(config.appId)) {
            throw new Exception("create failed: " + RtmConstants.RtmErrorCode.INVALID_APP_ID);
        }
        if (TextUtils.isEmpty(config.userId)) {
            throw new Exception("create failed: " + RtmConstants.RtmErrorCode.INVALID_USER_ID);
        }
        RtmClient client = new RtmClient(config);
        synchronized (CHANNELS) {
            CLIENTS.add(client);
        }
        return client;
    }

    /** Frees the clients of this process that are not logged in (logout marks a client at once). */
    public static int release() {
        synchronized (CHANNELS) {
            for (RtmClient c : new ArrayList<>(CLIENTS)) {
                if (!c.loggedIn) {
                    c.released = true;
                    CLIENTS.remove(c);
                }
            }
        }
        return 0;
    }

    public void login(String token, ResultCallback<Void> callback) {
        synchronized (CHANNELS) {
            if (released) {
                fail(callback, RtmConstants.RtmErrorCode.NOT_INITIALIZED, "client released", "login");
                return;
            }
            if (TextUtils.isEmpty(token)) {
                fail(callback, RtmConstants.RtmErrorCode.INVALID_TOKEN, "token is empty", "login");
                return;
            }
            if (!loggedIn) {
                loggedIn = true;
                setLinkState(RtmConstants.RtmLinkState.CONNECTING, "login");
                connectionChanged(RtmConstants.RtmConnectionState.CONNECTING, RtmConstants.RtmConnectionChangeReason.CONNECTING);
                setLinkState(RtmConstants.RtmLinkState.CONNECTED, "login");
                connectionChanged(RtmConstants.RtmConnectionState.CONNECTED, RtmConstants.RtmConnectionChangeReason.LOGIN_SUCCESS);
            }
            succeed(callback, null);
        }
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (CHANNELS) {
            if (loggedIn) {
                for (Map.Entry<String, LinkedHashMap<RtmClient, SubscribeOptions>> e : CHANNELS.entrySet()) {
                    if (e.getValue().remove(this) != null) {
                        presenceToOthers(e.getKey(), RtmConstants.RtmPresenceEventType.REMOTE_LEAVE);
                    }
                }
                loggedIn = false;
                setLinkState(RtmConstants.RtmLinkState.DISCONNECTED, "logout");
                connectionChanged(RtmConstants.RtmConnectionState.DISCONNECTED, RtmConstants.RtmConnectionChangeReason.LOGOUT);
                setLinkState(RtmConstants.RtmLinkState.IDLE, "logout");
            }
            succeed(callback, null);
        }
    }

    public void subscribe(String channelName, SubscribeOptions options, ResultCallback<Void> callback) {
        synchronized (CHANNELS) {
            if (!checkLoggedIn(callback, "subscribe") || !checkChannel(channelName, callback, "subscribe")) {
                return;
            }
            String key = key(channelName);
            LinkedHashMap<RtmClient, SubscribeOptions> members = CHANNELS.computeIfAbsent(key, k -> new LinkedHashMap<>());
            boolean fresh = !members.containsKey(this);
            SubscribeOptions opts = options == null ? new SubscribeOptions() : options;
            members.put(this, opts);
            succeed(callback, null);
            if (opts.getWithPresence()) {
                List<String> now = new ArrayList<>(userIds(members));
                post(() -> listener.onPresenceEvent(new PresenceEvent(RtmConstants.RtmPresenceEventType.SNAPSHOT,
                        channelName, "", now)));
            }
            if (fresh) {
                presenceToOthers(key, RtmConstants.RtmPresenceEventType.REMOTE_JOIN);
            }
        }
    }

    public void unsubscribe(String channelName, ResultCallback<Void> callback) {
        synchronized (CHANNELS) {
            if (!checkLoggedIn(callback, "unsubscribe")) {
                return;
            }
            String key = key(channelName);
            LinkedHashMap<RtmClient, SubscribeOptions> members = CHANNELS.get(key);
            if (members == null || members.remove(this) == null) {
                fail(callback, RtmConstants.RtmErrorCode.CHANNEL_NOT_SUBSCRIBED, "not subscribed to " + channelName, "unsubscribe");
                return;
            }
            succeed(callback, null);
            presenceToOthers(key, RtmConstants.RtmPresenceEventType.REMOTE_LEAVE);
        }
    }

    /** Every other subscriber of the channel that asked for messages receives it; the sender does not. */
    public void publish(String channelName, String message, PublishOptions options, ResultCallback<Void> callback) {
        synchronized (CHANNELS) {
            if (!checkLoggedIn(callback, "publish") || !checkChannel(channelName, callback, "publish")) {
                return;
            }
            // Only String payloads exist in this stub; the SDK also has a publish overload for
            // byte[] messages.
            if (message == null) {
                fail(callback, RtmConstants.RtmErrorCode.INVALID_MESSAGE, "message is null", "publish");
                return;
            }
            // Only the custom type is read from the options; their channel type is ignored, so
            // every publish goes to the subscribers of a message channel, whereas the SDK's USER
            // channel type sends the message to the user of that id.
            String customType = options == null ? "" : options.getCustomType();
            long now = System.currentTimeMillis();
            LinkedHashMap<RtmClient, SubscribeOptions> members = CHANNELS.get(key(channelName));
            if (members != null) {
                for (Map.Entry<RtmClient, SubscribeOptions> m : members.entrySet()) {
                    RtmClient to = m.getKey();
                    if (to != this && m.getValue().getWithMessage() && to.listener != null) {
                        MessageEvent event = new MessageEvent(RtmConstants.RtmChannelType.MESSAGE, channelName,
                                userId, new RtmMessage(message), customType, now);
                        post(() -> to.listener.onMessageEvent(event));
                    }
                }
            }
            succeed(callback, null);
        }
    }

    public RtmPresence getPresence() {
        return presence;
    }

    void whoNow(String channelName, PresenceOptions options, ResultCallback<WhoNowResult> callback) {
        synchronized (CHANNELS) {
            if (!checkLoggedIn(callback, "whoNow") || !checkChannel(channelName, callback, "whoNow")) {
                return;
            }
            LinkedHashMap<RtmClient, SubscribeOptions> members = CHANNELS.get(key(channelName));
            Set<String> ids = members == null ? new LinkedHashSet<>() : userIds(members);
            // includeState and the channel type given to RtmPresence.whoNow are ignored, so the
            // result never carries user states, which the SDK returns when includeState is set.
            boolean withIds = options == null || options.getIncludeUserId();
            succeed(callback, new WhoNowResult(ids.size(), withIds ? new ArrayList<>(ids) : new ArrayList<>()));
        }
    }

    private String key(String channelName) {
        return appId + '\n' + channelName;
    }

    private static Set<String> userIds(Map<RtmClient, SubscribeOptions> members) {
        Set<String> ids = new LinkedHashSet<>();
        for (RtmClient c : members.keySet()) {
            ids.add(c.userId);
        }
        return ids;
    }

    private void presenceToOthers(String key, RtmConstants.RtmPresenceEventType type) {
        LinkedHashMap<RtmClient, SubscribeOptions> members = CHANNELS.get(key);
        if (members == null) {
            return;
        }
        String channelName = key.substring(key.indexOf('\n') + 1);
        for (Map.Entry<RtmClient, SubscribeOptions> m : members.entrySet()) {
            RtmClient to = m.getKey();
            if (to != this && m.getValue().getWithPresence() && to.listener != null) {
                PresenceEvent event = new PresenceEvent(type, channelName, userId, new ArrayList<>());
                post(() -> to.listener.onPresenceEvent(event));
            }
        }
    }

    private void setLinkState(RtmConstants.RtmLinkState state, String operation) {
        LinkStateEvent event = new LinkStateEvent(linkState, state, operation);
        linkState = state;
        post(() -> listener.onLinkStateEvent(event));
    }

    private void connectionChanged(RtmConstants.RtmConnectionState state, RtmConstants.RtmConnectionChangeReason reason) {
        post(() -> listener.onConnectionStateChanged("", state, reason));
    }

    private boolean checkLoggedIn(ResultCallback<?> callback, String operation) {
        if (released) {
            fail(callback, RtmConstants.RtmErrorCode.NOT_INITIALIZED, "client released", operation);
            return false;
        }
        if (!loggedIn) {
            fail(callback, RtmConstants.RtmErrorCode.NOT_LOGIN, "not logged in", operation);
            return false;
        }
        return true;
    }

    private boolean checkChannel(String channelName, ResultCallback<?> callback, String operation) {
        if (TextUtils.isEmpty(channelName)) {
            fail(callback, RtmConstants.RtmErrorCode.INVALID_CHANNEL_NAME, "channel name is empty", operation);
            return false;
        }
        return true;
    }

    private void post(Runnable r) {
        if (listener == null) {
            return;
        }
        EVENTS.execute(r);
    }

    private static <T> void succeed(ResultCallback<T> callback, T value) {
        if (callback != null) {
            EVENTS.execute(() -> callback.onSuccess(value));
        }
    }

    private static void fail(ResultCallback<?> callback, RtmConstants.RtmErrorCode code, String reason, String operation) {
        if (callback != null) {
            ErrorInfo info = new ErrorInfo(code, reason, operation);
            EVENTS.execute(() -> callback.onFailure(info));
        }
    }
}
