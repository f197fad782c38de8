// Stand-in for io.agora.rtc2.audio.AudioParams (Agora RTC 4.x, stand-in engine).
package io.agora.rtc2.audio;

public class AudioParams {
    public int sampleRate;
    public int channel;
    public int mode;
    public int samplesPerCall;

    public AudioParams(int sampleRate, int channel, int mode, int samplesPerCall) {
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.mode = mode;
        this.samplesPerCall = samplesPerCall;
    }
}
