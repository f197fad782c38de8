/*
 * Drives one recording from its result screen through conversion to sharing, against the local
 * test backend. setUp creates an account and buys a conversion time pack on trampolined
 * schedulers, then resets them so the screen runs on real threads. It then writes a spoken WAV
 * into the record folder and saves its RecordInfo. The test opens the detail screen with that
 * record, starts conversion through its confirm dialog, and checks the mind-map script and the two
 * shared files. waitFor moves the main looper forward in steps while the backend and conversion
 * threads work.
 */
package link.zhidou.free.talk.ui.activity.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.stub.services.SpeechRecognizer;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.record.SpokenMicrophone;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.appdata.Apis;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * J39: a spoken recording is converted from its result screen; the mind-map tab then draws the
 * summary's headings, and the share sheet shares the transcript and the summary as files.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertResultJobTest {
    private BackendServer server;
    /**
     * The record built and saved in setUp; the test passes it to the screen and later asks it for
     * the files the screen shared.
     */
    private SttConvertUtils.RecordInfo record;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication());
        // the conversion manager keeps the application it first met (an earlier test's)
        TestBackend.reset(link.zhidou.free.talk.utils.SttConvertManager.class, "sttConvertManager");
        // the file provider keeps the paths of the application it first met (an earlier test's)
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // Conversion needs real speech recognition, so the backend is given the recognizer before
        // anything is converted.
        server.setRecognizer(SpeechRecognizer.INSTANCE);
        Context context = RuntimeEnvironment.getApplication();
        // From here the account calls below run on the calling thread, so each blockingGet returns
        // without pumping a looper.
        TestBackend.trampolineSchedulers();
        DataManager dm = DataManager.from(context);
        dm.getPhoneVerify("13900000039", 1).blockingGet();
        dm.registerPhone("13900000039", server.lastCode("13900000039"), "cora", "pw39").blockingGet();
        GetPackageResp timePack = null;
        // Keeps the last conversion package whose sku is not "month_duration"; the loop overwrites
        // timePack, so with several time packs the last one listed wins.
        for (GetPackageResp p : dm.subscriptionPkgsD(DataManager.SubscriptionType.CONVERT.category, 0).blockingGet()) {
            if (!"month_duration".equals(p.sku)) timePack = p;
        }
        // accountApis is a private static method, so it is reached by reflection and invoked on
        // null; the order then goes through the same Apis the recharge screen uses before the
        // backend marks it paid.
        java.lang.reflect.Method accountApis = CardSubscriptionRechargeActivity.class.getDeclaredMethod("accountApis");
        accountApis.setAccessible(true);
        server.markOrderPaid(((Apis) accountApis.invoke(null))
                .placeAnOrderSubscription(timePack.id, 2, timePack.description).blockingGet().getOrderNumber());
        // The trampoline is undone before the screen is built, so the activity's work runs on the
        // normal schedulers and waitFor has to pump the main looper.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();

        byte[] pcm = SpokenMicrophone.say("en-US", 800, "Good morning everyone.", "Many people are here today.",
                "All of our work is done.").pcm();
        // The WAV goes under the record root so that it sits with the other recordings the
        // conversion code reads.
        File wav = new File(SttConvertUtils.getRecordRoot(context), "meeting.wav");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            // A WAV header for pcm.length data bytes is written first, then the raw PCM, so the
            // file is a complete WAV.
            out.write(WavHeader.generate(pcm.length, 16000, 1, 2));
            out.write(pcm);
        }
        // The id is the hash of the file path as text. The duration is pcm.length / 32, the same
        // bytes-to-milliseconds rule the other tests use; for example 64000 bytes give 2000 ms.
        record = new SttConvertUtils.RecordInfo(String.valueOf(wav.getPath().hashCode()), Language.en_US,
                System.currentTimeMillis(), "meeting1", pcm.length / 32);
        record.cardLocalPath = wav.getPath();
        record.name = "Team meeting";
        // The record must be saved before the test opens the screen, because the screen works from
        // this saved record.
        record.saveOrUpload();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the audio source the spoken microphone set, so it does not feed the next test.
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void convertedRecordingShowsItsMindMapAndIsShared() throws Exception {
        // The screen reads its record from the "Data" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SttConvertHistoryDetailActivity.class).putExtra("Data", record);
        SttConvertHistoryDetailActivity activity = Robolectric.buildActivity(SttConvertHistoryDetailActivity.class, intent).setup().get();
        // The convert button only becomes visible once the screen has loaded the record, so
        // clicking it earlier would do nothing.
        waitFor(() -> activity.findViewById(R.id.start_convert_bt).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.start_convert_bt).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The first click only opens a confirm dialog; conversion starts from the dialog's own
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_start_convert_bt).performClick();

        // converted and summarized by the backend; the screen polls until the summary is there
        WebView map = activity.findViewById(R.id.webView);
        ShadowWebView shadowMap = shadowOf(map);
        // A page loaded into the WebView is taken as the sign that the summary has arrived, so the
        // mind-map assertions below wait on it.
        waitFor(() -> shadowMap.getLastLoadDataWithBaseURL() != null);
        activity.findViewById(R.id.mind_map_view).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mind_map_fl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_mind_map_ll).getVisibility());
        // Robolectric does not run the page, so the page-finished callback is called by hand to
        // make the client inject its script.
        shadowMap.getWebViewClient().onPageFinished(map, "about:blank");
        String js = shadowMap.getLastEvaluatedJavascript();
        // The script is the failure message, so a wrong call shows what was sent; the title and a
        // summary heading must both be in the map data.
        assertTrue(js, js.startsWith("javascript:insertMarkMap(") && js.contains("Team meeting") && js.contains("Overview"));

        activity.findViewById(R.id.ivSettings).performClick();
        // The first option shares the transcript as a text file, checked here by reading the file
        // the record reports.
        ShadowDialog.getLatestDialog().findViewById(R.id.option_1_ll).performClick();
        assertTrue(new String(Files.readAllBytes(record.getRecordShareFile(activity).toPath()), StandardCharsets.UTF_8)
                .contains("Many people are here today."));
        // getNextStartedActivity removes the intent it returns, so the second share below is
        // checked against its own chooser and not this one.
        assertShared(shadowOf(activity).getNextStartedActivity(), "text/plain");

        activity.findViewById(R.id.ivSettings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_2_ll).performClick();
        // The second option writes the summary as HTML, with the record's name as its top heading.
        assertTrue(new String(Files.readAllBytes(record.getRecordsMdShareFile(activity).toPath()), StandardCharsets.UTF_8)
                .contains("<h1>Team meeting</h1>"));
        assertShared(shadowOf(activity).getNextStartedActivity(), "text/html");
    }

    /**
     * Expects a chooser wrapping an ACTION_SEND of the given MIME type that carries a stream
     * extra, which is how the file is handed to the receiving app.
     */
    private static void assertShared(Intent chooser, String type) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 90-second limit is wall-clock time, because conversion runs on real threads. Each
        // turn moves the main looper 200 ms forward and then sleeps 20 ms so the background
        // threads can progress.
        long end = System.currentTimeMillis() + 90_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }
}
