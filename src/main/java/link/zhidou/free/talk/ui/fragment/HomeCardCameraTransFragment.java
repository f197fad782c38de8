/*
 * Lets the user photograph a page with the back camera or pick an image from the gallery, crop it,
 * then send the crop to OCR and translation and save the result to the camera history. Resume and
 * pause drive onVisibilityChanged, which calls requestCameraPermission; when the camera
 * permissions are already held, that calls afterPermissionGranted. That callback either shows a
 * waiting gallery image in the crop view or restarts the live preview. Confirming the crop writes
 * a JPEG temp file and starts OCR with this fragment as callback, and onTranslateStatus saves the
 * history entry. Most failures return to the camera through requestCameraPermission.
 */
package link.zhidou.free.talk.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.isseiaoki.simplecropview.callback.CropCallback;

import common.FeatureKeys;
import common.ToastUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.databinding.FragmentCameraBinding;
import link.zhidou.free.talk.ui.activity.CameraHistoryActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.free.talk.utils.CameraHistoryUtil;
import link.zhidou.free.talk.utils.CameraUtil;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.log.LogUtils;

/**
 * Serves as its own click listener for every tappable view and as the Translator callback, so both
 * kinds of event land in this one object.
 */
public class HomeCardCameraTransFragment extends BaseHomeFragment<FragmentCameraBinding> implements View.OnClickListener, Translator.OnTranslateCallback {
    private final int REQUEST_LANGUAGE_SELECT = 4033;
    /**
     * Used only below API 33, where gallery picking goes through an ACTION_PICK intent and
     * onActivityResult instead of the photo picker launcher.
     */
    private final int REQUEST_PICK_IMAGE = 4034;
    private final int REQUEST_LOGIN = 4035;
    private Language origLanguage;
    private Language transLanguage;
    private Bitmap capturedBitmap, previewBitmap, resultBitmap;
    private ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher;
    private String kbKey = "kb";
    /**
     * Keys under which PolicyManager keeps the chosen OCR source and target languages, read back
     * by refreshLanguageBar.
     */
    private final String origLangKey = "PREF_CAMERA_ORIG_LANG";
    private final String transLangKey = "PREF_CAMERA_TRANS_LANG";
    /**
     * Holds a decoded gallery image until afterPermissionGranted moves it into the crop view;
     * gallery and shutter taps clear it so an old pick is not shown later.
     */
    private Bitmap pendingBitmap = null;
    /**
     * Put into the image views before their bitmaps are replaced or recycled, so no view keeps
     * drawing a bitmap that this class recycles.
     */
    private final ColorDrawable placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
    /**
     * Set when a permission check starts and cleared by afterPermissionGranted or a denial
     * callback; while set, onVisibilityChanged does not start another check.
     */
    private boolean permissionPending = false;

    @Override
    public void afterPermissionGranted(String... perms) {
        super.afterPermissionGranted(perms);
        permissionPending = false;
        // A waiting gallery image takes priority over the live camera; it is nulled after use so
        // the next grant goes back to the preview.
        if (pendingBitmap != null) {
            showCapturedImage(pendingBitmap);
            pendingBitmap = null;
        } else {
            // Stops any running OCR or translation before returning to the camera layer.
            Translator.from(MApp.get()).stopAll();
            mBinding.ivGallery.setVisibility(View.VISIBLE);
            mBinding.clytCamera.setVisibility(View.VISIBLE);
            mBinding.clytOcrScan.setVisibility(View.GONE);
            mBinding.clytCrop.setVisibility(View.GONE);
            // Posted so the preview starts only after pending layout, when svCamera reports its
            // real width and height for choosing the preview size.
            mBinding.svCamera.post(() -> {
                CameraUtil.getInstance().startBackPreview(getActivity(), mBinding.svCamera.getWidth(), mBinding.svCamera.getHeight(), false, mBinding.svCamera, null);
                mBinding.ivCameraFlash.setSelected(false);
                // The flash toggle starts unselected for every new preview and is hidden when the
                // back camera has no flash.
                mBinding.ivCameraFlash.setVisibility(!CameraUtil.getInstance().isBackCameraHasFlash() ? View.GONE : View.VISIBLE);
            });
        }
    }

