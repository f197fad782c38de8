// Stand-in for io.agora.rtc2.RtcEngine (Agora RTC 4.x; its natives and cloud can't run here). Engines
// created in this process join in-memory channels by user account: members are told who joins and
// leaves, and while an engine is in a channel it records the microphone (android.media.AudioRecord)
// at the set recording parameters, hands each frame to its audio frame observer and sends it to the
// other members, whose observers get it as playback. No video, no real audio output.
package io.agora.rtc2;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {
    private static final String TAG = "RtcEngine";

    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Map<String, Integer> UIDS = new HashMap<>();
    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtc-events");
        t.setDaemon(true);
        return t;
    });

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private volatile IAudioFrameObserver observer;
    private int sampleRate = 16000;
    private int channels = 1;
    private int samplesPerCall = 1024;
    private volatile int recordingVolume = 100;
    private volatile int playbackVolume = 100;
    private boolean videoEnabled = true;
    private boolean speakerphone;
    private String channelId;
    private int uid;
    private long joinedAt;
    private Thread capture;

    private RtcEngine(RtcEngineConfig config) {
        appId = config.mAppId;
        handler = config.mEventHandler;
    }

    public static RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || TextUtils.isEmpty(config.mAppId)) {
            throw new Exception("RtcEngine.create: invalid app id");
        }
        RtcEngine engine = new RtcEngine(config);
        synchronized (CHANNELS) {
            ENGINES.add(engine);
        }
        return engine;
    }

    /** Leaves the channel and frees every engine of this process (the real SDK holds one). */
    public static synchronized void destroy() {
        List<RtcEngine> all;
        synchronized (CHANNELS) {
            all = new ArrayList<>(ENGINES);
            ENGINES.clear();
        }
        for (RtcEngine e : all) {
            e.leaveChannel();
        }
    }

    /**
     * The token and options are never checked or applied here, so any token joins and the role and
     * profile have no effect. The SDK can reject a token and does apply the role and profile.
     */
    public int joinChannelWithUserAccount(String token, String channelId, String userAccount, ChannelMediaOptions options) {
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(userAccount)) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            if (this.channelId != null) {
                return Constants.ERR_JOIN_CHANNEL_REJECTED;
            }
            String key = appId + '\n' + channelId;
            Integer known = UIDS.get(appId + '\n' + userAccount);
            if (known == null) {
                // Uids are numbered from 1000 by how many app-and-account pairs this process has
                // seen, rather than assigned by Agora's servers. The same uid can therefore map to
                // a different account in another process.
                known = UIDS.size() + 1000;
                UIDS.put(appId + '\n' + userAccount, known);
            }
            this.uid = known;
            this.channelId = channelId;
            this.joinedAt = SystemClock.elapsedRealtime();
            List<RtcEngine> members = CHANNELS.computeIfAbsent(key, k -> new ArrayList<>());
            others = new ArrayList<>(members);
            members.add(this);
        }
        final int myUid = uid;
        post(handler, h -> h.onJoinChannelSuccess(channelId, myUid, 0));
        for (RtcEngine o : others) {
            final int theirUid = o.uid;
            post(handler, h -> h.onUserJoined(theirUid, 0));
            post(o.handler, h -> h.onUserJoined(myUid, (int) (SystemClock.elapsedRealtime() - o.joinedAt)));
        }
        startCapture();
        return Constants.ERR_OK;
    }

    public int leaveChannel() {
        List<RtcEngine> others;
        final int myUid;
        synchronized (CHANNELS) {
            if (channelId == null) {
                return Constants.ERR_OK;
            }
            List<RtcEngine> members = CHANNELS.get(appId + '\n' + channelId);
            if (members != null) {
                members.remove(this);
            }
            others = members == null ? new ArrayList<>() : new ArrayList<>(members);
            myUid = uid;
            channelId = null;
        }
        stopCapture();
        for (RtcEngine o : others) {
            post(o.handler, h -> h.onUserOffline(myUid, Constants.USER_OFFLINE_QUIT));
        }
        return Constants.ERR_OK;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        this.observer = observer;
        return Constants.ERR_OK;
    }

    /**
     * The mode argument is ignored. The observer always gets a copy of each frame, so changes it
     * makes in onRecordAudioFrame never reach the other members, unlike the SDK's read-write mode.
     */
    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        if (sampleRate <= 0 || channel < 1 || channel > 2 || samplesPerCall <= 0) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        this.sampleRate = sampleRate;
        this.channels = channel;
        this.samplesPerCall = samplesPerCall;
        return Constants.ERR_OK;
    }

    public int disableVideo() {
        videoEnabled = false;
        return Constants.ERR_OK;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return Constants.ERR_OK;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    /** 0 mutes what the others receive, 100 keeps the level, up to 400. */
    public int adjustRecordingSignalVolume(int volume) {
        recordingVolume = Math.max(0, Math.min(400, volume));
        return Constants.ERR_OK;
    }

    /** Scales what this engine's observer gets as playback from the others (0..400). */
    public int adjustPlaybackSignalVolume(int volume) {
        playbackVolume = Math.max(0, Math.min(400, volume));
        return Constants.ERR_OK;
    }

    private void startCapture() {
        final int rate = sampleRate;
        final int chans = channels;
        final int frameBytes = samplesPerCall * chans * 2;
        capture = new Thread(() -> captureLoop(rate, chans, frameBytes), "rtc-capture");
        capture.setDaemon(true);
        capture.start();
    }

    private void stopCapture() {
        Thread t = capture;
        capture = null;
        if (t != null) {
            t.interrupt();
            if (t != Thread.currentThread()) {
                try {
                    t.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private void captureLoop(int rate, int chans, int frameBytes) {
        AudioRecord record;
        try {
            int config = chans == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            int min = AudioRecord.getMinBufferSize(rate, config, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, rate, config,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, frameBytes * 2));
            record.startRecording();
        } catch (RuntimeException e) {
            Log.w(TAG, "microphone unavailable", e);
            post(handler, h -> h.onError(Constants.ERR_NOT_READY));
            return;
        }
        long frameMs = 1000L * frameBytes / (rate * chans * 2);
        byte[] frame = new byte[frameBytes];
        try {
            while (!Thread.currentThread().isInterrupted()) {
                int got = 0;
                long start = SystemClock.elapsedRealtime();
                while (got < frameBytes && !Thread.currentThread().isInterrupted()) {
                    int n = record.read(frame, got, frameBytes - got);
                    if (n < 0) {
                        Log.w(TAG, "microphone read failed: " + n);
                        return;
                    }
                    if (n == 0) {
                        Thread.sleep(Math.max(1, frameMs / 4));
                    }
                    got += n;
                }
                if (got < frameBytes) {
                    return;
                }
                deliver(frame.clone(), rate, chans);
                long spent = SystemClock.elapsedRealtime() - start;
                if (spent < frameMs / 2) {
                    Thread.sleep(frameMs - spent);
                }
            }
        } catch (InterruptedException ignored) {
            // left the channel
        } finally {
            record.stop();
            record.release();
        }
    }

    private void deliver(byte[] pcm, int rate, int chans) {
        int samples = pcm.length / (2 * chans);
        long now = SystemClock.elapsedRealtime();
        IAudioFrameObserver own = observer;
        if (own != null) {
            own.onRecordAudioFrame(channelId, Constants.AUDIO_FRAME_TYPE_PCM16, samples, 2, chans, rate,
                    direct(pcm), now, 0);
        }
        byte[] sent = scaled(pcm, recordingVolume);
        List<RtcEngine> others;
        String channel;
        synchronized (CHANNELS) {
            channel = channelId;
            if (channel == null) {
                return;
            }
            others = new ArrayList<>(CHANNELS.get(appId + '\n' + channel));
            others.remove(this);
        }
        for (RtcEngine o : others) {
            IAudioFrameObserver obs = o.observer;
            if (obs != null) {
                byte[] heard = scaled(sent, o.playbackVolume);
                obs.onPlaybackAudioFrameBeforeMixing(channel, uid, Constants.AUDIO_FRAME_TYPE_PCM16, samples, 2, chans,
                        rate, direct(heard), now, 0, 0, now);
                // The SDK calls onPlaybackAudioFrame once per frame with all remote users mixed.
                // Here it runs once for each sender and carries only that sender's scaled audio,
                // so a listener with two others gets two separate calls per frame period.
                obs.onPlaybackAudioFrame(channel, Constants.AUDIO_FRAME_TYPE_PCM16, samples, 2, chans, rate,
                        direct(heard), now, 0);
            }
        }
    }

    private static ByteBuffer direct(byte[] pcm) {
        ByteBuffer b = ByteBuffer.allocateDirect(pcm.length);
        b.put(pcm);
        b.rewind();
        return b;
    }

    /** 16-bit little-endian samples scaled by volume/100 and clipped. */
    private static byte[] scaled(byte[] pcm, int volume) {
        if (volume == 100) {
            return pcm;
        }
        byte[] out = new byte[pcm.length];
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s * volume / 100));
            out[i] = (byte) s;
            out[i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    private interface HandlerCall {
        void call(IRtcEngineEventHandler h);
    }

    private static void post(IRtcEngineEventHandler handler, HandlerCall call) {
        if (handler != null) {
            EVENTS.execute(() -> call.call(handler));
        }
    }
}
