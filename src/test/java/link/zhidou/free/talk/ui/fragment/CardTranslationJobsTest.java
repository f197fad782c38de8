/*
 * Runs the translation tiles of the card hub's function tab end to end against the local test
 * backend and local speech services. setUp clears the credential singletons, starts both services,
 * loads the policy config and registers an account on trampolined schedulers. openTile() then
 * builds the hub, opens a tile and resets the schedulers, so the screen's later work runs on real
 * threads. Tests that need VIP buy it first through a separate Apis client carrying the account's
 * token. Spoken tests feed English through SpokenMicrophone, and the waitFor and row helpers pump
 * the looper and lay out lists until the expected German appears.
 */
package link.zhidou.free.talk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.appdata.ApiFactory;
import link.zhidou.appdata.Apis;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp2;
import link.zhidou.appdata.bean.PaginationQueryLogsBean2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.FreeCredentialProvider;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ui.activity.CardMainActivity;
import link.zhidou.free.talk.utils.FreeTransUtils;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.stub.services.LocalServices;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.record.SpokenMicrophone;
import link.zhidou.translate.engine.record.WavHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The translation tiles of the card hub's function grid, signed in (with basic VIP where a tile asks
 * for it), English to German: free translation (J17), its history and detail (J19), voice
 * translation online (J20) and text translation (J26).
 */
@RunWith(RobolectricTestRunner.class)
public class CardTranslationJobsTest {
    /**
     * The English spoken or typed in every test, and the German the local translator must return
     * for it.
     */
    private static final String SENTENCE = "Good morning, how are you today?";
    private static final String GERMAN = "Guten morgen, wie sind du heute?";
    private BackendServer server;
    private DataManager dm;
    private CardMainActivity hub;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the credential providers keep the application they first met (an earlier test's)
        for (Class<?> provider : new Class<?>[]{KbCredentialProvider.class, FreeCredentialProvider.class}) {
            Field instance = provider.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = TestBackend.start(context);
        // The local recognition and translation services start on the policy manager's context.
        LocalServices.start(PolicyManager.from(context).mCxt);
        // The policy config must be loaded before the tests set the custom languages below.
        PolicyManager.from(context).initConfig().blockingGet();
        TestBackend.trampolineSchedulers();
        dm = DataManager.from(context);
        dm.getPhoneVerify("13900000026", 1).blockingGet();
        dm.registerPhone("13900000026", server.lastCode("13900000026"), "tina", "pw26").blockingGet();
        // Recording is granted in advance, so the microphone tiles start without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        ShadowAudioRecord.clearSource();
        MApp.get().resetDB();
        server.stop();
    }

    /** Basic VIP for a month, paid by the test (VipPurchaseJobTest buys VIP through the recharge screen). */
    private Apis buyBasicVip() {
        // The client adds the login's access token as a bearer header to every request, so the
        // order below is placed for this account.
        Apis apis = ApiFactory.create(server.getBaseUrl(), Apis.class, chain -> chain.proceed(chain.request().newBuilder()
                .header("Authorization", "Bearer " + dm.loginCache().accessToken).build()));
        GetPackageResp2 basic = apis.subscriptionPkgs(false, 0).blockingGet().stream()
                .filter(b -> b.level == 1 && b.days < 365).findFirst().get();
        server.markOrderPaid(apis.placeAnOrderBenefit(basic.id, 2, basic.name).blockingGet().getOrderNumber());
        return apis;
    }

    /** The hub's function tab, a tap on the tile, and the screen it opens. */
    private Activity openTile(int tile) {
        hub = Robolectric.buildActivity(CardMainActivity.class).setup().get();
        // This tap switches the hub to its function tab, where the tiles are; the idle lets the
        // tab show before a tile is tapped.
        hub.findViewById(R.id.tvCardVoiceTrans).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        hub.findViewById(tile).performClick();
        Activity screen = next(hub);
        // The screen is built while the schedulers are still trampolined; resetting them
        // afterwards leaves recognition and translation on real threads.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        return screen;
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each turn moves the main looper 50 ms forward and then sleeps 20 ms; the 60-second
            // limit is wall-clock time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        // An exact 1080 x 1800 layout makes the list create rows; findViewByPosition returns null
        // for a row not laid out, which waitFor callers use as "not there yet".
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1800);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** J26: typed English, translated into German on the text translation screen (login only). */
    @Test
    public void typedTextIsTranslated() throws Exception {
        PolicyManager policy = PolicyManager.from(RuntimeEnvironment.getApplication());
        // The languages are set before the screen opens, so the screen reads English to German on
        // start.
        policy.setCustomLanguage("PREF_TXT_ORIG_LANG", Language.en_US);
        policy.setCustomLanguage("PREF_TXT_TRANS_LANG", Language.de_DE);
        Activity screen = openTile(R.id.vTxtTrans);
        ((EditText) screen.findViewById(R.id.edtOrig)).setText(SENTENCE);
        screen.findViewById(R.id.ivPerformTrans).performClick();
        waitFor(() -> !text(screen, R.id.tvTransContent).isEmpty());
        assertEquals(GERMAN, text(screen, R.id.tvTransContent));
        // The copy button is expected not to be selected after a translation.
        assertFalse(screen.findViewById(R.id.ivTransCopy).isSelected());
    }

    /** J20: holding the left microphone on the online tab, spoken English becomes a saved row with its German. */
    @Test
    public void spokenSentenceIsTranslatedOnline() throws Exception {
        buyBasicVip();
        PolicyManager policy = PolicyManager.from(RuntimeEnvironment.getApplication());
        policy.setCustomLanguage("PREF_VOICE_ORIG_LANG", Language.en_US);
        policy.setCustomLanguage("PREF_VOICE_TRANS_LANG", Language.de_DE);
        Activity screen = openTile(R.id.vVoiceTrans);
        HomeCardVoiceTransFragment page = (HomeCardVoiceTransFragment)
                ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragContent);
        // The online subscription must exist before the button is pressed, or the recording would
        // not be sent.
        waitFor(() -> page.onlineSubscription != null);
        assertTrue(screen.findViewById(R.id.tvOnline).isSelected());

        SpokenMicrophone mic = SpokenMicrophone.say("en-US", 300, SENTENCE);
        View button = screen.findViewById(R.id.vRecordL);
        // The button works as push-to-talk: it is held down until the microphone has played the
        // whole sentence, then released.
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(mic::done);
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // A result is added only after release, once recognition and translation finish.
        waitFor(() -> !page.results.isEmpty());

        View row = row(screen, R.id.rvContent, 0);
        assertEquals(SENTENCE, text(row, R.id.tvOrigin));
        assertEquals(GERMAN, text(row, R.id.tvTranslate));
        // The result must come from the online path, not from offline translation.
        assertFalse(page.results.get(0).offline);
    }

