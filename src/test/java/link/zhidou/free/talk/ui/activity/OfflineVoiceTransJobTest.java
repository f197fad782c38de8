/*
 * Checks offline voice translation through the card activity under Robolectric. Setup registers
 * and pays for a translation subscription on the local server with inline schedulers, then
 * restores the normal schedulers before downloading the English and German packs. It sets those
 * two as the fragment's source and target offline languages and waits until both packs report
 * downloaded. The test holds the left record button while a scripted microphone speaks an English
 * sentence and releases it once the speech is done. It then checks that the newest result row
 * holds the sentence, its German text and the offline flag. waitFor is the shared polling loop and
 * fails after 60 seconds.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.appdata.bean.OfflinePacksResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.ui.fragment.HomeCardOfflineVoiceTransFragment;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.OfflineManager;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.record.SpokenMicrophone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * J21: with the offline packs of English and German downloaded, holding the left microphone while
 * an English sentence is spoken translates it on the phone (offline engines) into a saved row.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineVoiceTransJobTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the offline manager keeps the application (files, downloads) of the test that made it
        TestBackend.reset(OfflineManager.class, "sInstance");
        server = TestBackend.start(context);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        DataManager dm = DataManager.from(context);
        dm.getPhoneVerify("13900000017", 1).blockingGet();
        dm.registerPhone("13900000017", server.lastCode("13900000017"), "olga", "pw17").blockingGet();
        GetPackageResp pack = dm.subscriptionPkgsD(DataManager.SubscriptionType.TRANS_SUBSCRIBE.category, 0).blockingGet().get(0);
        server.markOrderPaid(CardSubscriptionRechargeActivity.accountApis()
                .placeAnOrderSubscription(pack.id, 2, pack.description).blockingGet().getOrderNumber());
        // Schedulers go back to normal before the downloads start, so the download work is not
        // forced onto this thread; waitFor below pumps the looper until both packs finish.
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
        OfflineManager om = OfflineManager.from(context);
        for (Language language : new Language[]{Language.en_US, Language.de_DE}) {
            // Asks the server for each language's pack record and hands its checksum and both URLs
            // to the manager.
            OfflinePacksResp resp = dm.offlinePacks(OfflineManager.getOfflineType(language), language.name(), 3).blockingGet();
            om.startDownload(language, resp.checksum, resp.url, resp.backupUrl);
        }
        // Stores en_US and de_DE under the fragment's source and target preference keys, so the
        // screen opens with that pair.
        PolicyManager.from(context).setCustomLanguage(HomeCardOfflineVoiceTransFragment.origOfflinePrefKey, Language.en_US);
        PolicyManager.from(context).setCustomLanguage(HomeCardOfflineVoiceTransFragment.transOfflinePrefKey, Language.de_DE);
        waitFor(() -> om.isDownloaded(Language.en_US) && om.isDownloaded(Language.de_DE));
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        MApp.get().resetDB(); // the saved row would show in the next test's voice history
        server.stop();
    }

    @Test
    public void spokenSentenceIsTranslatedOffline() throws Exception {
        // RECORD_AUDIO is granted before the activity is built, so recording is allowed from the
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        CardOfflineVoiceTransActivity activity = Robolectric.buildActivity(CardOfflineVoiceTransActivity.class).setup().get();
        HomeCardOfflineVoiceTransFragment page = (HomeCardOfflineVoiceTransFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragContent);
        // Waits until the fragment has filled its subscriptions field before checking that the
        // offline tab is selected.
        waitFor(() -> page.subscriptions != null);
        assertTrue(activity.findViewById(R.id.tvOffline).isSelected());

        // The scripted microphone feeds this English sentence as audio input; mic.done turns true
        // once it has been spoken.
        SpokenMicrophone mic = SpokenMicrophone.say("en-US", 300, "Good morning, how are you today?");
        View button = activity.findViewById(R.id.vRecordL);
        // The button stays held for the whole sentence, because ACTION_UP is only sent after
        // mic.done holds.
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(mic::done);
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> !page.results.isEmpty());

        // Takes the last row, since results may also hold earlier entries.
        TransResultBean row = page.results.get(page.results.size() - 1);
        assertEquals("Good morning, how are you today?", row.origText);
        assertEquals("Guten morgen, wie sind du heute?", row.transText);
        assertTrue(row.offline);
    }

    /**
     * Each round advances the main looper clock by 50 ms and sleeps 20 ms of real time, so both
     * posted tasks and background threads make progress; the assertion fails with "timed out" once
     * 60 seconds of wall time have passed.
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
