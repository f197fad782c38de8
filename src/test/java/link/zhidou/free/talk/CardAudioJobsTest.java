package link.zhidou.free.talk;

import static link.zhidou.free.talk.TestBackend.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ClipboardManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import common.FeatureKeys;
import home.HomeCardFilesFragment;
import home.RealtimeTranscribeFragment;
import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ui.activity.CardCrossAppActivity;
import link.zhidou.free.talk.ui.activity.CardMainActivity;
import link.zhidou.free.talk.ui.activity.CardRecordActivity;
import link.zhidou.free.talk.ui.activity.SplashActivity;
import link.zhidou.free.talk.ui.activity.convert.SttConvertHistoryDetailActivity;
import link.zhidou.free.talk.ui.fragment.CardRealtimeJobsTest;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.secret.SecretProvider;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.stub.services.LocalServices;
import link.zhidou.stub.services.SpeechRecognizer;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.record.VoiceRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The card's audio from the start, with a card stand-in that hears speech (SpeakingCard) and a
 * signed-in account bound to it: a recording made on the card (J15) is listed, transferred and
 * played from the Recordings tab (J14); the card's microphone feeds realtime transcription (J30);
 * the card's key in cross-app mode gives a pasted translation (J27).
 */
@RunWith(RobolectricTestRunner.class)
public class CardAudioJobsTest {

    private BackendServer server;
    private SpeakingCard card;
    private byte[] speech;

    @Before
    public void setUp() throws Exception {
        reset(MApp.class, "sDeviceDelegate");
        reset(CardManager.class, "mInstance");
        // the engines and account keep the application of the test before: each test starts afresh
        reset(Translator.class, "mInstance");
        reset(PolicyManager.class, "sInstance");
        reset(KbCredentialProvider.class, "INSTANCE");
        reset(DataManager.class, "sInstance");
        reset(LoginManager.class, "INSTANCE");
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        app.getSharedPreferences(SecretProvider.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SecretProvider.KEY_BASE_URL, server.getBaseUrl()).commit();
        AppHost.hostServices(app);
        speech = CardAudio.speech(app, "good morning, where is the station", "en-US");
        card = SpeakingCard.attach(app, speech);
        DataManager dm = DataManager.from(app);
        dm.getPhoneVerify("13900000093", 1).blockingGet();
        dm.registerPhone("13900000093", server.lastCode("13900000093"), "card", "pw9").blockingGet();
        dm.loginByPassword("13900000093", "pw9").blockingGet();
        String sn = Util.mac2Sn(CardStandIn.ADDRESS);
        dm.bindDevice(sn, CardStandIn.NAME).blockingGet();
        dm.setBindDevice(sn);
    }

    @After
    public void tearDown() {
        MApp.getDeviceDelegate().setEnabled(false);
        System.clearProperty(MApp.PROPERTY_FLAVOUR);
        VoiceRecorder.stopRecord(false);
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    /** Lets ms pass on the main looper and in real time. */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        CardJobsTest.await(() -> System.currentTimeMillis() >= end);
    }

    /** Start, agree, count-down, then the header's connect with Bluetooth allowed: the hub with the card linked. */
    private Activity hubWithCard(String flavour) throws Exception {
        System.setProperty(MApp.PROPERTY_FLAVOUR, flavour);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tvPermissionAgree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Activity hub = CardJobsTest.start(shadowOf(splash).getNextStartedActivity());
        hub.findViewById(R.id.clytConnectState).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(hub).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        hub.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        CardJobsTest.await(() -> CardManager.getInstance().isCardConnected() && CardManager.getInstance().status.files != null);
        return hub;
    }

    /** J15 + J14: record, pause, go on, cut and save on the card; both files are listed, one is transferred as WAV with its progress and plays. */
    @Test
    public void cardRecordingIsListedTransferredAndPlays() throws Exception {
        Activity hub = hubWithCard(MApp.FLAVOUR_LCG);
        hub.findViewById(R.id.ivRecord).performClick();
        Activity recorder = CardJobsTest.start(shadowOf(hub).getNextStartedActivity());
        assertEquals(CardRecordActivity.class, recorder.getClass());
        View startOrPause = recorder.findViewById(R.id.ivStartOrPause);
        startOrPause.performClick();
        CardJobsTest.await(() -> card.recordStatus == 1 && startOrPause.isSelected());
        startOrPause.performClick();
        CardJobsTest.await(() -> card.recordStatus == 2 && !startOrPause.isSelected());
        startOrPause.performClick();
        CardJobsTest.await(() -> card.recordStatus == 1);
        recorder.findViewById(R.id.ivRestart).performClick();
        CardJobsTest.await(() -> card.files.size() == 1 && card.recordStatus == 1);
        recorder.findViewById(R.id.tvRecordSave).performClick();
        assertTrue(recorder.isFinishing());
        CardJobsTest.await(() -> card.files.size() == 2 && card.recordStatus == 0);

        RecyclerView list = hub.findViewById(R.id.rvContent);
        CardJobsTest.await(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> progress = new HashSet<>();
        TextView shown = hub.findViewById(R.id.tvProgress);
        list.getChildAt(0).performClick();
        File wav = CardManager.getInstance().status.files.get(0).getLocaleFile();
        CardJobsTest.await(() -> {
            progress.add(shown.getText().toString());
            return wav.exists();
        });
        assertEquals(new File(MApp.get().getExternalFilesDir(null), "CardFiles/" + CardStandIn.ADDRESS.replace(":", "")), wav.getParentFile());
        byte[] decoded = Files.readAllBytes(wav.toPath());
        assertTrue(CardAudio.similarity(CardAudio.outline(speech, 0), CardAudio.outline(decoded, 44)) > 0.9);
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p.matches("[1-9][0-9]?%")));