    /**
     * J17: spoken English shows on the bottom half and its German on the top half; stopping offers to
     * save the session, which is then kept under the given name with its transcript, its use counted.
     */
    @Test
    public void faceToFaceSessionIsShownAndSaved() throws Exception {
        Apis apis = buyBasicVip();
        PolicyManager policy = PolicyManager.from(RuntimeEnvironment.getApplication());
        policy.setCustomLanguage("PREF_VOICE_Bottom_LANG", Language.en_US);
        policy.setCustomLanguage("PREF_VOICE_TOP_LANG", Language.de_DE);
        Activity screen = openTile(R.id.vSimuTrans);

        SpokenMicrophone mic = SpokenMicrophone.say("en-US", 1500, SENTENCE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within a second of start are ignored
        // Tapping once starts face-to-face recording; the spoken English goes to the bottom list
        // and its German to the top list.
        screen.findViewById(R.id.ivStartRecord).performClick();
        waitFor(mic::done);
        // The top list's first row may not exist or may still be empty, so both are checked on
        // each turn.
        waitFor(() -> row(screen, R.id.rvTopContent, 0) != null && GERMAN.equals(text(row(screen, R.id.rvTopContent, 0), R.id.tvContent)));
        assertEquals(SENTENCE, text(row(screen, R.id.rvBottomContent, 0), R.id.tvContent));

        // Tapping the stop tip stops recording and brings up the dialog asking for a name.
        screen.findViewById(R.id.tvStopTip).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtContent) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtContent)).setText("Breakfast");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The start button shows again once the session is saved and recording has ended.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivStartRecord).getVisibility());

        List<List<FreeTransUtils.RecordInfo>> saved = new java.util.ArrayList<>();
        // The saved sessions load for this user and page 0; the callback runs later, so waitFor
        // pumps until the list arrives.
        FreeTransUtils.loadRecordInfo(screen, dm.loginCache().userId, 0).subscribe(list -> saved.add(list));
        waitFor(() -> !saved.isEmpty());
        assertEquals("Breakfast", saved.get(0).get(0).name);
        // The sentence plus the surrounding silence makes the recorded session longer than two
        // seconds.
        assertTrue(saved.get(0).get(0).duration > 2000);
        List<List<FreeTransUtils.LineInfo>> lines = new java.util.ArrayList<>();
        FreeTransUtils.loadLineInfo(screen, saved.get(0).get(0)).subscribe(list -> lines.add(list));
        waitFor(() -> !lines.isEmpty());
        assertEquals(GERMAN, lines.get(0).get(0).trans);
        PaginationQueryLogsBean2.Item use = apis.paginationQueryLogs(DataManager.SubscriptionType.SYNC.category, "1", "10")
                .blockingGet().list.get(0);
        // The usage log counts whole seconds rounded up, so a 2300 ms session must be logged as
        // (2300 + 999) / 1000 = 3.
        assertEquals((saved.get(0).get(0).duration + 999) / 1000, use.duration);
    }

    /** J19: a saved session is listed in the free translation's history and opens with its lines. */
    @Test
    public void historyListsSessionAndOpensItsLines() throws Exception {
        buyBasicVip();
        Context context = RuntimeEnvironment.getApplication();
        // The session is made by hand, with its WAV and transcript files, so the history test does
        // not depend on recording.
        FreeTransUtils.RecordInfo record = new FreeTransUtils.RecordInfo("Breakfast", Language.en_US, Language.de_DE,
                1_700_000_000_000L, 5000L, "a1b2", 0L, dm.loginCache().userId, 0);
        try (FileOutputStream wav = new FileOutputStream(record.getRecordFile(context))) {
            // 64000 silent data bytes after the header make a 2000 ms recording at 32 bytes per
            // ms.
            wav.write(WavHeader.generate(64000, 16000, 1, 2));
            wav.write(new byte[64000]);
        }
        try (FileOutputStream txt = new FileOutputStream(record.getRecordTransFile(context))) {
            // The transcript file holds one line per sentence, written as the line's text form
            // followed by a newline.
            txt.write((new FreeTransUtils.LineInfo(1_700_000_001_000L, SENTENCE, GERMAN, Language.en_US, Language.de_DE) + "\n").getBytes());
        }
        Activity free = openTile(R.id.vSimuTrans);
        // From the face-to-face screen this button opens the session history.
        free.findViewById(R.id.flytSecondarySettings).performClick();
        Activity history = next(free);
        waitFor(() -> row(history, R.id.rvContent, 0) != null);
        View row = row(history, R.id.rvContent, 0);
        assertEquals("Breakfast", text(row, R.id.tvName));
        // Each row shows the display names of the session's two languages.
        assertEquals(history.getString(Language.en_US.resIdDesc), text(row, R.id.tvLeftLg));
        assertEquals(history.getString(Language.de_DE.resIdDesc), text(row, R.id.tvRightLg));

        row.findViewById(R.id.clytContent).performClick();
        Activity detail = next(history);
        waitFor(() -> row(detail, R.id.rvContent, 0) != null);
        assertEquals(SENTENCE, text(row(detail, R.id.rvContent, 0), R.id.tvOrigin));
        assertEquals(GERMAN, text(row(detail, R.id.rvContent, 0), R.id.tvTranslate));
        // The detail shows 00:00:02, the 2000 ms of the WAV's data, not the 5000 ms given to the
        // record.
        assertEquals("00:00:02", text(detail, R.id.tvDuration));

        // the language bar's middle button plays the recording (the host's player learns its length from the WAV's size) and pauses it
        File wav = record.getRecordFile(context);
        // The player gets its length only for this file: (64044 - 44) / 32 = 2000 ms, skipping the
        // 44-byte WAV header; any other source gets null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(wav.getPath()))
                ? new ShadowMediaPlayer.MediaInfo((int) ((wav.length() - 44) / 32), 0) : null);
        View play = detail.findViewById(R.id.flytExchange);
        SeekBar bar = detail.findViewById(R.id.sbProgress);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // While playing, the middle button is selected, and after 1100 ms the progress bar reads
        // 990.
        assertTrue(play.isSelected());
        assertEquals(990, bar.getProgress());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(play.isSelected());
        // The progress has moved past 990 by the time playback is paused, and the elapsed time
        // shows one second.
        assertTrue(bar.getProgress() > 990);
        assertEquals("00:00:01", text(detail, R.id.tvTime));
    }
}
