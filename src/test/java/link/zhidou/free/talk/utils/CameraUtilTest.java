package link.zhidou.free.talk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/**
 * A camera preview frame (NV21) becomes the upright picture: converted to colour, turned by the
 * camera's 90 degrees and cropped to the square surface.
 */
@RunWith(RobolectricTestRunner.class)
// instrumented, so its System.loadLibrary("opencv_java4") is skipped as for the framework (the
// OpenCV classes are pure-Java stand-ins here)
@Config(instrumentedPackages = "link.zhidou.free.talk.utils")
public class CameraUtilTest {

    @After
    public void tearDown() {
        CameraUtil.getInstance().stopBackPreview();
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void previewFrameIsTurnedAndCropped() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraUtil util = CameraUtil.getInstance();
        util.startBackPreview(activity, 240, 240, false, new SurfaceView(activity), null);
        assertNotNull(util.mCameraBack);

        // 320x240 frame: left half white, right half black, no colour
        int w = 320;
        int h = 240;
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                nv21[y * w + x] = (byte) (x < w / 2 ? 235 : 16);
            }
        }
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        shadowOf(util.mCameraBack).invokePreviewCallback(nv21);

        Bitmap picture = util.takeBackPicture();
        assertEquals(240, picture.getWidth());
        assertEquals(240, picture.getHeight());
        // turned clockwise, the frame's left half is now on top
        assertTrue(Color.red(picture.getPixel(120, 20)) > 250);
        assertTrue(Color.green(picture.getPixel(120, 200)) < 5);
        assertEquals(240, (int) util.getBackPreviewBmpSize().width);
    }
}