        // the row is tapped again once it shows the transferred file (its rename button), as a user sees it
        CardJobsTest.await(() -> list.getChildAt(0) != null && list.getChildAt(0).findViewById(R.id.record_rename_iv).getVisibility() == View.VISIBLE);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(SttConvertHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // the player learns the length of the WAV from its size, as a real one would from its header
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(wav.getAbsolutePath()))
                ? new ShadowMediaPlayer.MediaInfo((int) ((wav.length() - 44) / 32), 0) : null);
        Activity player = CardJobsTest.start(detail);
        player.findViewById(R.id.ivStartOrPause).performClick();
        assertTrue(player.findViewById(R.id.ivStartOrPause).isSelected());

        // the list's own way in opens the hub whose first tab it is
        HomeCardFilesFragment.launch(hub);
        assertEquals(CardMainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** J30: the realtime tab with the card: the card's microphone streams, and its sentences and their translations appear, each kept apart. */
    @Test
    public void cardMicrophoneFeedsRealtimeTranscription() throws Exception {
        server.setRecognizer(SpeechRecognizer.INSTANCE);
        CardRealtimeJobsTest.buyRealtimePack(server);
        PolicyManager.from(MApp.get()).setCustomLanguage(RealtimeTranscribeFragment.BOTTOM_LANG_KEY, Language.de_DE);
        Activity hub = hubWithCard(MApp.FLAVOUR_LCG);
        hub.findViewById(R.id.tvCardRealtimeTrans).performClick();
        idle(1000);
        hub.findViewById(R.id.ivExchangeDisplayMode).performClick();
        // the speaker begins two seconds after the start, says the sentence, pauses 1.3 s, says it again and is quiet for a second
        card.speech = new byte[137600 + 2 * speech.length];
        System.arraycopy(speech, 0, card.speech, 64000, speech.length);
        System.arraycopy(speech, 0, card.speech, 105600 + speech.length, speech.length);
        hub.findViewById(R.id.ivStartRecord).performClick();
        CardJobsTest.await(() -> card.simuRecordStatus == 1);
        TextView said = hub.findViewById(R.id.tvTopContent), translated = hub.findViewById(R.id.tvBottomContent);
        // each sentence is final at its pause, before Stop, and ends with its space, so the two stay apart in both panes
        String sentence = "good morning, where is the station ";
        CardJobsTest.await(() -> finalPart(said).equals(sentence));
        CardJobsTest.await(() -> finalPart(said).equals(sentence + sentence));
        assertEquals("guten morgen, wo ist der bahnhof guten morgen, wo ist der bahnhof ", translated.getText().toString());
        hub.findViewById(R.id.ivStartRecord).performClick();
    }

    /** J30 with nothing said: the session ends with one save dialog, and its Confirm leaves the tab ready to start again. */
    @Test
    public void silentRealtimeSessionOpensOneSaveDialog() throws Exception {
        server.setRecognizer(SpeechRecognizer.INSTANCE);
        CardRealtimeJobsTest.buyRealtimePack(server);
        Activity hub = hubWithCard(MApp.FLAVOUR_LCG);
        hub.findViewById(R.id.tvCardRealtimeTrans).performClick();
        idle(1000);
        card.speech = new byte[128000]; // four quiet seconds
        hub.findViewById(R.id.ivStartRecord).performClick();
        CardJobsTest.await(() -> card.simuRecordStatus == 1);
        idle(card.speech.length / 32 + 500);
        hub.findViewById(R.id.vVoiceWave2).performClick();
        CardJobsTest.await(() -> !savePrompts().isEmpty());
        idle(1500);
        assertEquals(1, savePrompts().size());
        savePrompts().get(0).findViewById(R.id.tvPositive).performClick();
        assertTrue(savePrompts().isEmpty());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ivStartRecord).getVisibility());
    }

    private static List<Dialog> savePrompts() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.edtContent) != null).collect(Collectors.toList());
    }

    /** The pane's text before its grey partial (the grey span is left empty at the start once a final is shown). */
    private static String finalPart(TextView pane) {
        CharSequence text = pane.getText();
        int end = text.length();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (ForegroundColorSpan grey : spanned.getSpans(0, end, ForegroundColorSpan.class)) {
                if (spanned.getSpanEnd(grey) > spanned.getSpanStart(grey)) end = spanned.getSpanStart(grey);
            }
        }
        return text.subSequence(0, end).toString();
    }

    /** J27: in cross-app mode, holding the card's key records the phone's microphone; its translation is put on the clipboard and pasted (68). */
    @Test
    public void cardKeyInCrossAppModePastesTranslation() throws Exception {
        Activity hub = hubWithCard(MApp.FLAVOUR_LCG);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FeatureKeys.CROSS_APP_KEYS);
        CardCrossAppActivity.startSelf(hub);
        CardJobsTest.start(shadowOf(hub).getNextStartedActivity());
        CardJobsTest.await(() -> card.crossAppOpen);
        CardAudio.playToMicrophone(speech);
        card.notify(0xA0, (byte) 1);
        idle(speech.length / 32 + 300);
        card.notify(0xA0, (byte) 0);
        CardJobsTest.await(() -> card.received.stream().anyMatch(f -> f.length > 3 && f[3] == 0x68));
        ClipboardManager clipboard = (ClipboardManager) MApp.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("好早上, 哪里是这车站\n(good morning, where is the station)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
