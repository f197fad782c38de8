/*
 * Records from a simulated microphone through VoiceRecorder into a WAV file, then checks the
 * callback order and the header written on stop. The AudioRecord source produces a steady tone, so
 * the recorder reports speech. The test waits for onSpeakStart, records 200 ms more, stops with
 * true, and reads the file back through WavHeader. Callbacks arrive on the recorder's thread, so
 * events is a CopyOnWriteArrayList, and two latches hand control back to the test thread.
 */
package link.zhidou.translate.engine.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {

    @After
    public void tearDown() {
        // Stops any recording left by a failed test and removes the audio source, so later tests
        // start from the default.
        VoiceRecorder.stopRecord(false);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsMicrophoneIntoWavThatHeaderReadsBack() throws Exception {
        // The microphone gives a loud 440 Hz tone, so the recorder hears speech.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Keeps counting across reads, so the sine keeps its phase from one buffer to the
            // next.
            long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Writes whole 16-bit samples, low byte first; an odd trailing byte is left
                // untouched.
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    // Amplitude 12000 of a possible 32767, 440 Hz at 16000 samples per second.
                    short s = (short) (12000 * Math.sin(2 * Math.PI * 440 * sample++ / 16000.0));
                    audioData[offsetInBytes + i] = (byte) s;
                    audioData[offsetInBytes + i + 1] = (byte) (s >> 8);
                }
                try {
                    // Paces reads, so the capture loop does not spin.
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                return sizeInBytes;
            }
        });
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec/voice.wav");
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch speaking = new CountDownLatch(1);
        CountDownLatch ended = new CountDownLatch(1);
        VoiceRecorder.startRecord(true, wav, new OnVoiceRecorderCallback() {
            @Override
            public void onRecordStart(int qualityLevel, int sampleRateHz, int channels) {
                events.add("start");
            }

            @Override
            public void onSpeakStart(int qualityLevel, int sampleRateHz, int channels) {
                events.add("speak");
                speaking.countDown();
            }

            @Override
            public void onVoice(boolean signalled, byte[] voiceData, int qualityLevel, int dataLen) {
                // Adds "voice" only once, and only for a signalled buffer.
                if (signalled && !events.contains("voice")) events.add("voice");
            }

            @Override
            public void onSpeakEnd(int qualityLevel, int sampleRateHz, int channels) {
                events.add("speakEnd");
            }

            @Override
            public void onRecordEnd(long duration, int qualityLevel, int sampleRateHz, int channels) {
                events.add("end");
                ended.countDown();
            }

            @Override
            public void onRecordError(Throwable e) {
                events.add("error " + e);
                ended.countDown();
            }
        }, Long.MAX_VALUE, Long.MAX_VALUE, 0);

        assertTrue(speaking.await(5, TimeUnit.SECONDS));
        // Lets at least 200 ms of audio reach the file before stopping; the duration check below
        // relies on this.
        Thread.sleep(200);
        VoiceRecorder.stopRecord(true);
        assertTrue(ended.await(5, TimeUnit.SECONDS));

        assertEquals("start", events.get(0));
        assertTrue(events.toString(), events.contains("voice") && events.contains("speak") && events.contains("speakEnd"));
        assertEquals("end", events.get(events.size() - 1));
        byte[] head = WavHeader.getHead(wav);
        assertNotNull(head);
        assertEquals(16000, WavHeader.sampleRate(head));
        assertEquals(1, WavHeader.channelCount(head));
        assertEquals(2, WavHeader.byteRate(head));
        // Bytes 40 to 43 hold the little-endian data size, which must equal the file length minus
        // the header.
        assertEquals(wav.length() - WavHeader.HEAD_SIZE, (head[40] & 0xff) | (head[41] & 0xff) << 8 | (head[42] & 0xff) << 16 | (head[43] & 0xff) << 24);
        assertTrue(WavHeader.duration(wav) >= 200);
    }
}
