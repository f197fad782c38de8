// Stand-in for io.agora.rtc2.IAudioFrameObserver (Agora RTC 4.2 signatures, stand-in engine): raw
// PCM frames of the local recording and of the other members of the channel.
package io.agora.rtc2;

import java.nio.ByteBuffer;

import io.agora.rtc2.audio.AudioParams;

public interface IAudioFrameObserver {
    boolean onRecordAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels,
                               int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsyncType);

    boolean onPlaybackAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels,
                                 int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsyncType);

    boolean onMixedAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels,
                              int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsyncType);

    boolean onEarMonitoringAudioFrame(int type, int samplesPerChannel, int bytesPerSample, int channels,
                                      int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsyncType);

    boolean onPlaybackAudioFrameBeforeMixing(String channelId, int userId, int type, int samplesPerChannel,
                                             int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer,
                                             long renderTimeMs, int avsyncType, int rtpTimestamp, long presentationMs);

    int getObservedAudioFramePosition();

    AudioParams getRecordAudioParams();

    AudioParams getPlaybackAudioParams();

    AudioParams getMixedAudioParams();

    AudioParams getEarMonitoringAudioParams();
}
