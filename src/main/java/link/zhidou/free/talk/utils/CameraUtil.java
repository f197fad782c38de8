/*
 * Runs the back camera through the legacy android.hardware.Camera API and draws its preview
 * itself. NV21 frames arrive in one reused callback buffer; OpenCV converts each to RGBA, rotates
 * it to display orientation and copies it into a bitmap, and a top-left crop of that bitmap is
 * scaled onto the caller's SurfaceView. startBackPreview opens and configures the camera through
 * initCameraBack, allocates the Mats, bitmap and rectangles, then starts the preview;
 * stopBackPreview releases them. A tap on the view is mapped back to sensor coordinates to set
 * focus and metering areas. Pictures are copies of the latest preview bitmap, optionally saved as
 * JPEG.
 */
package link.zhidou.free.talk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.zdlibrary.log.IDefaultLogTool;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * One shared instance holds a single back-camera session, from startBackPreview to
 * stopBackPreview; the implemented logging interface supplies log and loge.
 */
public class CameraUtil implements IDefaultLogTool {
    static {
        // Loads the native OpenCV library when the class loads, before any Mat in this class can
        // be created.
        System.loadLibrary("opencv_java4");
    }
    //##########################################背部分###############################################
    private byte[] mBackBuffer;

    /**
     * Non-null only while a session is open; startBackPreview uses it as its "already started"
     * flag, and the touch and frame callbacks check it.
     */
    Camera mCameraBack;
    /**
     * Preview rotation in degrees, one of 0, 90, 180 or 270, from initCameraBack; the touch
     * mapping undoes it.
     */
    private int mCameraBackRotation;
    /**
     * Kept only so stopBackPreview can release the preview target.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * OpenCV rotate code matching mCameraBackRotation, or -1 when no rotation is needed.
     */
    private int mCameraBackRotationCode;
    /**
     * Raw NV21 bytes as a single-channel Mat with height * 3 / 2 rows.
     */
    private Mat mBackPreviewMat;
    private Mat mBackPreviewRgbMat;
    private Mat mBackPreviewRgbRotatedMat;
    /**
     * Sized to the rotated frame so matToBitmap dimensions match.
     */
    private Bitmap mBackPreviewBmp;
    /**
     * Unrotated sensor frame size, as the camera accepted it.
     */
    int mBackFrameHeight;
    int mBackFrameWidth;
    /**
     * Frame size after rotation; width and height swap at 90 and 270 degrees.
     */
    private int mBackFrameBmpWidth;
    private int mBackFrameBmpHeight;

    /**
     * Weak, so this shared instance does not keep the view alive.
     */
    WeakReference<SurfaceView> mSvPreviewBack;
    /**
     * Region of the rotated bitmap shown on the surface: anchored at (0,0) with the surface's
     * aspect ratio.
     */
    Rect mBackPreviewRect;
    /**
     * The whole surface; the destination the crop is scaled into.
     */
    Rect mBackDrawRect;
    /**
     * Focus marker square in surface coordinates, set by the last tap.
     */
    Rect mBackFocusRect;
    private Rect mBackFocusOrigRect;
    private Bitmap mBackFocusBmp;
    private Paint mBackFocusPaint;
    /**
     * True for one second after a tap; the frame callback draws the marker while it is set.
     */
    boolean mDrawBackFocus;

    private final Camera.PreviewCallback mBackPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The listener receives the raw, unrotated NV21 bytes with the sensor size; the array
            // is the shared buffer, refilled on the next frame.
            if(mOnBackCameraPreviewCallback != null){
                mOnBackCameraPreviewCallback.onPreviewFrame(mBackFrameWidth, mBackFrameHeight, data);
            }

            // NV21 is a full Y plane followed by interleaved VU at half height; for 640x480 that
            // is 720 rows of 640 bytes, 460800 in all, matching the buffer.
            mBackPreviewMat.put(0, 0, data);
            // Four-channel RGBA output, which matToBitmap needs for the ARGB_8888 bitmap.
            Imgproc.cvtColor(mBackPreviewMat, mBackPreviewRgbMat, Imgproc.COLOR_YUV2RGBA_NV21, 4);
            //旋转图片
            if (mCameraBackRotationCode < 0) {
                // Code -1 means no rotation; copying keeps the rotated Mat the single source for
                // the bitmap.
                mBackPreviewRgbMat.copyTo(mBackPreviewRgbRotatedMat);
            } else {
                Core.rotate(mBackPreviewRgbMat, mBackPreviewRgbRotatedMat, mCameraBackRotationCode);
            }

