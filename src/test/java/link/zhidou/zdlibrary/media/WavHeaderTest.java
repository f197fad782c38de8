/*
 * Writes WAV files with WavHeader.generate and reads them back with geWavInfo, checking the
 * format, data length and duration in milliseconds. It also shows that a header claiming less data
 * than the file holds gets corrected, both in the returned info and on disk. A last test gives
 * Mp3ToPcmUtil a stream that fails partway, and expects false and no output file.
 */
package link.zhidou.zdlibrary.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class WavHeaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void headerWrittenForPcmIsReadBackWithItsDuration() throws Exception {
        PcmFormat format = new PcmFormat.Builder(16000, 1, PcmFormat.PCM_SAMPLE_FORMAT_16BIT).build();
        File wav = tmp.newFile("a.wav");
        try (FileOutputStream os = new FileOutputStream(wav)) {
            // The header declares 48000 data bytes, matching the zeros written after it.
            os.write(WavHeader.generate(new WavHeader.WavInfo.Builder(48000, format).build()));
            os.write(new byte[48000]);
        }
        WavHeader.WavInfo info = WavHeader.geWavInfo(wav);
        assertEquals(16000, info.pcmFormat.sampleRate);
        assertEquals(1, info.pcmFormat.channelCount);
        assertEquals(2, info.pcmFormat.bytePerSample);
        assertEquals(48000, info.totalDataLen);
        // 16000 samples × 1 channel × 2 bytes = 32000 bytes per second, and 48000 / 32000 = 1.5 s,
        // so 1500.
        assertEquals(1500, info.duration());
    }

    @Test
    public void headerThatUnderstatesTheDataIsRaisedToTheFileLength() throws Exception {
        PcmFormat format = new PcmFormat.Builder(8000, 2, PcmFormat.PCM_SAMPLE_FORMAT_16BIT).build();
        File wav = tmp.newFile("b.wav");
        try (FileOutputStream os = new FileOutputStream(wav)) {
            // a recording whose header was written before any data
            os.write(WavHeader.generate(new WavHeader.WavInfo.Builder(0, format).build()));
            os.write(new byte[64000]);
        }
        // 8000 × 2 channels × 2 bytes = 32000 bytes per second, so the 64000 bytes on disk give
        // 2000, not the 0 the header declared.
        assertEquals(2000, WavHeader.geWavInfo(wav).duration());
        // the header on disk now tells the full length too
        assertEquals(64000, WavHeader.geWavInfo(wav).totalDataLen);
    }

    @Test
    public void mp3ThatBreaksOffPartWayGivesNoWav() throws Exception {
        // five silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono), then a read error
        byte[] frames = new byte[5 * 417];
        // Frames start 417 bytes apart; each gets a 4-byte header and the rest stays zero.
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
            frames[i + 3] = (byte) 0xC0;
        }
        ByteArrayInputStream data = new ByteArrayInputStream(frames);
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // Goes through the bulk read, so a single-byte read also throws at the end instead
                // of returning -1.
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = data.read(b, off, len);
                // At the end of the data this throws instead of returning -1, so the decoder meets
                // an error rather than a clean end.
                if (n <= 0) {
                    throw new IOException("connection reset");
                }
                return n;
            }
        };
        File wav = new File(tmp.getRoot(), "c.wav");
        // The failed conversion returns false and leaves no partly written WAV behind.
        assertFalse(Mp3ToPcmUtil.mp3ToWav(broken, wav));
        assertFalse(wav.exists());
    }
}
