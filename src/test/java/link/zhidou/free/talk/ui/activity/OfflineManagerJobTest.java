/*
 * Drives the offline pack screen end to end under Robolectric against a local backend server.
 * Setup registers a phone account and pays for the first translation subscription package. It then
 * publishes a tiny zip as the offline pack of each supported offline language's download parent,
 * so any row on the screen has a pack to fetch. The test taps the first row, confirms the dialog
 * and pumps the main looper until that row's status reads as downloaded. It then checks that the
 * manager reports at least one downloaded language.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.translate.engine.OfflineManager;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Language;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J22: a paid account taps a language row, confirms, and the pack is downloaded and shown as such. */
@RunWith(RobolectricTestRunner.class)
public class OfflineManagerJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the offline manager keeps the application (files, downloads) of the test that made it
        TestBackend.reset(OfflineManager.class, "sInstance");
        server = TestBackend.start(context);
        // Trampoline runs main-thread and io work inline on the calling thread, so each
        // blockingGet below and the screen's own requests complete before the next statement;
        // tearDown resets both hooks.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        DataManager dm = DataManager.from(context);
        // Registration needs the code the server sent to this number, so the verification request
        // must come first and lastCode reads that code back.
        dm.getPhoneVerify("13900000006", 1).blockingGet();
        dm.registerPhone("13900000006", server.lastCode("13900000006"), "dee", "pw6").blockingGet();
        // Takes the first translation subscription package and marks its order paid on the server,
        // so the account holds a paid subscription before the screen opens.
        GetPackageResp pack = dm.subscriptionPkgsD(DataManager.SubscriptionType.TRANS_SUBSCRIBE.category, 0).blockingGet().get(0);
        server.markOrderPaid(CardSubscriptionRechargeActivity.accountApis()
                .placeAnOrderSubscription(pack.id, 2, pack.description).blockingGet().getOrderNumber());

        // A single-entry zip with three bytes of content is enough as pack data; every language
        // gets the same bytes.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("model.bin"));
            out.write(new byte[]{1, 2, 3});
        }
        OfflineManager om = OfflineManager.from(context);
        for (Language l : PolicyManager.from(context).getSupportedVoiceTransOfflineLanguages()) {
            // Packs are published under the parent download language, so offline languages that
            // share a parent publish the same pack again under that parent's name and offline
            // type.
            Language parent = om.getParentDownloadlanguage(l);
            server.putOfflinePack(parent.name(), OfflineManager.getOfflineType(parent), 3, zip.toByteArray());
        }
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
        server.stop();
    }

    @Test
    public void tappedLanguageIsDownloaded() throws Exception {
        OfflineManagerActivity page = Robolectric.buildActivity(OfflineManagerActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rvContent);
        // Robolectric does not lay out views by itself; measuring and laying out the list at a
        // fixed size creates the row views, so getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.getChildAt(0).performClick();
        // The row tap opens a confirmation dialog, and its positive button starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();

        TextView status = list.getChildAt(0).findViewById(R.id.tvStatus);
        // Polls at most 100 times, 50 ms apart (about 5 seconds), idling the main looper each
        // round so posted status updates run; the status view is looked up again each round in
        // case the row was rebound.
        for (int i = 0; i < 100 && !page.getString(R.string.common_downloaded).contentEquals(status.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            status = list.getChildAt(0).findViewById(R.id.tvStatus);
        }
        // Asserted after the loop, so a timeout fails with the actual status text.
        assertEquals(page.getString(R.string.common_downloaded), status.getText().toString());
        assertTrue(OfflineManager.from(page).getDownloadedLanguages().size() > 0);
    }
}
