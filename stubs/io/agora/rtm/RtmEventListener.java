// Stand-in for io.agora.rtm.RtmEventListener (Agora RTM 2.x, not served): events of a client; every
// method has an empty default.
package io.agora.rtm;

public interface RtmEventListener {
    default void onMessageEvent(MessageEvent event) {
    }

    default void onPresenceEvent(PresenceEvent event) {
    }

    default void onStorageEvent(StorageEvent event) {
    }

    default void onLinkStateEvent(LinkStateEvent event) {
    }

    default void onConnectionStateChanged(String channelName, RtmConstants.RtmConnectionState state,
                                          RtmConstants.RtmConnectionChangeReason reason) {
    }
}
