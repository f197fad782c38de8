/*
 * Streams synthesized speech of two English sentences through TranslateClient and checks that the
 * flow gives one result per sentence. A feeder thread pushes the PCM in 2048-byte chunks through
 * onNext and ends with onCompleted. Meanwhile the test thread collects the flow with
 * blockingForEach. The results must hold both transcripts and the German translation of the first
 * sentence.
 */
package link.zhidou.translate.engine;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.stub.services.LocalServices;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.TranslateResult;
import link.zhidou.translate.engine.record.SpokenMicrophone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A call's audio, pushed frame by frame as the call room hands it on, is cut where the speaker
 * pauses: each of two sentences is translated whole.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateClientTest {

    @After
    public void tearDown() {
        // Clears the audio source that ShadowAudioRecord keeps between tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void sentencesOfTheCallAreCutAtPauses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Local services are started on the application that PolicyManager holds, and its config
        // is loaded before the client runs.
        LocalServices.start(PolicyManager.from(context).mCxt);
        PolicyManager.from(context).initConfig().blockingGet();
        byte[] pcm = SpokenMicrophone.say("en-US", 900, "Good morning, how are you today?", "Where is the station?").pcm();

        Credential credential = new Credential();
        credential.setToken("call-token");
        TranslateClient client = new TranslateClient();
        List<TranslateResult> results = new ArrayList<>();
        Flowable<TranslateResult> flow = client.startStreamingTranslate(Flowable.just(credential), "en-US", "de-DE", 16000, 1);
        Thread feeder = new Thread(() -> {
            // Math.min cuts the last chunk short: 5000 bytes go as 2048, 2048 and 904.
            for (int i = 0; i < pcm.length; i += 2048) client.onNext(Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + 2048)));
            client.onCompleted();
        });
        feeder.start();
        // Subscribing on the io scheduler keeps the flow's work off the test thread, which
        // blockingForEach holds until the flow completes.
        flow.subscribeOn(Schedulers.io()).blockingForEach(results::add);

        assertEquals(2, results.size());
        assertEquals("Good morning, how are you today?", results.get(0).getTranscript());
        assertEquals("Guten morgen, wie sind du heute?", results.get(0).getTranslation());
        assertEquals("Where is the station?", results.get(1).getTranscript());
    }
}
