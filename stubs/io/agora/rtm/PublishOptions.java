// Stand-in for io.agora.rtm.PublishOptions (Agora RTM 2.x, not served).
package io.agora.rtm;

/**
 * This stub's RtmClient.publish never reads the channel type set here.
 */
public class PublishOptions {
    private String customType = "";
    private RtmConstants.RtmChannelType channelType = RtmConstants.RtmChannelType.MESSAGE;

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public String getCustomType() {
        return customType;
    }

    public void setChannelType(RtmConstants.RtmChannelType channelType) {
        this.channelType = channelType;
    }

    public RtmConstants.RtmChannelType getChannelType() {
        return channelType;
    }
}
