// Stand-in for io.agora.rtm.RtmPresence (Agora RTM 2.x, not served): who is in a channel of the
// in-process RTM stand-in.
package io.agora.rtm;

public class RtmPresence {
    private final RtmClient client;

    RtmPresence(RtmClient client) {
        this.client = client;
    }

    public void whoNow(String channelName, RtmConstants.RtmChannelType channelType, PresenceOptions options,
                       ResultCallback<WhoNowResult> callback) {
        client.whoNow(channelName, options, callback);
    }
}
