package link.zhidou.zdlibrary.media;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WavHeaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void headerWrittenForPcmIsReadBackWithItsDuration() throws Exception {
        PcmFormat format = new PcmFormat.Builder(16000, 1, PcmFormat.PCM_SAMPLE_FORMAT_16BIT).build();
        File wav = tmp.newFile("a.wav");
        try (FileOutputStream os = new FileOutputStream(wav)) {
            os.write(WavHeader.generate(new WavHeader.WavInfo.Builder(48000, format).build()));
            os.write(new byte[48000]);
        }
        WavHeader.WavInfo info = WavHeader.geWavInfo(wav);
        assertEquals(16000, info.pcmFormat.sampleRate);
        assertEquals(1, info.pcmFormat.channelCount);
        assertEquals(2, info.pcmFormat.bytePerSample);
        assertEquals(48000, info.totalDataLen);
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
        assertEquals(2000, WavHeader.geWavInfo(wav).duration());
        // the header on disk now tells the full length too
        assertEquals(64000, WavHeader.geWavInfo(wav).totalDataLen);
    }
}
