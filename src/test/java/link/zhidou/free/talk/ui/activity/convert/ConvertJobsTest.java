/*
 * Drives speech-to-text conversion against a backend started for each test with a speech
 * recognizer, under Robolectric with trampolined schedulers. Recordings are WAV files of
 * synthesized English speech. convertedRecord pushes one through the conversion manager and waits
 * until the backend reports its summary done, so the J40, J41 and J43 tests start from a converted
 * record. Screens are built from the intents the app started, and results are handed back with
 * receiveResult. waitFor polls for up to 90 seconds while idling the main looper, because upload
 * and conversion finish on other threads. laidOut forces a measure and layout pass so list rows
 * show the latest data.
 */
package link.zhidou.free.talk.ui.activity.convert;

import static link.zhidou.free.talk.TestBackend.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import link.zhidou.appdata.Apis;
import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.AppHost;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.base.SttFileInfo;
import link.zhidou.free.talk.beans.CardFileInfo;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.SplashActivity;
import link.zhidou.free.talk.utils.SttConvertManager;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.stub.services.SpeechRecognizer;
import link.zhidou.translate.engine.Language;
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

/**
 * Speech-to-text conversion on the account line: a transferred card recording is converted from
 * the Recordings tab after buying a time pack (J37); a converted recording's transcript (J40) and
 * summary (J41) are edited from its result screen; the Me page lists the conversions used (J43).
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertJobsTest {

    /**
     * The card's address; with the colons removed, it names the folder of that card's transferred
     * files.
     */
    private static final String CARD = "AA:BB:CC:DD:EE:01";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Static instances are cleared so none still holds a previous test's application.
        reset(MApp.class, "sDeviceDelegate");
        reset(CardManager.class, "mInstance");
        reset(SttConvertManager.class, "sttConvertManager");
        app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app);
        // The backend turns uploaded audio into text with this recognizer.
        server.setRecognizer(SpeechRecognizer.INSTANCE);
        TestBackend.trampolineSchedulers();
        AppHost.hostServices(app);
        DataManager dm = DataManager.from(app);
        dm.getPhoneVerify("13900000037", 1).blockingGet();
        dm.registerPhone("13900000037", server.lastCode("13900000037"), "cora", "pw37").blockingGet();
        dm.loginByPassword("13900000037", "pw37").blockingGet();
    }

    @After
    public void tearDown() {
        MApp.getDeviceDelegate().setEnabled(false);
        System.clearProperty(MApp.PROPERTY_FLAVOUR);
        ShadowAudioRecord.clearSource();
        io.reactivex.plugins.RxJavaPlugins.reset();
        io.reactivex.android.plugins.RxAndroidPlugins.reset();
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round runs up to 200 ms of main-looper work, then sleeps 20 ms for other threads;
        // once 90 seconds pass, the assert fails with "timed out".
        long end = System.currentTimeMillis() + 90_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Start, agree, count-down: the card hub (lcg). */
    private Activity startHub() throws Exception {
        System.setProperty(MApp.PROPERTY_FLAVOUR, MApp.FLAVOUR_LCG);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tvPermissionAgree).performClick();
        // Five seconds of looper time cover the count-down after consent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return start(shadowOf(splash).getNextStartedActivity());
    }

    private static byte[] wav(String... sentences) throws Exception {
        byte[] pcm = SpokenMicrophone.say("en-US", 800, sentences).pcm();
        // A 44-byte header, generated for 16000 Hz, one channel and 2 bytes per sample, then the
        // PCM. For example, 32000 PCM bytes give a 32044-byte file.
        byte[] out = new byte[44 + pcm.length];
        System.arraycopy(WavHeader.generate(pcm.length, 16000, 1, 2), 0, out, 0, 44);
        System.arraycopy(pcm, 0, out, 44, pcm.length);
        return out;
    }

    private static void write(File file, byte[] data) throws Exception {
        // Creates the recording folders, which do not yet exist in a fresh test.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** The first row of the list, once it has rows. */
    private static View row(RecyclerView list) throws InterruptedException {
        // Waits for adapter items first, because items exist before any row is laid out.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return laidOut(list).getChildAt(0);
    }

    /** The window of the list laid out again, as the next frame would. */
    private static RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = list.getRootView();
        // Re-measures the whole window at its current size so the RecyclerView binds new data into
        // child views without waiting for a frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        return list;
    }

    private static boolean status(RecyclerView list, int text) {
        // Compares the first row's status text with a string resource.
        TextView status = laidOut(list).getChildAt(0).findViewById(R.id.record_status_tv);
        return list.getContext().getString(text).contentEquals(status.getText());
    }

    /** A recording converted through the conversion manager (token, upload, task), summary done. */
    private SttConvertUtils.RecordInfo convertedRecord(String name, String... sentences) throws Exception {
        File file = new File(SttConvertUtils.getRecordRoot(app), name + ".wav");
        write(file, wav(sentences));
        // The id is the path's hash. The duration is (length − 44) / 32 ms, because 16000 samples
        // of 2 bytes make 32 bytes per ms: a 64044-byte file gives 2000 ms.
        SttConvertUtils.RecordInfo record = new SttConvertUtils.RecordInfo(String.valueOf(file.getPath().hashCode()),
                Language.en_US, System.currentTimeMillis(), name, (file.length() - 44) / 32);
        record.cardLocalPath = file.getPath();
        record.name = name;
        record.templateId = 1;
        record.saveOrUpload();
        // The upload starts only after the token and file info arrive; a failure throws on
        // whatever thread the observer runs.
        SttConvertManager.getInstance().getTokenAndFileInfo(record, new SingleObserver<SttFileInfo>() {
            public void onSubscribe(Disposable d) { }
            public void onSuccess(SttFileInfo info) { SttConvertManager.getInstance().uploadFileToQiNiu(record); }
            public void onError(Throwable e) { throw new AssertionError(e); }
        });
        // Waits for the upload to give a task id, then asks the backend again on each round until
        // summaryStatus is 1.
        waitFor(() -> record.taskId != null && !record.taskId.isEmpty()
                && SttConvertManager.getInstance().getDetailsForNet(record).blockingGet().summaryStatus == 1);
        return record;
    }

    /** The result screen of a record, with the share/edit sheet's option tapped: the editor it opens. */
    private Activity editFromResult(SttConvertHistoryDetailActivity detail, int option) throws Exception {
        // ivSettings opens the share/edit sheet, and the option id picks the editor, which is
        // started for a result.
        detail.findViewById(R.id.ivSettings).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return start(shadowOf(detail).getNextStartedActivityForResult().intent);
    }

    /**
     * J37: the Recordings tab lists a recording transferred from the card; converting it asks for
     * a pack, which is bought on the recharge screen (paid by the test); then the template sheet
     * takes "Interview" from the template library, the file is uploaded and converted, and the row shows it converted.
     */
    @Test
    public void recordingIsConvertedWithChosenTemplateAfterBuyingTime() throws Exception {
        File local = new File(CardFileInfo.cardFileRootDir(), CARD.replace(":", "") + "/1.wav");
        write(local, wav("Good morning everyone.", "The meeting starts now."));
        // The saved entry makes the Recordings tab list the file written above.
        new CardFileInfo(CARD, 1, 2, "/RECORD/MEETING.WAV").save();
        Activity hub = startHub();
        RecyclerView list = hub.findViewById(R.id.rvContent);
        row(list).findViewById(R.id.to_convert_tv).performClick();

        // The first convert tap asks for a pack; the positive button leads to the recharge screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        CardSubscriptionRechargeActivity recharge = (CardSubscriptionRechargeActivity) start(shadowOf(hub).getNextStartedActivity());
        row(recharge.findViewById(R.id.rvConvertOrCallTime)).findViewById(R.id.tvBuy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPay).performClick(); // WeChat, not installed: unpaid
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick(); // accepts the VIP agreement
        // The newest recharge record, the first on page 1 of 20, is the order just placed, and it
        // is marked paid on the backend.
        Method apis = CardSubscriptionRechargeActivity.class.getDeclaredMethod("accountApis");
        apis.setAccessible(true);
        server.markOrderPaid(((Apis) apis.invoke(null)).rechargeRecords(1, 20, null).blockingGet().getRecords().get(0).getOrderNumber());
        // Finishing the recharge screen returns to the hub, where the second convert tap now gets
        // the template sheet.
        recharge.finish();

        row(list).findViewById(R.id.to_convert_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.all_template_tv).performClick();
        Activity library = start(shadowOf(hub).getNextStartedActivityForResult().intent);
        RecyclerView tabs = library.findViewById(R.id.tab_rv);
        // Only waits for the tabs to load.
        row(tabs);
        tabs.getChildAt(1).performClick(); // Study
        RecyclerView study = library.findViewById(R.id.template_rv);
        // The Study tab's second template, which the next line checks is "Interview".
        laidOut(study).getChildAt(1).performClick();
        assertEquals("Interview", ((TextView) study.getChildAt(1).findViewById(R.id.template_expand_name_tv)).getText().toString());
        library.findViewById(R.id.usedTemplateBt).performClick();
        // Hands the library's result to the hub, after which the start-convert dialog is shown.
        shadowOf(hub).receiveResult(library.getIntent(), shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_start_convert_bt).performClick();

        waitFor(() -> status(list, R.string.convert_ing));
        SttConvertUtils.RecordInfo record = SttConvertUtils.RecordInfo.findByCardLocalPath(local.getPath());
        waitFor(() -> DataManager.from(app).getConvertDetails("", "", record.taskId).blockingGet().getStatus() == 1);
        // Going to Me and back home reloads the list, so the row can show the finished status.
        hub.findViewById(R.id.tvMe).performClick();
        hub.findViewById(R.id.tvCardHome).performClick();
        waitFor(() -> status(list, R.string.convert_over));
        // The task must keep the id of the template chosen in the library.
        assertEquals(4, DataManager.from(app).getConvertDetails("", "", record.taskId).blockingGet().getSummaryTemplateDescId());
    }

    /**
     * J40: a converted recording's transcript is edited from its result screen; saved, the backend
     * holds the corrected sentence and the result screen shows it.
     */
    @Test
    public void editedTranscriptIsSavedAndShown() throws Exception {
        SttConvertUtils.RecordInfo record = convertedRecord("standup", "Good morning everyone.", "All of our work is done.");
        Intent intent = new Intent(app, SttConvertHistoryDetailActivity.class).putExtra("Data", record);
        SttConvertHistoryDetailActivity detail = (SttConvertHistoryDetailActivity) start(intent);
        RecyclerView lines = detail.findViewById(R.id.rvContent);
        // One line for each of the two sentences.
        waitFor(() -> lines.getAdapter().getItemCount() == 2);

        // Option 3 opens the transcript editor.
        Activity editor = editFromResult(detail, R.id.option_3_ll);
        RecyclerView phrases = editor.findViewById(R.id.edit_convert_rv);
        EditText first = row(phrases).findViewById(R.id.tvContent);
        assertEquals("Good morning everyone.", first.getText().toString());
        first.setText("Good evening everyone.");
        editor.findViewById(R.id.flytSettings).performClick();
        // Saving asks for confirmation, and right_bt confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_bt).performClick();
        waitFor(editor::isFinishing);
        // The result is handed back without data, so the result screen must reload the edit
        // itself.
        shadowOf(detail).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);

        // laidOut rebinds the rows, so the first row shows the saved sentence and the second row
        // keeps the original.
        waitFor(() -> laidOut(lines).getChildCount() == 2
                && "Good evening everyone.".contentEquals(((TextView) lines.getChildAt(0).findViewById(R.id.tvContent)).getText()));
        assertEquals("All of our work is done.", ((TextView) lines.getChildAt(1).findViewById(R.id.tvContent)).getText().toString());
    }

    /** J41: the AI summary is edited as markdown from the result screen; saved, the summary tab shows the new text. */
    @Test
    public void editedSummaryIsSavedAndShown() throws Exception {
        SttConvertUtils.RecordInfo record = convertedRecord("review", "Good morning everyone.", "Many people are here today.");
        Intent intent = new Intent(app, SttConvertHistoryDetailActivity.class).putExtra("Data", record);
        SttConvertHistoryDetailActivity detail = (SttConvertHistoryDetailActivity) start(intent);
        detail.findViewById(R.id.summarize_view).performClick();
        TextView summary = detail.findViewById(R.id.markdown_content_tv);
        waitFor(() -> summary.getText().toString().contains("Many people are here today."));

        // Option 4 opens the summary editor, which loads the current summary as markdown.
        Activity editor = editFromResult(detail, R.id.option_4_ll);
        EditText markdown = editor.findViewById(R.id.edtContent);
        waitFor(() -> markdown.getText().toString().contains("Many people are here today."));
        markdown.setText("# Review\n\n## Decisions\n\n- Ship the new card on Friday.\n");
        editor.findViewById(R.id.flytSettings).performClick();
        waitFor(editor::isFinishing);
        shadowOf(detail).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);

        waitFor(() -> summary.getText().toString().contains("Ship the new card on Friday."));
        // The heading is rendered without its '#', so the text starts with "Review".
        assertTrue(summary.getText().toString().startsWith("Review"));
    }

    /** J43: the Me page's conversion usage lists each conversion of the account with the minutes it used. */
    @Test
    public void usageHistoryListsConversionsWithTheirDuration() throws Exception {
        SttConvertUtils.RecordInfo record = convertedRecord("briefing", "Good morning everyone.", "Many people are here today.",
                "All of our work is done.");
        Activity hub = startHub();
        hub.findViewById(R.id.tvMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        hub.findViewById(R.id.tvConvertHistory).performClick();
        Activity history = start(shadowOf(hub).getNextStartedActivity());

        View used = row(history.findViewById(R.id.rvContent));
        // The account has exactly one conversion, the one made above.
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.rvContent)).getAdapter().getItemCount());
        long seconds = record.duration / 1000;
        // The duration is shown as minutes and seconds; for example, 7500 ms gives 7 s and "00m
        // 07s".
        assertEquals(String.format("%02dm %02ds", seconds / 60, seconds % 60), ((TextView) used.findViewById(R.id.rightTv)).getText().toString());
        String when = ((TextView) used.findViewById(R.id.leftTv)).getText().toString();
        assertTrue(when, when.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }
}
