/*
 * Drives Translator's speech synthesis, speech recognition, translation and OCR jobs against
 * LocalServices and records every callback. The callback copies each result into an Event and adds
 * it to a shared list. await runs the main looper until an event with the wanted step appears, and
 * fails early on errors. setUp lets the shadow media player learn each cached WAV's length, so
 * playback takes as long as the audio. Jobs that follow one another call stopAll and clear the
 * events first, so an event from the earlier job cannot answer a later await.
 */
package link.zhidou.translate.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.stub.services.LocalServices;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsEngine;
import link.zhidou.translate.engine.engines.tts.TtsResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The speech and translation jobs through Translator, as the screens start them, against the local
 * service stand-ins (LocalServices).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
    /**
     * Every engine code gets the same fixed token, app id and user id, and no device login
     * response is given.
     */
    private static final CredentialProvider PROVIDER = new CredentialProvider() {
        @Override
        public Credential provide(String engineCode) {
            Credential credential = new Credential();
            credential.setToken("test-token");
            credential.setAppId("test-app");
            credential.setUserId("test-user");
            return credential;
        }

        @Override
        public DeviceLoginResp getDeviceLoginResp() {
            return null;
        }
    };

    /** What a callback said, copied at once (results are recycled after the callback). */
    private static final class Event {
        int step;
        EngError error;
        String text;
        String engineCode;
        Language langOrig;
        File audio;
        List<String> lines = new ArrayList<>();
        List<List<Point>> positions = new ArrayList<>();
        List<String> lineTranslations = new ArrayList<>();
    }

    /**
     * Callbacks add events while await iterates over the list; a copy-on-write list iterates over
     * a snapshot and does not throw ConcurrentModificationException.
     */
    private final List<Event> events = new CopyOnWriteArrayList<>();
    /**
     * Only the first non-null result is copied, checked in the order speech, translation,
     * synthesized audio, OCR. A callback carrying no result keeps just its step and error.
     */
    private final Translator.OnTranslateCallback callback = (error, step, stt, trans, tts, ocr, args) -> {
        Event e = new Event();
        e.step = step;
        e.error = error;
        if (stt != null) {
            e.text = stt.result;
            e.engineCode = stt.engineCode;
        } else if (trans != null) {
            e.text = trans.result;
            e.engineCode = trans.engineCode;
            e.langOrig = trans.langOrig;
        } else if (tts != null) {
            e.audio = tts.audioFile;
        } else if (ocr != null) {
            e.lines.addAll(ocr.lines);
            e.positions.addAll(ocr.linePositions);
            // A null list of line translations leaves lineTranslations empty.
            if (ocr.lineTransResults != null) e.lineTranslations.addAll(ocr.lineTransResults);
        }
        events.add(e);
    };

    private Context context;
    private Translator translator;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LocalServices.start(context);
        // PolicyManager keeps the first application it met (earlier tests share this sandbox)
        LocalServices.start(PolicyManager.from(context).mCxt);
        PolicyManager.from(context).initConfig().blockingGet();
        translator = Translator.from(context);
        // the player learns the length of a WAV from its header, as a real one would
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Both applications' tts cache directories are searched, since PolicyManager may hold
            // a different context. A matching file reports its WAV length in milliseconds, so 2.5
            // seconds gives 2500, and an unmatched source gets null.
            for (Context c : new Context[]{context, PolicyManager.from(context).mCxt}) {
                File[] files = new File(c.getCacheDir(), "tts").listFiles();
                for (File f : files == null ? new File[0] : files) {
                    if (DataSource.toDataSource(f.getPath()).equals(source)) {
                        return new ShadowMediaPlayer.MediaInfo((int) (wavSeconds(f) * 1000), 0);
                    }
                }
            }
            return null;
        });
    }

    @Test
    public void ttsPlaysAudioWhoseLengthGrowsWithTheText() {
        double shortAudio = playedSeconds("Hello.");
        double longAudio = playedSeconds("Hello, the weather is nice today and I would like to go to the park with a friend.");
        assertTrue("short " + shortAudio, shortAudio > 0.2);
        // The short text must last over 0.2 seconds, and the long one more than three times as
        // long.
        assertTrue("short " + shortAudio + " long " + longAudio, longAudio > 3 * shortAudio);
    }

    @Test
    public void speechOfARecordedWavIsTranscribedAndTranslated() {
        String sentence = "Good morning, how are you today?";
        // FILE_ONLY leaves the speech in a WAV file, which the next job reads as its recording;
        // the event at step 30030 carries that file.
        translator.startTts(PROVIDER, Language.en_US, false, sentence, TtsEngine.Gender.FEMALE, TtsEngine.Mode.FILE_ONLY, 1f, 1f, callback, true);
        File wav = await(30030).audio;
        assertNotNull(wav);

        // Stopping the jobs and clearing the events keeps the synthesis events from answering the
        // awaits below.
        translator.stopAll();
        events.clear();
        translator.startRecordAndTrans(PROVIDER, Language.en_US, Language.zh_CN, "A1", false, wav, callback);
        // The recognized text at step 10050 must match the spoken sentence exactly, before the
        // translation at step 20020 is awaited.
        assertEquals(sentence, await(10050).text);
        Event translated = await(20020);
        assertEquals("BE", translated.engineCode);
        assertTrue(translated.text, translated.text.contains("早上") && translated.text.contains("今天"));
    }

    @Test
    public void aSentenceIsTranslatedOnlineAndOffline() {
        translator.startTrans(PROVIDER, Language.en_US, Language.de_DE, false, true, "Good morning, how are you today?", callback);
        Event online = await(20020);
        assertEquals("BE", online.engineCode);
        assertEquals("Guten morgen, wie sind du heute?", online.text);

        // offline, the language of the text is identified first: German, so it goes into English
        translator.stopAll();
        events.clear();
        // Two candidate languages are given; the result reports de_DE as the detected source.
        translator.startAutoTrans(PROVIDER, new Language[]{Language.en_US, Language.de_DE}, true, true,
                "Guten Morgen, wie geht es dir heute?", TtsEngine.Gender.UNSPECIFIED, callback);
        Event offline = await(20020);
        assertEquals("BG", offline.engineCode);
        assertEquals(Language.de_DE, offline.langOrig);
        // Only the start and end of the offline output are checked.
        assertTrue(offline.text, offline.text.startsWith("Good morning, how") && offline.text.endsWith("today?"));
    }

    @Test
    public void ocrOfAnImageGivesItsLinesAndTheirTranslations() throws IOException {
        System.setProperty("java.awt.headless", "true");
        // Two lines, at baselines 60 and 140, are drawn on a white 640x200 image and saved as a
        // PNG in the cache directory for the OCR job.
        BufferedImage image = new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 200);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 32));
        g.drawString("Where is the station", 20, 60);
        g.drawString("Thank you very much", 20, 140);
        g.dispose();
        File file = new File(context.getCacheDir(), "sign.png");
        ImageIO.write(image, "png", file);

        translator.startOcrAndTrans(PROVIDER, Language.en_US, Language.zh_CN, file, callback);
        Event recognized = await(40020);
        assertEquals(recognized.lines.toString(), 2, recognized.lines.size());
        assertEquals("Where is the station", recognized.lines.get(0));
        assertEquals("Thank you very much", recognized.lines.get(1));
        // Point 0 of the second line lies below point 2 of the first, so the lines come back top
        // to bottom.
        assertTrue(recognized.positions.get(1).get(0).y > recognized.positions.get(0).get(2).y);
        // The line translations arrive in a later callback, at step 40030, than the recognized
        // lines at step 40020.
        Event translated = await(40030);
        assertEquals("哪里是这车站", translated.lineTranslations.get(0));
    }

    @Test
    public void aPairNoEngineSupportsIsRefusedWithTransUnknown() {
        // no translation engine has Uyghur: the online engine the policy falls back to refuses it
        translator.startTrans(PROVIDER, Language.en_US, Language.ug_CN, false, true, "Good morning", callback);
        // One idle without advancing the clock is enough: the refusal comes as a single event at
        // step 20030.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(20030, events.get(0).step);
        assertEquals(EngError.ERR_TRANS_UNKNOWN, events.get(0).error);
    }

    private double playedSeconds(String text) {
        translator.stopAll();
        events.clear();
        translator.startTts(PROVIDER, Language.en_US, false, text, callback);
        // Both awaits scan the same list; the event at step 30020 stays in it but does not match
        // step 30030.
        assertNotNull(await(30020).audio);
        File audio = await(30030).audio;
        return wavSeconds(audio);
    }

    /** Runs the main looper (and its clock) until a callback at step came; fails on an error. */
    private Event await(int step) {
        // The 60 second deadline is wall-clock time. Each round advances the looper's clock by 100
        // ms and sleeps 20 ms so that background work can run.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Events are checked in arrival order, with the step match first. An event at the
            // awaited step is returned even if it carries an error, but an earlier event with an
            // error fails the wait. ERR_TTS_NOT_SUPPORT is let through like ERR_NONE.
            for (Event e : events) {
                if (e.step == step) return e;
                if (e.error != null && e.error != EngError.ERR_NONE && e.error != EngError.ERR_TTS_NOT_SUPPORT) {
                    throw new AssertionError("step " + e.step + ": " + e.error + " " + e.error.getExtraMsg());
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
        throw new AssertionError("no step " + step + " in time");
    }

    private static double wavSeconds(File wav) {
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            // Offset 28 of a standard WAV header holds the byte rate in little-endian order, while
            // readInt reads big-endian, hence reverseBytes. Everything after the 44-byte header
            // counts as audio: 16-bit mono at 16000 Hz has a byte rate of 32000, so a 64044-byte
            // file lasts 2.0 seconds.
            f.seek(28);
            int byteRate = Integer.reverseBytes(f.readInt());
            return (f.length() - 44) / (double) byteRate;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
