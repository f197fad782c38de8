/*
 * Checks free translation with earphones end to end. setUp starts the test backend and local
 * services, registers an account and pays for a translation pack while Rx runs synchronously, then
 * restores the schedulers, sets the ear languages to English and German, reports wired headphones
 * and grants recording. The test waits for the fragment's subscriptions, plays a scripted English
 * sentence through SpokenMicrophone, taps record, and polls with waitFor until the first line
 * carries the German text. It then lays out the list to read its row, and appends a final result
 * directly to see a second line.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.ui.fragment.HomeCardFreeTranslateEarFragment;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.stub.services.LocalServices;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.record.SpokenMicrophone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * J18: in free translation with earphones, a spoken English sentence shows as a line on screen
 * (added on the streaming recognizer's partial result) with its German translation.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeTransEarJobTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication());
        // the credential provider keeps the application it first met (an earlier test's)
        TestBackend.reset(link.zhidou.free.talk.ble.KbCredentialProvider.class, "INSTANCE");
        Context context = RuntimeEnvironment.getApplication();
        // Local services start on PolicyManager's context, and initConfig is awaited with
        // blockingGet so the configuration is in place before any activity is built.
        LocalServices.start(PolicyManager.from(context).mCxt);
        PolicyManager.from(context).initConfig().blockingGet();
        // Trampoline schedulers are used only for the setup calls so registering and ordering
        // finish in place; they are reset before the test so recognition runs on its normal
        // schedulers.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        DataManager dm = DataManager.from(context);
        dm.getPhoneVerify("13900000018", 1).blockingGet();
        dm.registerPhone("13900000018", server.lastCode("13900000018"), "earl", "pw18").blockingGet();
        // Takes the first translation subscription pack and orders it; markOrderPaid then marks
        // that order paid on the server so the account holds a subscription.
        GetPackageResp pack = dm.subscriptionPkgsD(DataManager.SubscriptionType.TRANS_SUBSCRIBE.category, 0).blockingGet().get(0);
        server.markOrderPaid(CardSubscriptionRechargeActivity.accountApis()
                .placeAnOrderSubscription(pack.id, 2, pack.description).blockingGet().getOrderNumber());
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
        // The left and right ear languages are set to en_US and de_DE, the pair the expected
        // English line and German translation use.
        PolicyManager.from(context).setCustomLanguage("PREF_VOICE_EAR_LEFT_LANG", Language.en_US);
        PolicyManager.from(context).setCustomLanguage("PREF_VOICE_EAR_RIGHT_LANG", Language.de_DE);
        // Reporting a single wired headphones output makes earphones appear attached to the audio
        // manager.
        shadowOf(context.getSystemService(AudioManager.class)).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Clears the shadow AudioRecord source set during the test so later tests do not read from
        // it.
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void spokenSentenceShowsAsALine() throws Exception {
        CardFreeTransEarActivity activity = Robolectric.buildActivity(CardFreeTransEarActivity.class).setup().get();
        HomeCardFreeTranslateEarFragment page = (HomeCardFreeTranslateEarFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragContent);
        // Subscription state arrives asynchronously, so the test polls until the fragment has it
        // before speaking.
        waitFor(() -> page.subscriptions != null);

        // Scripts the shadow microphone with this sentence; its done() is polled below to know the
        // audio has been played out.
        SpokenMicrophone mic = SpokenMicrophone.say("en-US", 1500, "Good morning, how are you today?");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within a second of start are ignored
        activity.findViewById(R.id.ivStartRecord).performClick();
        waitFor(mic::done);
        // A line is added on the partial result and its translation filled in later, so polling
        // waits for the German text itself, not only for a non-empty list.
        waitFor(() -> !page.lines.isEmpty() && "Guten morgen, wie sind du heute?".equals(page.lines.get(0).trans));

        RecyclerView list = activity.findViewById(R.id.rvContent);
        // Measuring and laying it out at 1080 by 1800 binds the rows, so getChildAt(0) returns the
        // first row's view.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1800);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView orig = list.getChildAt(0).findViewById(R.id.tvOrigin);
        assertEquals("Good morning, how are you today?", orig.getText().toString());
        // a final result with no partial result before it is a line too
        page.appendResult(TransResult.obtain(20020, "Thank you", "Danke", Language.en_US, Language.de_DE, "test", true));
        assertEquals(2, list.getAdapter().getItemCount());
        activity.findViewById(R.id.ivStartRecord).performClick();
    }

    /**
     * Polls the condition for up to 60 seconds and fails with "timed out" past that; each round
     * advances the main looper clock 50 ms and sleeps 20 ms of real time so background threads can
     * make progress.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
