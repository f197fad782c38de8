// Stand-in for io.agora.rtm.MessageEvent (Agora RTM 2.x, not served): a message published to a
// channel the client subscribed.
package io.agora.rtm;

public class MessageEvent {
    private final RtmConstants.RtmChannelType channelType;
    private final String channelName;
    private final String publisherId;
    private final RtmMessage message;
    private final String customType;
    private final long timestamp;

    MessageEvent(RtmConstants.RtmChannelType channelType, String channelName, String publisherId,
                 RtmMessage message, String customType, long timestamp) {
        this.channelType = channelType;
        this.channelName = channelName;
        this.publisherId = publisherId;
        this.message = message;
        this.customType = customType;
        this.timestamp = timestamp;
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

    public RtmMessage getMessage() {
        return message;
    }

    public String getCustomType() {
        return customType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "MessageEvent{channel=" + channelName + ", publisher=" + publisherId + ", data=" + message.getData() + "}";
    }
}
