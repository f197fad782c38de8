// Stand-in for io.agora.rtc2.ChannelMediaOptions (Agora RTC 4.x, stand-in engine).
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Integer clientRoleType;
    public Integer channelProfile;
}