            Utils.matToBitmap(mBackPreviewRgbRotatedMat, mBackPreviewBmp);

            if(mSvPreviewBack != null && mSvPreviewBack.get() != null){

                // lockCanvas may return null when the surface is not ready; the frame is then
                // skipped but the buffer is still queued again below.
                Canvas canvas = mSvPreviewBack.get().getHolder().lockCanvas();
                if (canvas != null) {
                    // Clears the previous frame and marker first, so no old marker stays visible
                    // after mDrawBackFocus turns false.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(mBackPreviewBmp, mBackPreviewRect, mBackDrawRect, null);
                    if(mDrawBackFocus && mBackFocusRect != null) {
                        canvas.drawBitmap(mBackFocusBmp, mBackFocusOrigRect, mBackFocusRect, mBackFocusPaint);
                    }
                    mSvPreviewBack.get().getHolder().unlockCanvasAndPost(canvas);
                }
            }

            // With setPreviewCallbackWithBuffer the camera only delivers frames while a buffer is
            // queued, so skipping this would stop the preview; after stopBackPreview the camera is
            // null and nothing is queued.
            if(mCameraBack!= null)
                mCameraBack.addCallbackBuffer(mBackBuffer);
        }
    };

    private final View.OnTouchListener mOnBackSurfaceTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only finger-up sets focus; the listener returns true for every event, so the view
            // consumes the whole gesture.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mCameraBack == null) {
                    return true;
                }
                if (mSvPreviewBack == null || mSvPreviewBack.get() == null) {
                    return true;
                }
                int pointX = (int) event.getX();
                int pointY = (int) event.getY();
                // The half-size of the focus area is a tenth of the surface, and the tap is
                // clamped so the square stays inside. Example: on a 1080x1920 surface focusWidth
                // is 108 and focusHeight 192; a tap at (50, 1900) becomes (108, 1728), and the
                // marker is a 216-pixel square.
                int focusWidth = (int) (mBackDrawRect.width() / 10f);
                int focusHeight = (int) (mBackDrawRect.height() / 10f);
                pointX = Math.min(Math.max(pointX, focusWidth), mBackDrawRect.width() - focusWidth);
                pointY = Math.min(Math.max(pointY, focusHeight), mBackDrawRect.height() - focusHeight);
                int focusSize = Math.min(focusWidth, focusHeight);
                mBackFocusRect = new Rect(pointX - focusSize, pointY - focusSize, pointX + focusSize, pointY + focusSize);
                mDrawBackFocus = true;
                // Posted to the view's handler, so the marker disappears after 1000 ms.
                mSvPreviewBack.get().postDelayed(() -> {
                    mDrawBackFocus = false;
                }, 1000);

                // Surface pixels per bitmap pixel. Only width is used, because the crop has the
                // surface's aspect ratio. Example: surface 1080 wide, crop 360 wide gives rate 3,
                // so surface x 540 maps to bitmap x 180.
                float rate = mBackDrawRect.width() * 1f / mBackPreviewRect.width();
                //转换到原图的宽高
                float focusOrigWidth = focusWidth / rate;
                float focusOrigHeight = focusHeight / rate;
                float clipX = pointX / rate;
                float clipY = pointY / rate;

                // Adds the crop origin; startBackPreview always places the crop at (0,0), so this
                // offset is currently zero.
                float posX = clipX + mBackPreviewRect.left;
                float posY = clipY + mBackPreviewRect.top;
                log(String.format(Locale.getDefault(), "focusSize:(%d, %d), touchInClip:(%d, %d), pos:(%d, %d)",
                        (int) focusOrigWidth, (int) focusOrigHeight, (int) clipX, (int) clipY, (int) posX, (int) posY));
                // 映射到相机对焦坐标系 [-1000, 1000]
                // Bitmap coordinates are rotated back into the sensor frame first.
                float sensorX = posX;
                float sensorY = posY;
                // Undoes the display rotation to get raw sensor pixels. Example at 90 degrees with
                // a 640x480 frame: bitmap point (100, 200) becomes sensor point (200, 380).
                if (mCameraBackRotation == 90) {
                    sensorX = posY;
                    sensorY = mBackFrameHeight - posX;
                } else if (mCameraBackRotation == 180) {
                    sensorX = mBackFrameWidth - posX;
                    sensorY = mBackFrameHeight - posY;
                } else if (mCameraBackRotation == 270) {
                    sensorX = mBackFrameWidth - posY;
                    sensorY = posX;
                }
                // At a quarter turn the bitmap axes are the sensor's axes swapped, so the
                // half-sizes swap too.
                if (mCameraBackRotation % 180 != 0) {
                    float tmp = focusOrigWidth;
                    focusOrigWidth = focusOrigHeight;
                    focusOrigHeight = tmp;
                }
                // Maps sensor pixels linearly into the camera area space of -1000 to 1000.
                // Example: sensor x 200 of 640 gives 200 * 3.125 - 1000 = -375; sensor y 380 of
                // 480 gives about 583.
                pointX = (int) (sensorX * (2000f / mBackFrameWidth) - 1000f);
                pointY = (int) (sensorY * (2000f / mBackFrameHeight) - 1000f);
                focusWidth = (int) (focusOrigWidth * (2000f / mBackFrameWidth));
                focusHeight = (int) (focusOrigHeight * (2000f / mBackFrameHeight));
                // Shifts the centre so the rectangle keeps its size but stays within -1000 to
                // 1000, the only range Camera.Area coordinates may use.
                if (pointX - focusWidth < -1000) {
                    pointX = focusWidth - 1000;
                } else if (pointX + focusWidth > 1000) {
                    pointX = 1000 - focusWidth;
                }
                if (pointY - focusHeight < -1000) {
                    pointY = focusHeight - 1000;
                } else if (pointY + focusHeight > 1000) {
                    pointY = 1000 - focusHeight;
                }
                log(String.format(Locale.getDefault(), "converted pos:(%d, %d), halfSize:(%d, %d)",
                        pointX, pointY, focusWidth, focusHeight));
                Rect focusRect = new Rect(pointX - focusWidth, pointY - focusHeight, pointX + focusWidth, pointY + focusHeight);
                // Weight 1000 is the top of the allowed 1 to 1000 range.
                Camera.Area focusArea = new Camera.Area(focusRect, 1000);
                List<Camera.Area> focusAreaList = new ArrayList<>();
                List<Camera.Area> meteringAreaList = new ArrayList<>();

                Camera.Parameters params = mCameraBack.getParameters();
                log("focus area: " + focusRect
                        + ", max metering areas = " + params.getMaxNumMeteringAreas()
                        + ", max focus areas = " + params.getMaxNumFocusAreas());
                // The current mode is captured before it is switched for the tap, so the autofocus
                // callback can put it back.
                String oldFocusMode = params.getFocusMode();
                boolean needSet = false;
                // Areas are set only where the device supports at least one; with neither
                // supported, needSet stays false and only cancelAutoFocus runs.
                if (params.getMaxNumMeteringAreas() > 0) {
                    meteringAreaList.add(focusArea); // coordinates
                    params.setMeteringAreas(meteringAreaList);
                    needSet = true;
                }

                if (params.getMaxNumFocusAreas() > 0) {
                    focusAreaList.add(focusArea); // coordinates
                    List<String> supportedModes = params.getSupportedFocusModes();
                    // Macro is preferred over auto. If neither is supported, the mode is left
                    // unchanged and the focus area is still applied.
                    if (supportedModes != null && supportedModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                    } else if (supportedModes != null && supportedModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                    params.setFocusAreas(focusAreaList);
                    needSet = true;
                }

                // Stops any focus run in progress before the new areas take effect.
                mCameraBack.cancelAutoFocus();
                if (needSet) {
                    try {
                        mCameraBack.setParameters(params);
                        // The callback puts back the mode read before the tap, such as the
                        // continuous-video mode set in initCameraBack.
                        mCameraBack.autoFocus((b, camera) -> {
                            // 对焦完成后恢复原来的对焦模式
                            Camera.Parameters param = mCameraBack.getParameters();
                            param.setFocusMode(oldFocusMode);
                            mCameraBack.setParameters(param);
                            log("back camera focus success=" + b);
                        });
                    } catch (Exception e) {
                        // Failures in setParameters or autoFocus are only logged; the tap then has
                        // no effect on the camera.
                        loge(e);
                    }
                }
            }
            return true;
        }
    };

    /**
     * Opens the back camera, or the only camera if there is one. It picks a preview size near the
     * surface size, sets NV21 with a recording hint and continuous-video focus when offered, and
     * derives the rotation, frame sizes and buffer size. It returns false with mCameraBack null
     * when no camera can be opened.
     */
    @SuppressWarnings("deprecation")
    private boolean initCameraBack(Activity ctx, int surfaceWidth, int surfaceHeight) {
        /*相机的朝向*/
        final int facing;
        /*相机被旋转角度*/
        int cameraOrientation;
        /*设备自然方向偏离典型方向的角度*/
        int displayRotation;
        /*相机应旋转角度，角度为逆时针角度*/
        int cameraRotation;
        /*相机出来的影像尺寸*/
        int previewWidth;
        int previewHeight;
        //////////////////////////获取后置相机对象

        int cameraNumber = Camera.getNumberOfCameras();
        if (cameraNumber <= 0) {
            log("initCameraBack(...) No camera found");
            return false;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // With one camera, it is used whatever way it faces; its info is read after opening and is
        // needed for the rotation.
        if (cameraNumber == 1) {
            try {
                mCameraBack = Camera.open(0);
            } catch (Exception e) {
                return false;
            }
            Camera.getCameraInfo(0, cameraInfo);
        } else {
            // cameraInfo is reused across the loop; at the break it holds the info of the camera
            // that was opened.
            for (int i = 0; i < cameraNumber; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    try {
                        mCameraBack = Camera.open(i);
                    } catch (Exception e) {
                        return false;
                    }
                    break;
                }
            }
        }
        // Reached with null when several cameras exist and none faces back.
        if (mCameraBack == null) {
            return false;
        }
        Camera.Parameters parameters = mCameraBack.getParameters();
        //YUV图片格式
        parameters.setPreviewFormat(ImageFormat.NV21);
        //获取相机可预览的尺寸
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        final int targetWidth = surfaceWidth;
        final int targetHeight = surfaceHeight;
        // A size replaces the current pick only if both width and height are strictly closer.
        // Example: target 1280x720 with sizes 1920x1080, 1280x720, 640x480 picks 1280x720
        // (differences 0,0); 640x480 does not replace it.
        Camera.Size targetSize = sizeList.get(0);
        StringBuilder stringBuilder = new StringBuilder("initCameraBack(...) PreviewSizes: ");
        for (Camera.Size size : sizeList) {
            if (Math.abs(size.width - targetWidth) < Math.abs(targetSize.width - targetWidth)
                    && Math.abs(size.height - targetHeight) < Math.abs(targetSize.height - targetHeight)) {
                targetSize = size;
            }
            stringBuilder.append("(").append(size.width).append(", ").append(size.height).append("), ");
        }
        // Inserting at index 0 in reverse order puts "Back Camera Size: (w, h) " in front of the
        // size list.
        stringBuilder.insert(0, ") ").insert(0, targetSize.height).insert(0, ", ").insert(0, targetSize.width).insert(0, "Back Camera Size: (");
        log(stringBuilder.toString());
        parameters.setPreviewSize(targetSize.width, targetSize.height);
        // 设置录制模式
        parameters.setRecordingHint(true);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (null != focusModes && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        facing = cameraInfo.facing;
        cameraOrientation = cameraInfo.orientation;
        displayRotation = 0;
        Display display = ctx.getWindowManager().getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                displayRotation = 90;
                break;
            case Surface.ROTATION_180:
                displayRotation = 180;
                break;
            case Surface.ROTATION_270:
                displayRotation = 270;
                break;
            default:
                break;
        }
        // Example: a back camera mounted at 90 degrees gives 90 on a display at rotation 0 and 0
        // at rotation 90; a sole front camera at 270 gives (360 - 270) % 360 = 90 at rotation 0.
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraRotation = (360 - (cameraOrientation + displayRotation) % 360) % 360;
        } else {
            cameraRotation = (cameraOrientation - displayRotation + 360) % 360;
        }
        mCameraBackRotation = cameraRotation;
        mCameraBack.setParameters(parameters);
        // Parameters are read back so the frame size is the one the camera actually accepted.
        Camera.Parameters paramsR = mCameraBack.getParameters();
        previewWidth = paramsR.getPreviewSize().width;
        previewHeight = paramsR.getPreviewSize().height;
        mBackFrameWidth = previewWidth;
        mBackFrameHeight = previewHeight;
        mBackFrameBmpWidth = cameraRotation % 180 == 0 ? previewWidth : previewHeight;
        mBackFrameBmpHeight = cameraRotation % 180 == 0 ? previewHeight : previewWidth;
        mCameraBackRotationCode = cameraRotation == 90 ? Core.ROTATE_90_CLOCKWISE :
                cameraRotation == 180 ? Core.ROTATE_180 :
                        cameraRotation == 270 ? Core.ROTATE_90_COUNTERCLOCKWISE : -1;
        // NV21 uses 12 bits per pixel, so 640x480 needs 640 * 480 * 12 / 8 = 460800 bytes.
        mBackBuffer = new byte[(int) (previewWidth * previewHeight * ImageFormat.getBitsPerPixel(paramsR.getPreviewFormat()) / 8f)];
        //离屏的SurfaceTexture，相机预览需要一个输出目标，画面由预览回调自行绘制
        SurfaceTexture texture = mSurfaceTexture = new SurfaceTexture(10);
        try {
            mCameraBack.setPreviewTexture(texture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }


    //########################################通用部分#############################################

    private OnCameraPreviewCallback mOnBackCameraPreviewCallback;

    /**
     * Receives each frame on the preview callback with sensor width and height and raw, unrotated
     * NV21 bytes; the array is the reused buffer.
     */
    public interface OnCameraPreviewCallback {
        /**
         * 图片预览的回调
         * @param width 预览的宽
         * @param height 预览的高
         * @param data YUV图片数据，这个是旋转前的图片
         */
        void onPreviewFrame(int width, int height, byte[] data);
    }

    /**
     * Null detaches the listener; the preview callback checks for null before every call.
     */
    private void setOnBackCameraPreviewCallback(OnCameraPreviewCallback onCameraPreviewCallback) {
        mOnBackCameraPreviewCallback = onCameraPreviewCallback;
    }

    @SuppressWarnings("deprecation")
    private static CameraUtil mInstance;

    /**
     * Creates the instance on first call; later calls return the same object and its session
     * state.
     */
    public static CameraUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CameraUtil();
        }
        return mInstance;
    }

    /**
     *
     * @return 返回图片剪切之后的尺寸
     */
    public Size getBackPreviewBmpSize(){
        // Null until the first startBackPreview; the crop is not cleared on stop, so afterwards
        // this still returns the last crop size.
        if(mBackPreviewRect == null)
            return null;
        return new Size(mBackPreviewRect.width(), mBackPreviewRect.height());
    }

    /**
     * 后置摄像头是否有闪光灯
     *
     * @return if back camera has flash, return true, otherwise false
     */
    public boolean isBackCameraHasFlash() {
        // Any non-null flash mode list counts as having a flash; exceptions, such as from a
        // released camera, give false.
        try {
            return mCameraBack != null
                    && mCameraBack.getParameters() != null
                    && mCameraBack.getParameters().getSupportedFlashModes() != null;
        } catch (Exception ignore) {

        }
        return false;
    }


    /**
     * 后闪是否开启
     *
     * @return 闪光灯是否开启
     */
    public boolean isBackFlashStarted() {
        // Only torch mode counts as on, which is what startBackFlash and startBackPreview set.
        return mCameraBack != null && Camera.Parameters.FLASH_MODE_TORCH.equals(mCameraBack.getParameters().getFlashMode());
    }

    /**
     * 设备是否支持相机
     */
    public boolean isDeviceHasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * 开闭后闪
     *
     * @param open true:开，false：关
     */
    public void startBackFlash(boolean open) {
        // Shares the instance lock with startBackPreview and stopBackPreview.
        synchronized (this) {
            if(mCameraBack!= null) {
                Camera.Parameters parameters = mCameraBack.getParameters();
                parameters.setFlashMode(open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                mCameraBack.setParameters(parameters);
            }
        }
    }

    /**
     * 开始摄像头预览
     * @param activity
     * @param surfaceWidth 预览surface的宽
     * @param surfaceHeight 预览surface的高
     * @param startFlash 是否开启后闪
     * @param surfaceView 展示预览的surfaceView
     * @param onCameraPreviewCallback 图片预览的回调
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    public void startBackPreview(Activity activity, int surfaceWidth, int surfaceHeight,
                                 boolean startFlash, SurfaceView surfaceView, OnCameraPreviewCallback onCameraPreviewCallback) {

        // A call while a session is open returns here, leaving the existing view, listener and
        // settings unchanged.
        if(mCameraBack != null) return;
        synchronized (this) {
            log("startBackPreview(...) Surface Size : (" + surfaceWidth + ", " + surfaceHeight + ")");
            if(mCameraBack == null) {
                // On failure it returns silently; no view, listener or buffers are set up.
                if (!initCameraBack(activity, surfaceWidth, surfaceHeight)) {
                    return;
                }
            }
            mSvPreviewBack = new WeakReference<>(surfaceView);
            // The listener is attached only after a camera is open; its checks on mCameraBack
            // cover taps after stop.
            surfaceView.setOnTouchListener(mOnBackSurfaceTouchListener);
            mBackFocusPaint = new Paint();
            mBackFocusPaint.setStyle(Paint.Style.STROKE);
            mBackFocusPaint.setStrokeWidth(4);
            mBackFocusPaint.setColor(Color.parseColor("#FFFFFF"));


            setOnBackCameraPreviewCallback(onCameraPreviewCallback);
            Camera camera = mCameraBack;
            // The buffer must be queued before frames can arrive through the buffered callback.
            camera.addCallbackBuffer(mBackBuffer);
            camera.setPreviewCallbackWithBuffer(mBackPreviewCallback);
            Camera.Parameters params = camera.getParameters();
            List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();
            // Fps ranges are in frames per second times 1000. A range replaces the pick only if
            // both ends are strictly closer. Example: with 15000-15000, 15000-30000 and
            // 30000-30000, neither later range is closer at both ends, so the first is kept.
            final int targetFpsRange = 18000;
            int[] fps = fpsRanges.get(0);
            for (int[] fpsRange : fpsRanges) {
                if (Math.abs(fpsRange[0] - targetFpsRange) < Math.abs(fps[0] - targetFpsRange)
                        && Math.abs(fpsRange[1] - targetFpsRange) < Math.abs(fps[1] - targetFpsRange)) {
                    fps = fpsRange;
                }
            }
            log("startBackPreview(...) targetFpsRange: (" + fps[0] + "," + fps[1] + ")");
            params.setPreviewFpsRange(fps[0], fps[1]);
            if (startFlash) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            mBackPreviewRgbMat = new Mat();
            mBackPreviewRgbRotatedMat = new Mat();
            // NV21 layout: full-height Y rows plus half as many VU rows.
            mBackPreviewMat = new Mat(mBackFrameHeight + mBackFrameHeight / 2, mBackFrameWidth, CvType.CV_8UC1);
            mBackPreviewBmp = Bitmap.createBitmap(mBackFrameBmpWidth, mBackFrameBmpHeight, Bitmap.Config.ARGB_8888);
            // Example: bitmap 480x640 (rate 0.75) on surface 1080x1920 (0.5625): bmpRate is
            // larger, so the crop keeps height 640 and width 640 * 0.5625 = 360, shown as
            // (0,0,360,640) scaled by 3.
            float bmpRate = mBackFrameBmpWidth * 1f / mBackFrameBmpHeight;
            float surfaceRate = surfaceWidth * 1f / surfaceHeight;
            //默认是横向剪切图片
            if(bmpRate >= surfaceRate) { // 以高铺满
                int tempHeight = mBackFrameBmpHeight;
                int tempWidth = (int) (tempHeight * surfaceRate);
                mBackPreviewRect = new Rect(0, 0, tempWidth, tempHeight);
            }
            else{//以宽铺满
                int tempWidth = mBackFrameBmpWidth;
                int tempHeight = (int) (tempWidth / surfaceRate);
                mBackPreviewRect = new Rect(0, 0, tempWidth, tempHeight);
            }
            mBackDrawRect = new Rect(0, 0, surfaceWidth, surfaceHeight);
            // Fps and torch are applied in one call before the preview starts.
            mCameraBack.setParameters(params);
            log("startBackPreview(...) startPreview");
            mCameraBack.startPreview();
            log("startBackPreview(...) startPreview done");
            // The marker bitmap is decoded once and kept across sessions.
            if(mBackFocusBmp == null) {
                mBackFocusBmp = BitmapFactory.decodeResource(MApp.get().getResources(), R.mipmap.zdwidget_camera_focuse);
                mBackFocusOrigRect = new Rect(0, 0, mBackFocusBmp.getWidth(), mBackFocusBmp.getHeight());
            }
        }
    }

    /**
     * 停止摄像头预览
     */
    public void stopBackPreview() {
        synchronized (this) {
            // Flash is switched off in its own try, so a failure there does not skip stopping and
            // releasing the camera.
            if(mCameraBack != null) {
                try {
                    try {
                        Camera.Parameters params = mCameraBack.getParameters();
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCameraBack.setParameters(params);
                    } catch (Exception e) {
                        loge(e);
                    }
                    log("startBackPreview(...) stopBackPreview");
                    mCameraBack.stopPreview();
                    // The listener is cleared too, so a later session starts with no callback
                    // until startBackPreview sets one.
                    mCameraBack.setPreviewCallback(null);
                    setOnBackCameraPreviewCallback(null);
                    mCameraBack.release();
                    mCameraBack = null;
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                    log("startBackPreview(...) startPreview done");
                } catch (Exception e) {
                    loge(e);
                }
                if(mBackPreviewMat!= null)
                    mBackPreviewMat.release();
                if(mBackPreviewRgbMat != null)
                    mBackPreviewRgbMat.release();
                if(mBackPreviewRgbRotatedMat != null)
                    mBackPreviewRgbRotatedMat.release();
                // Nulling the bitmap makes both picture methods return null after stop.
                if(mBackPreviewBmp != null && !mBackPreviewBmp.isRecycled()) {
                    mBackPreviewBmp.recycle();
                    mBackPreviewBmp = null;
                }
            }
        }
    }
    /**
     * 对图片进行拍照
     *
     * @return 成功返回图片，失败返回null
     */
    public Bitmap takeBackPicture() {
        // No file is written; only the copy of the crop is returned.
        return takeBackPicture(null);
    }

    /**
     * 截取预览图片中间部分进行拍照
     *
     * @param pictureFile 照片文件
     * @return 成功返回图片，失败返回null
     */
    public Bitmap takeBackPictureInCenterPart(File pictureFile, float wsRate, float hsRate){
        // Example: a 360x640 crop with rates 0.5 and 0.5 gives a 180x320 picture starting at (90,
        // 160). Rates above 1 make createBitmap throw, which returns null.
        if(mBackPreviewBmp == null){
            return null;
        }

        try {
            int previewW = mBackPreviewRect.width();
            int previewH = mBackPreviewRect.height();
            int targetW = (int)(previewW * wsRate);
            int targetH = (int)(previewH * hsRate);
            Bitmap bitmap = Bitmap.createBitmap(mBackPreviewBmp, (previewW - targetW) / 2, (previewH - targetH) / 2, targetW, targetH);
            if (pictureFile == null) {
                return bitmap;
            }
            File pictureDir = pictureFile.getParentFile();
            if (pictureDir != null) {
                // Creates missing parent folders; if the parent path is a file, mkdirs fails and
                // null is returned.
                if (!pictureDir.exists() || pictureDir.isFile()) {
                    if (!pictureDir.mkdirs()) {
                        return null;
                    }
                }
            }
            // Saved as JPEG at quality 100; try-with-resources closes the stream, and the bitmap
            // is returned after writing.
            try (FileOutputStream outputStream = new FileOutputStream(pictureFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 对图片进行拍照
     *
     * @param pictureFile 照片文件
     * @return 成功返回图片，失败返回null
     */
    public Bitmap takeBackPicture(File pictureFile) {
        // Null before the first start and after stop, since stopBackPreview recycles and nulls the
        // bitmap.
        if(mBackPreviewBmp == null){
            return null;
        }

        try {
            // Copies the same top-left region that the surface shows.
            Bitmap bitmap = Bitmap.createBitmap(mBackPreviewBmp, 0, 0, mBackPreviewRect.width(), mBackPreviewRect.height());
            if (pictureFile == null) {
                return bitmap;
            }
            File pictureDir = pictureFile.getParentFile();
            if (pictureDir != null) {
                if (!pictureDir.exists() || pictureDir.isFile()) {
                    if (!pictureDir.mkdirs()) {
                        return null;
                    }
                }
            }
            try (FileOutputStream outputStream = new FileOutputStream(pictureFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