    /**
     * Decodes the picked image, scales it so its longer side is at most 2048 pixels, applies the
     * MediaStore orientation, and stores the result in pendingBitmap rather than showing it.
     */
    private void loadImageFromUri(Uri imageUri) {
        if (getActivity() == null) {
            return;
        }

        // 查询旋转角度
        int angle = 0;
        try {
            ContentResolver contentResolver = getActivity().getContentResolver();
            String[] accessCol = new String[]{MediaStore.Images.ImageColumns.ORIENTATION};
            // Any failure in this query, including a provider without an ORIENTATION column, is
            // swallowed below and leaves angle at 0.
            Cursor rotationCursor = contentResolver.query(imageUri, accessCol, null, null, null);
            // If the orientation query gives no row or column, the angle stays 0 and the image is
            // still decoded.
            try {
                if (rotationCursor != null && rotationCursor.getCount() > 0 && rotationCursor.getColumnCount() > 0) {
                    int angleIndex = rotationCursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                    // Only the first row is read; a single-image uri is expected to give one row.
                    rotationCursor.moveToFirst();
                    if (angleIndex >= 0) {
                        angle = rotationCursor.getInt(angleIndex);
                    }
                }
            } finally {
                if (rotationCursor != null) {
                    rotationCursor.close();
                }
            }
        } catch (Exception e) {
            // ignore, no rotation
        }

        // 查询图像
        Bitmap result;
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri)) {
            result = BitmapFactory.decodeStream(imageStream);
        } catch (IOException e) {
            ToastUtils.showToastText(getContext(), "Failed to open image file");
            result = null;
        }

        // 查询失败
        if (result == null) {
            ToastUtils.showToastText(getContext(), "Failed to decode image file");
            return;
        }

        // 查询成功
        int origWidth = result.getWidth();
        int origHeight = result.getHeight();
        int targetSize = 2048;
        float scale;
        // Example: 4000x3000 gives scale 2048/4000 = 0.512, so 2048x1536. 1000x1500 keeps scale 1.
        // A side of exactly 2048 also gives scale 1, because 2048/2048 = 1.
        if (origWidth < targetSize && origHeight < targetSize) {
            scale = 1.0f;
        } else if (origWidth > origHeight) {
            scale = (targetSize * 1.0f) / origWidth;
        } else {
            scale = (targetSize * 1.0f) / origHeight;
        }
        Matrix matrix = new Matrix();
        // Scale is applied before rotation. A 90 or 270 degree angle swaps the output width and
        // height, so 2048x1536 becomes 1536x2048.
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        // 这里存起来，等到权限都有了，再把照片切图
        pendingBitmap = Bitmap.createBitmap(result, 0, 0, origWidth, origHeight, matrix, true);
    }

    /**
     * When hidden, stops translation and the preview so the camera is released. When shown, starts
     * a permission check unless one is already in flight.
     */
    private void onVisibilityChanged(boolean visible) {
        if (!visible) {
            Translator.from(MApp.get()).stopAll();
            CameraUtil.getInstance().stopBackPreview();
            return;
        }
        if (!permissionPending) {
            requestCameraPermission();
        }
    }

    private void saveOcrResult(OcrResult ocrResult) {
        LoginConfig loginCache = DataManager.from(MApp.get()).loginCache();
        // Without a cached login the entry is saved under user id 0.
        int userId = loginCache == null ? 0 : loginCache.userId;
        // Added as a disposable so the base fragment can dispose the save; results are observed on
        // the main thread because the handler touches UI and starts an activity.
        addDisposable(
                CameraHistoryUtil.saveHistory(
                        userId,
                        System.currentTimeMillis(),
                        ocrResult.origFile,
                        ocrResult.langOrig,
                        ocrResult.langTrans,
                        ocrResult.result,
                        ocrResult.lines,
                        ocrResult.linePositions,
                        ocrResult.transResult,
                        ocrResult.lineTransResults
                ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ret -> {
                    log("saveOcrResult ret=" + ret);
                    // Opens the history screen only if the save succeeded and the fragment is
                    // still attached and selected; any other outcome returns to the camera.
                    if (ret && getContext() != null && mIsSelected) {
                        CameraHistoryActivity.startSelf(getContext());
                    } else {
                        requestCameraPermission();
                    }
                }, throwable -> {
                    log("save result failed : " + LogUtils.getCause(throwable));
                    requestCameraPermission();
                })
        );
    }

    /**
     * Switches to the crop layer with the given image, takes it over as capturedBitmap, and stops
     * the preview because a still image is now shown.
     */
    private void showCapturedImage(Bitmap image) {
        mBinding.ivCrop.setImageBitmap(image);
        // ivOcrScanOrig may still show the previous crop, which is capturedBitmap, so it is
        // cleared before that bitmap is recycled below.
        mBinding.ivOcrScanOrig.setImageDrawable(placeholderDrawable);
        mBinding.ivGallery.setVisibility(View.VISIBLE);
        mBinding.clytCrop.setVisibility(View.VISIBLE);
        mBinding.clytOcrScan.setVisibility(View.GONE);
        mBinding.clytCamera.setVisibility(View.GONE);
        if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
            capturedBitmap.recycle();
        }
        capturedBitmap = image;
        CameraUtil.getInstance().stopBackPreview();
    }

    /**
     * The flag is set first. If the permissions are already held, afterPermissionGranted runs at
     * once and clears it; otherwise it stays set until a permission callback runs.
     */
    private void requestCameraPermission() {
        permissionPending = true;
        if (hasPermissions(FeatureKeys.CAMERA_PERMISSIONS)) {
            afterPermissionGranted(FeatureKeys.CAMERA_PERMISSIONS);
        }
    }

    public void refreshLanguageBar() {
        // When OCR supports automatic detection (none_none), the defaults become auto-detect to
        // en_US; these only set defaults, and saved choices are still read next.
        if (PolicyManager.from(MApp.get()).getSupportedOcrLanguages(false).contains(Language.none_none)) {
            PolicyManager.from(MApp.get()).setCustomDefaultLanguage(origLangKey, Language.none_none);
            PolicyManager.from(MApp.get()).setCustomDefaultLanguage(transLangKey, Language.en_US);
        }
        origLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(origLangKey);
        transLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(transLangKey, origLanguage);
        // none_none is shown as the auto-recognize label instead of a language name.
        mBinding.vLangActionBar.setLeftText(origLanguage == Language.none_none ? R.string.common_auto_recognize : origLanguage.resIdDesc);
        mBinding.vLangActionBar.setRightText(transLanguage.resIdDesc);
    }

    @Override
    public void initView(View view) {
        // All layers start hidden; the permission flow decides which one appears.
        mBinding.ivGallery.setVisibility(View.GONE);
        mBinding.clytCamera.setVisibility(View.GONE);
        mBinding.clytOcrScan.setVisibility(View.GONE);
        mBinding.ivGallery.setOnClickListener(this);
        mBinding.vLangActionBar.setOnLeftClickListener(this);
        mBinding.vLangActionBar.setOnRightClickListener(this);
        mBinding.vLangActionBar.setOnExchangeClickListener(this);
        mBinding.tvConnect.setOnClickListener(v -> connect());
        mBinding.ivCameraTakePhoto.setOnClickListener(this);
        mBinding.ivCameraFlash.setOnClickListener(this);
        mBinding.vLangActionBar.setOnSettingsClickListener(this);
        mBinding.ivOcrScanCancel.setOnClickListener(this);
        mBinding.ivCropCancel.setOnClickListener(this);
        mBinding.ivCropConfirm.setOnClickListener(this);
        refreshLanguageBar();
        // The photo picker contract is registered only on API 33 and above. A null uri means the
        // user backed out, so the camera preview is restarted.
        if (Build.VERSION.SDK_INT >= 33) {
            pickImageLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                log("selected image uri: " + uri);
                if (uri != null) {
                    loadImageFromUri(uri);
                } else {
                    requestCameraPermission();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picked languages are stored before the bar is refreshed, so the bar always shows
        // the new pair.
        if (requestCode == REQUEST_LANGUAGE_SELECT && resultCode == Activity.RESULT_OK && data != null) {
            PolicyManager.from(MApp.get()).setCustomLanguage(
                    origLangKey,
                    (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE")
            );
            PolicyManager.from(MApp.get()).setCustomLanguage(
                    transLangKey,
                    (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE")
            );
            refreshLanguageBar();
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            if (getActivity() == null) {
                return;
            }
            loadImageFromUri(data.getData());
        }
    }

    @Override
    public void onClick(View v) {
        if (getContext() == null) {
            return;
        }
        // Both language slots open the same selector; the boolean tells it whether the right
        // (target) slot was tapped.
        if (mBinding.vLangActionBar.mBinding.flytLeft == v
                || mBinding.vLangActionBar.mBinding.flytRight == v) {
            ArrayList<Language> froms = new ArrayList<>();
            ArrayList<Language> tos = new ArrayList<>();
            // For the UG device channel the lists are fixed; otherwise sources are the supported
            // OCR languages without ug_CN, and targets are the supported OCR translation
            // languages.
            if (DeviceConsts.CHANNEL_UG.equals(LoginManager.getInstance().getCachedDeviceTokenChannel())) {
                froms.add(Language.zh_CN);
                tos.add(Language.zh_CN);
                tos.add(Language.ug_CN);
                tos.add(Language.kk_KZ);
                tos.add(Language.en_US);
            } else {
                froms.addAll(PolicyManager.from(MApp.get()).getSupportedOcrLanguages(false));
                froms.remove(Language.ug_CN);
                tos.addAll(PolicyManager.from(MApp.get()).getSupportedOcrTransLanguages(false));
            }
            LanguageSelectActivity.startForResult(
                    this,
                    REQUEST_LANGUAGE_SELECT,
                    !(mBinding.vLangActionBar.mBinding.flytLeft == v),
                    origLanguage, transLanguage, froms, tos
            );
        } else if (mBinding.vLangActionBar.mBinding.flytExchange == v) {
            // Both writes use the current field values, so the pair is swapped fully before
            // refreshLanguageBar reloads the fields.
            PolicyManager.from(MApp.get()).setCustomLanguage(origLangKey, transLanguage);
            PolicyManager.from(MApp.get()).setCustomLanguage(transLangKey, origLanguage);
            refreshLanguageBar();
        } else if (mBinding.ivGallery == v) {
            pendingBitmap = null;
            // Picking and shooting both require login; the login screen is opened instead and the
            // tap is not retried here.
            if (!DataManager.from(MApp.get()).isLoggedIn()) {
                LoginActivity.startForResult(this, REQUEST_LOGIN);
                return;
            }
            if (Build.VERSION.SDK_INT >= 33) {
                pickImageLauncher.launch(
                        new PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                                .build()
                );
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        } else if (mBinding.ivCameraTakePhoto == v) {
            pendingBitmap = null;
            if (!DataManager.from(MApp.get()).isLoggedIn()) {
                LoginActivity.startForResult(this, REQUEST_LOGIN);
                return;
            }
            // Capture happens only with permission held. A null picture shows a toast and restarts
            // the preview.
            if (hasPermissions(FeatureKeys.CAMERA_PERMISSIONS)) {
                Bitmap result = CameraUtil.getInstance().takeBackPicture();
                if (result == null) {
                    ToastUtils.showToast(getContext(), R.string.activity_main_camera_take_picture_failed);
                    requestCameraPermission();
                } else {
                    showCapturedImage(result);
                }
            }
        } else if (mBinding.ivCropConfirm == v) {
            // Cropping runs asynchronously; success moves to the OCR scan layer and starts
            // recognition, and an error returns to the camera.
            mBinding.ivCrop.cropAsync(new CropCallback() {
                @Override
                public void onSuccess(Bitmap cropped) {
                    mBinding.ivCrop.setImageDrawable(placeholderDrawable);
                    mBinding.ivOcrScanOrig.setImageBitmap(cropped);
                    mBinding.ivGallery.setVisibility(View.GONE);
                    mBinding.clytCrop.setVisibility(View.GONE);
                    mBinding.clytOcrScan.setVisibility(View.VISIBLE);
                    mBinding.clytCamera.setVisibility(View.GONE);
                    // The old captured bitmap is recycled only when the cropper returned a
                    // different object, so the returned bitmap is never recycled while in use.
                    if (capturedBitmap != cropped && capturedBitmap != null && !capturedBitmap.isRecycled()) {
                        capturedBitmap.recycle();
                    }
                    capturedBitmap = cropped; // 更新为切图后的 bitmap
                    try {
                        // OCR reads from the temp file, so the crop is written at full JPEG
                        // quality. If writing fails, recognition is not started and the camera
                        // returns.
                        FileOutputStream out = new FileOutputStream(CameraHistoryUtil.getCameraTmpFile());
                        cropped.compress(Bitmap.CompressFormat.JPEG, 100, out); // 将切图后的 bitmap 写入临时文件
                        out.close();
                    } catch (Exception e) {
                        ToastUtils.showToast(getContext(), R.string.common_error);
                        requestCameraPermission();
                        return;
                    }
                    // 找到临时文件，发起识别操作
                    Translator.from(getContext()).startOcrAndTrans(
                            KbCredentialProvider.get(),
                            origLanguage,
                            transLanguage,
                            CameraHistoryUtil.getCameraTmpFile(),
                            false,
                            true,
                            HomeCardCameraTransFragment.this
                    );
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.showToast(getContext(), R.string.common_error);
                    requestCameraPermission();
                }
            });
        } else if (mBinding.ivOcrScanCancel == v || mBinding.ivCropCancel == v) {
            requestCameraPermission();
        } else if (mBinding.ivCameraFlash == v) {
            // The toggle's selected state is the flash state, so flipping it and passing it on
            // keeps icon and flash in step.
            if (hasPermissions(FeatureKeys.CAMERA_PERMISSIONS)) {
                mBinding.ivCameraFlash.setSelected(!mBinding.ivCameraFlash.isSelected());
                CameraUtil.getInstance().startBackFlash(mBinding.ivCameraFlash.isSelected());
            }
        } else if (mBinding.vLangActionBar.mBinding.flytSettings == v) {
            CameraHistoryActivity.startSelf(getContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause");
        // Stops the preview and any translation whenever the host pauses.
        onVisibilityChanged(false);
    }

    @Override
    public void onPermissionDenied(List<String> perms, String... requestPerms) {
        super.onPermissionDenied(perms, requestPerms);
        // Arrays.equals needs the same permissions in the same order. A refused camera set closes
        // the screen; other denials only clear the pending flag.
        if (getActivity() != null && Arrays.equals(requestPerms, FeatureKeys.CAMERA_PERMISSIONS)) {
            getActivity().onBackPressed();
        } else {
            permissionPending = false;
        }
    }

    @Override
    public void onRationaleRefused(String... perms) {
        super.onRationaleRefused(perms);
        if (getActivity() != null && Arrays.equals(perms, FeatureKeys.CAMERA_PERMISSIONS)) {
            getActivity().onBackPressed();
        } else {
            permissionPending = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
        // The camera restarts on resume only when this card is the selected one.
        onVisibilityChanged(mIsSelected);
    }

    @Override
    public void onTranslateStatus(EngError err, int reqCode, SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult, Object... params) {
        if (err == EngError.ERR_NONE) {
            // Only a successful result with request code 40030 is saved to history.
            if (reqCode == 40030) {
                saveOcrResult(ocrResult);
            }
        } else if (err != EngError.ERR_STOP_ALL) {
            ToastUtils.showToast(getContext(), err.errorMsgRes);
            requestCameraPermission();
        }
    }

    @Override
    public void release() {
        super.release();
        CameraUtil.getInstance().stopBackPreview();
        // The views are cleared before the bitmaps below are recycled, so none of them is left
        // drawing a recycled bitmap.
        if (mBinding != null) {
            mBinding.ivCrop.setImageDrawable(placeholderDrawable);
            mBinding.ivOcrScanOrig.setImageDrawable(placeholderDrawable);
        }
        if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
            capturedBitmap.recycle();
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
    }
}
