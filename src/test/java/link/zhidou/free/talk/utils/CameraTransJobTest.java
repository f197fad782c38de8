/*
 * Runs the camera translation screen end to end against a local backend. setUp starts the server
 * and points the app's base URL at it. It then registers a phone account, sets the camera
 * languages to English and Chinese, and gives the shadow camera one back-facing sensor turned 90
 * degrees. The test opens the activity, waits for the back camera, feeds one drawn preview frame,
 * presses take-photo and crop-confirm, and waits for the history screen to start. The saved
 * history of the logged-in user is then checked.
 */
package link.zhidou.free.talk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.ui.activity.CameraHistoryActivity;
import link.zhidou.free.talk.ui.activity.CameraTransActivity;
import link.zhidou.secret.SecretProvider;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.stub.services.LocalServices;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/**
 * J23, with the start's native graphics: the camera sees a printed English sign, the picture is
 * taken and cropped, its text recognized and translated into Chinese, and the result is kept in
 * the camera history, which then opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraTransJobTest {
    /**
     * A fresh backend is started for each test and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // the credential provider keeps the application it first met (an earlier test's)
        java.lang.reflect.Field provider = link.zhidou.free.talk.ble.KbCredentialProvider.class.getDeclaredField("INSTANCE");
        provider.setAccessible(true);
        // Setting the static INSTANCE field to null through reflection makes the provider get
        // built again for this test's application.
        provider.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the base URL is stored before any service or account
        // call below reads it.
        context.getSharedPreferences(SecretProvider.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SecretProvider.KEY_BASE_URL, server.getBaseUrl()).commit();
        LocalServices.start(PolicyManager.from(context).mCxt);
        PolicyManager.from(context).initConfig().blockingGet();
        TestBackend.trampolineSchedulers();
        DataManager dm = DataManager.from(context);
        // The verification code is read back from the server's record for this number, so the
        // verify request must come before the registration.
        dm.getPhoneVerify("13900000023", 1).blockingGet();
        dm.registerPhone("13900000023", server.lastCode("13900000023"), "cam", "pw23").blockingGet();
        // The account calls above were blocked on under TestBackend's schedulers; resetting the
        // plugin hooks gives the activity the normal schedulers again.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        PolicyManager.from(context).setCustomLanguage("PREF_CAMERA_ORIG_LANG", Language.en_US);
        PolicyManager.from(context).setCustomLanguage("PREF_CAMERA_TRANS_LANG", Language.zh_CN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The 90 degree orientation is the quarter turn that frame() builds into the sensor image.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    @After
    public void tearDown() {
        CameraUtil.getInstance().stopBackPreview();
        // ShadowCamera keeps its camera list statically, so it is cleared for the next test.
        ShadowCamera.clearCameraInfo();
        server.stop();
    }

    @Test
    public void signIsTranslatedAndKeptInHistory() throws Exception {
        CameraTransActivity activity = Robolectric.buildActivity(CameraTransActivity.class).setup().get();
        CameraUtil util = CameraUtil.getInstance();
        // Polls until CameraUtil holds a back camera, since the preview size is read from it.
        waitFor(() -> util.mCameraBack != null);
        Camera.Size size = util.mCameraBack.getParameters().getPreviewSize();
        // The frame has the camera's preview size, and the text is fitted to the preview rect's
        // width, the part the screen shows.
        shadowOf(util.mCameraBack).invokePreviewCallback(frame(size.width, size.height, util.mBackPreviewRect.width(), "Where is the station"));

        // The photo is taken from the frame just delivered, and only then is the crop confirmed.
        activity.findViewById(R.id.ivCameraTakePhoto).performClick();
        activity.findViewById(R.id.ivCropConfirm).performClick();
        // the history opens once the result is saved
        waitFor(() -> {
            android.content.Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && CameraHistoryActivity.class.getName().equals(next.getComponent().getClassName());
        });

        // History is stored per user id, which comes from the login cache filled by the
        // registration in setUp.
        List<CameraHistoryUtil.CameraHistoryItem> history = CameraHistoryUtil.loadCameraHistory(DataManager.from(activity).loginCache().userId).blockingGet();
        assertEquals(1, history.size());
        assertTrue(history.get(0).result, history.get(0).result.contains("Where is the station"));
        // The Chinese result must contain the word for station.
        assertTrue(history.get(0).transResult, history.get(0).transResult.contains("车站"));
    }

    /**
     * An NV21 frame of the camera (turned a quarter left, as the sensor sees it) showing text that
     * fits in the shown width, the part of the picture that the screen shows and the photo keeps.
     */
    private static byte[] frame(int width, int height, int shownWidth, String text) {
        // Headless mode lets AWT draw into images without a display.
        System.setProperty("java.awt.headless", "true");
        // The upright picture is height wide and width tall, the sensor frame turned upright.
        BufferedImage upright = new BufferedImage(height, width, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = upright.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, height, width);
        g.setColor(Color.BLACK);
        int fontSize = 36;
        // The font shrinks by one point per pass, starting at 36, until the text fits with a 20
        // pixel margin on each side. The post-decrement sets the font before lowering the counter.
        do {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fontSize--));
        } while (20 + g.getFontMetrics().stringWidth(text) > shownWidth - 20);
        g.drawString(text, 20, 80);
        g.dispose();
        // NV21 is a full luma plane followed by interleaved chroma at quarter resolution, so it
        // takes 1.5 bytes per pixel: 640x480 gives 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                // Sensor row r, column c takes the upright pixel at (height-1-r, c), so turning
                // the frame a quarter clockwise gives back the upright picture.
                int gray = upright.getRaster().getSample(height - 1 - r, c, 0);
                // Gray 0..255 is scaled into the video luma range 16..235: black 0 gives 16, and
                // white 255 gives 16 + 219 = 235.
                nv21[r * width + c] = (byte) (16 + gray * 219 / 255);
            }
        }
        // Every chroma byte is 128, which means no colour, so the picture stays gray.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        return nv21;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 90 second deadline is wall-clock time. Each round advances the main looper's clock
        // by 50 ms and sleeps 20 ms so that work on other threads can go on.
        long end = System.currentTimeMillis() + 90_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
