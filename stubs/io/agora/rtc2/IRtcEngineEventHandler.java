// Stand-in for io.agora.rtc2.IRtcEngineEventHandler (Agora RTC 4.x, stand-in engine): channel events,
// all empty by default.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onError(int err) {
    }
}
