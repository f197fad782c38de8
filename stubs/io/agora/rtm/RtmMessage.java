// Stand-in for io.agora.rtm.RtmMessage (Agora RTM 2.x, not served): the payload of a message event.
package io.agora.rtm;

public class RtmMessage {
    private final Object data;

    RtmMessage(Object data) {
        this.data = data;
    }

    /** A String for string messages, a byte[] for binary ones. */
    public Object getData() {
        return data;
    }

    public RtmConstants.RtmMessageType getType() {
        return data instanceof byte[] ? RtmConstants.RtmMessageType.BINARY : RtmConstants.RtmMessageType.STRING;
    }
}
