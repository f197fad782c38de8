/*
 * Drives the card tools' Speex codec page end to end: synthetic speech is fed to the shadow
 * microphone, recorded through the page's record button, then encoded, decoded, and
 * encoded-and-decoded in one pass. Each output is compared by length and by waveform outline
 * against the recording. Recording runs on real time, so the test sleeps and polls instead of only
 * idling the main looper.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.free.talk.CardAudio;
import link.zhidou.free.talk.R;
import link.zhidou.translate.engine.record.VoiceRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** J13: the card tools' codec test records speech, encodes it with Speex (level 6) and decodes it, alone and through the card's decoder. */
@RunWith(RobolectricTestRunner.class)
public class CardSpeexCodecJobTest {

    @After
    public void tearDown() {
        // Stopping the recorder and clearing the shadow audio source keep a recording from this
        // test from feeding or blocking a later one.
        VoiceRecorder.stopRecord(false);
        ShadowAudioRecord.clearSource();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void recordsEncodesAndDecodesSpeech() throws Exception {
        // RECORD_AUDIO is granted before the page is built so recording isn't refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        byte[] speech = CardAudio.speech(RuntimeEnvironment.getApplication(), "good morning, where is the station", "en-US");
        CardAudio.playToMicrophone(speech);
        // The schedulers are swapped only after the speech is generated and queued, and before any
        // activity exists, so the pages' Rx work runs inline.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());

        CardRecorderSettingsActivity tools = Robolectric.buildActivity(CardRecorderSettingsActivity.class).setup().get();
        tools.findViewById(R.id.tvTestSpeex).performClick();
        // Tapping the Speex entry starts the codec page by intent; that intent is used to build
        // the page so it gets the same extras.
        Intent next = shadowOf(tools).getNextStartedActivity();
        CardSpeexCodecTest2Activity page = Robolectric.buildActivity(CardSpeexCodecTest2Activity.class, next).setup().get();

        page.findViewById(R.id.btnRecord).performClick();
        // The wait scales with the clip: a 32000-byte clip sleeps 32000/32 + 300 = 1300 ms before
        // recording is stopped.
        Thread.sleep(speech.length / 32 + 300);
        page.findViewById(R.id.btnRecord).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Polls for up to 50 × 100 ms = 5 s until the recorder has actually stopped, so the record
        // file is complete before it is read.
        for (int i = 0; i < 50 && VoiceRecorder.isRecording(); i++) Thread.sleep(100);
        byte[] recorded = Files.readAllBytes(page.recordFile.toPath());
        // The first 44 bytes are skipped when outlining, matching the 44-byte lead the decoded
        // file carries.
        double[] heard = CardAudio.outline(recorded, 44);

        page.findViewById(R.id.btnEncode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page reports 52 bytes per encoded frame.
        assertEquals("52", ((TextView) page.findViewById(R.id.edtDecodeFrameSize)).getText().toString());
        // Each whole 640-byte input frame becomes 52 bytes and a partial tail is dropped: 64100
        // recorded bytes give 100 frames and 5200 encoded bytes.
        assertEquals(recorded.length / 640 * 52, page.encodedFile.length());

        page.findViewById(R.id.btnDecode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        byte[] decoded = Files.readAllBytes(page.decodeFile.toPath());
        // Decoding restores 640 bytes per frame after a 44-byte lead: those 100 frames give 44 +
        // 64000 = 64044 bytes.
        assertEquals(44 + recorded.length / 640 * 640, decoded.length);
        assertTrue(CardAudio.similarity(heard, CardAudio.outline(decoded, 44)) > 0.9);

        page.findViewById(R.id.btnEncodeAndDecode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File both = page.encodeAndDecodeFile;
        // The combined pass writes its file without the main looper, so the test polls for up to
        // 300 × 100 ms = 30 s until it is at least as long as the separate decode.
        for (int i = 0; i < 300 && both.length() < decoded.length; i++) Thread.sleep(100);
        assertTrue(CardAudio.similarity(heard, CardAudio.outline(Files.readAllBytes(both.toPath()), 44)) > 0.9);
    }
}
