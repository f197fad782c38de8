// Stand-in for io.agora.rtm.PresenceEvent (Agora RTM 2.x, not served): someone joined or left a
// channel, or the snapshot of its members when the client subscribed.
package io.agora.rtm;

import java.util.List;

public class PresenceEvent {
    private final RtmConstants.RtmPresenceEventType eventType;
    private final RtmConstants.RtmChannelType channelType;
    private final String channelName;
    private final String publisherId;
    private final List<String> snapshot;
    private final long timestamp;

    PresenceEvent(RtmConstants.RtmPresenceEventType eventType, String channelName, String publisherId,
                  List<String> snapshot) {
        this.eventType = eventType;
        this.channelType = RtmConstants.RtmChannelType.MESSAGE;
        this.channelName = channelName;
        this.publisherId = publisherId;
        this.snapshot = snapshot;
        this.timestamp = System.currentTimeMillis();
    }

    public RtmConstants.RtmPresenceEventType getEventType() {
        return eventType;
    }

    public RtmConstants.RtmChannelType getChannelType() {
        return channelType;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getPublisherId() {
        return publisherId;
    }

    /** User ids present when a SNAPSHOT event was made; empty for other events. */
    public List<String> getSnapshot() {
        return snapshot;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "PresenceEvent{type=" + eventType + ", channel=" + channelName + ", publisher=" + publisherId
                + ", snapshot=" + snapshot + "}";
    }
}
