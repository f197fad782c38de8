package link.zhidou.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update check as the About screen runs it (show mode, one callback), against the backend
 * stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateServiceTest {

    private BackendServer server;
    private Application app;
    private final String[] seen = new String[2];

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication());
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "2.0.0";
        info.setLongVersionCode(20);
        // The check runs on io and answers on main; both run in place so the test sees the answer.
        TestBackend.trampolineSchedulers();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    private void check() {
        CheckUpdateCallback cb = (hasNewVer, closeCheckInst, verName, description) -> {
            seen[0] = String.valueOf(hasNewVer);
            seen[1] = verName;
            return false;
        };
        AppUpdateService.from(app).checkUpdate(IAppUpdate.SHOW_MODE_SHOW, "7", cb);
    }

    @Test
    public void newerVersionOnServerPromptsAndSameVersionDoesNot() {
        server.setLatestVersion(app.getPackageName(), "2.1.0", 21, "fixes", false, null);
        check();
        assertEquals("true", seen[0]);
        assertEquals("2.1.0", seen[1]);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateDlgActivity.class.getName(), dialog.getComponent().getClassName());

        server.setLatestVersion(app.getPackageName(), "2.0.0", 20, "fixes", false, null);
        check();
        assertEquals("false", seen[0]);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Version names compare part by part as numbers, and the description is picked from its XML.
        server.setLatestVersion(app.getPackageName(), "2.0.10", 21, "<root><DEFAULT>fixes</DEFAULT></root>", false, null);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0.9";
        check();
        assertEquals("true", seen[0]);
        // the dialog shows the description's text for the language, not its XML
        dialog = shadowOf(app).getNextStartedActivity();
        ViewGroup root = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(UpdateDlgActivity.class, dialog).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        String message = String.valueOf(((TextView) root.getChildAt(0)).getText());
        assertTrue(message, message.endsWith("\nfixes"));
    }
}
