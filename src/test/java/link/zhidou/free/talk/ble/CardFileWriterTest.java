/*
 * Feeds a Speex encoding of synthesized speech into CardFileWriter in chunks, then checks what
 * lands on disk. It expects a WAV of the decoded audio at the card file's local path and a hidden
 * .spx copy of the exact input bytes. Latches set by the write callback make the test wait for the
 * writer's start before feeding and for its finish before reading.
 */
package link.zhidou.free.talk.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.free.talk.CardAudio;
import link.zhidou.free.talk.beans.CardFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A card file's Speex frames, as the transfer hands them on, become the WAV of its local copy and a hidden .spx. */
@RunWith(RobolectricTestRunner.class)
public class CardFileWriterTest {

    @Test
    public void decodesTransferredFramesIntoLocalWav() throws Exception {
        byte[] pcm = CardAudio.speech(RuntimeEnvironment.getApplication(), "see you tomorrow", "en-US");
        byte[] speex = CardAudio.speex(pcm);
        CardFileInfo info = new CardFileInfo("C0:11:22:33:44:55", 3, 1, "/REC/0003.WAV");
        CardFileWriter writer = new CardFileWriter(CardAudio.SPEEX_LEVEL, info);
        CountDownLatch started = new CountDownLatch(1), finished = new CountDownLatch(1);
        AtomicBoolean success = new AtomicBoolean();
        writer.addCallback(new CardFileWriter.WriteStateCallback() {
            @Override
            public void onWriteState(CardFileInfo cardFileInfo, int lenWrite, int progress) {
            }

            @Override
            public void onWriteStart(CardFileInfo cardFileInfo) {
                started.countDown();
            }

            @Override
            public void onWriteFinished(CardFileInfo cardFileInfo, boolean ok, boolean autoMoveNext) {
                success.set(ok);
                finished.countDown();
            }
        });
        // Data is fed only after onWriteStart fires, which the test waits up to five seconds for.
        writer.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        int chunk = 4 * CardAudio.FRAME_BYTES;
        for (int at = 0; at < speex.length; at += chunk) {
            // Each call passes the chunk's offset as a percent and flags the last chunk. With ten
            // frames, offsets 0, 4 and 8 frames give 0, 40 and 80, and only the last call, two
            // frames long, is flagged.
            writer.addVoiceData(speex, at, Math.min(chunk, speex.length - at), at * 100 / speex.length, at + chunk >= speex.length);
        }
        assertTrue(finished.await(10, TimeUnit.SECONDS));

        assertTrue(success.get());
        File wav = info.getLocaleFile();
        byte[] decoded = Files.readAllBytes(wav.toPath());
        // The expected size is 44 header bytes plus 640 decoded bytes per frame, so ten frames
        // give 6444 bytes.
        assertEquals(44 + speex.length / CardAudio.FRAME_BYTES * 640, decoded.length);
        assertTrue(CardAudio.similarity(CardAudio.outline(pcm, 0), CardAudio.outline(decoded, 44)) > 0.9);
        assertArrayEquals(speex, Files.readAllBytes(new File(wav.getParentFile(), "." + wav.getName() + ".spx").toPath()));
        // Sorted, the dot-named .spx file comes first, and the folder must hold these two files
        // and nothing else.
        assertEquals(Arrays.asList("." + wav.getName() + ".spx", wav.getName()), Arrays.asList(wav.getParentFile().list()).stream().sorted().toList());
    }
}
