/*
 * Runs a camera-to-OCR translation screen. A live back-camera capture or a gallery image is shown
 * for cropping. The crop is written as a JPEG to a temporary file and handed to the translator for
 * OCR and translation, and a finished result is saved to history before the history screen opens.
 * requestCameraPermission also serves as the reset path: once camera permission holds,
 * afterPermissionGranted either shows a pending gallery image or restores the live preview. The
 * source and target languages are stored in PolicyManager under two keys, and updateLanguageLabels
 * reads them back into fields.
 */
package home;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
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
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.isseiaoki.simplecropview.callback.CropCallback;

import common.FeatureKeys;
import common.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.Cause;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.FragmentCameraBinding;
import link.zhidou.free.talk.ui.activity.CameraHistoryActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.utils.CameraHistoryUtil;
import link.zhidou.free.talk.utils.CameraUtil;
import link.zhidou.lcg.R;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;

/**
 * Receives translator callbacks for OCR results and acts as the single click listener for every
 * button, choosing a branch by which view was clicked.
 */
public class CameraFragment extends BaseHomeFragment<FragmentCameraBinding> implements Translator.OnTranslateCallback, View.OnClickListener {

	/**
	 * Request codes that let onActivityResult tell the language picker's result from the legacy
	 * gallery picker's.
	 */
	public final int langRequestCode = 0xFC1;
	public final int galleryRequestCode = 0xFC2;

	/**
	 * PolicyManager keys for the stored languages; every change is written there first and then
	 * read back by updateLanguageLabels.
	 */
	public final String origLangKey = "PREF_CAMERA_ORIG_LANG";
	public final String transLangKey = "PREF_CAMERA_TRANS_LANG";

	/**
	 * Used only to check that the device is connected before a photo is taken or picked.
	 */
	public String deviceId = "kb";
	/**
	 * Holds the image currently shown in the crop or OCR view; any previous value is recycled when
	 * a new one replaces it.
	 */
	public Bitmap croppedBitmap;//当前被截取的图片
	public Bitmap savedBitmap;

	public Bitmap tmpBitmap;
	public Bitmap pendingBitmap = null;//等待处理的图片，用于从相册选取一张图片场景时权限检查延迟的处理
	/**
	 * Transparent drawable set into the image views so they stop drawing a bitmap before that
	 * bitmap is recycled.
	 */
	public final ColorDrawable placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
	public Language origLanguage;//源语言
	public Language transLanguage;//目标语言

	//new api for android 13+
	public ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher;
	/**
	 * Set by requestCameraPermission and cleared when permission is granted or a non-camera
	 * request is denied; while it is true, updatePreviewState does not ask again.
	 */
	public boolean waitingForPermission = false;

	@Override
	public void afterPermissionGranted(String... perms) {

		super.afterPermissionGranted(perms);

		// Cleared first, so later selection or resume changes may request permission again.
		waitingForPermission = false;

		//相册选取的图片，显示之
		if (null != pendingBitmap) {
			// A gallery image goes straight to the crop view without restarting the preview;
			// clearing pendingBitmap makes the next grant fall through to the camera path.
			showCapturedBitmap(pendingBitmap);
			pendingBitmap = null;
			return;
		}

		//停止所有的翻译（尽可能的停止）
		Translator.from(MApp.get()).stopAll();

		//显示相册选择按钮
		mBinding.ivGallery.setVisibility(View.VISIBLE);
		//显示摄像头以及闪光灯按钮
		mBinding.clytCamera.setVisibility(View.VISIBLE);
		//隐藏OCR扫描区域
		mBinding.clytOcrScan.setVisibility(View.GONE);
		//隐藏图片裁剪相关组件
		mBinding.clytCrop.setVisibility(View.GONE);

		//启动摄像头
		mBinding.svCamera.post(() -> {
			// Runs inside post so the preview view's width and height are read after layout, not
			// as zero before it.
			CameraUtil.getInstance().startBackPreview(getActivity(), mBinding.svCamera.getWidth(), mBinding.svCamera.getHeight(), false, mBinding.svCamera, null);

			//默认关闭闪光灯
			mBinding.ivCameraFlash.setSelected(false);
			//没有闪光灯的就隐藏闪光灯按钮
			mBinding.ivCameraFlash.setVisibility(CameraUtil.getInstance().isBackCameraHasFlash() ? View.VISIBLE : View.GONE);
		});
	}

	@Override
	public void initView(View view) {
		//相册选择按钮
		mBinding.ivGallery.setVisibility(View.GONE);
		//摄像头以及闪光灯按钮
		mBinding.clytCamera.setVisibility(View.GONE);
		//OCR扫描区域
		mBinding.clytOcrScan.setVisibility(View.GONE);

		//相册选择
		mBinding.ivGallery.setOnClickListener(this);
		//语言选择栏
		mBinding.vLangActionBar.setOnLeftClickListener(this);
		mBinding.vLangActionBar.setOnRightClickListener(this);
		mBinding.vLangActionBar.setOnExchangeClickListener(this);
		//未连接
		mBinding.tvConnect.setOnClickListener(v -> connect());
		//拍照以及闪光灯
		mBinding.ivCameraTakePhoto.setOnClickListener(this);
		mBinding.ivCameraFlash.setOnClickListener(this);
		//设置、取消以及裁剪确认按钮
		mBinding.vLangActionBar.setOnSettingsClickListener(this);
		mBinding.ivOcrScanCancel.setOnClickListener(this);
		mBinding.ivCropCancel.setOnClickListener(this);
		mBinding.ivCropConfirm.setOnClickListener(this);

		// Loads the stored languages into the fields before any click handler can read them.
		updateLanguageLabels();

		// The launcher is registered only on Android 13 and later, the same condition under which
		// onClick uses it; older versions use ACTION_PICK instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			pickImageLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
					uri -> {
						log("selected image uri: " + uri);
						// A null uri means nothing was picked, so the screen returns to the live
						// camera.
						if (null != uri) {
							loadImageFromUri(uri);
						} else {
							requestCameraPermission();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch below needs a context, so clicks after detach are ignored.
		if (null == getContext()) {
			return;
		}

		// Both language slots open the same picker, passing index 0 for the left (source) slot and
		// 1 for the right (target) slot.
		if (mBinding.vLangActionBar.mBinding.flytLeft == v || mBinding.vLangActionBar.mBinding.flytRight == v) {
			// UG设备 不允许随意切换语言
			ArrayList<Language> oList = new ArrayList<>();
			ArrayList<Language> tList = new ArrayList<>();

			String curDeviceTokenChannel = LoginManager.getInstance().getCachedDeviceTokenChannel();
			// On the UG channel the source is fixed to zh_CN and the target is limited to four
			// languages; on any other channel both lists are the OCR translation languages minus
			// ug_CN.
			if (DeviceConsts.CHANNEL_UG.equals(curDeviceTokenChannel)) {
				oList.add(Language.zh_CN);
				tList.add(Language.zh_CN);
				tList.add(Language.ug_CN);
				tList.add(Language.kk_KZ);
				tList.add(Language.en_US);
			} else {
				oList.addAll(PolicyManager.from(MApp.get()).getSupportedOcrTransLanguages(false));
				oList.remove(Language.ug_CN);
				tList.addAll(oList);
			}

			LanguageSelectActivity.startForResult(this, langRequestCode, mBinding.vLangActionBar.mBinding.flytLeft == v ? 0 : 1,
					origLanguage, transLanguage, oList, tList);
		} else if (mBinding.vLangActionBar.mBinding.flytExchange == v) {
			// Both writes use the field values from before the swap, so no temporary is needed;
			// the fields change only when updateLanguageLabels reads the keys back.
			PolicyManager.from(MApp.get()).setCustomLanguage(origLangKey, transLanguage);
			PolicyManager.from(MApp.get()).setCustomLanguage(transLangKey, origLanguage);
			updateLanguageLabels();
		} else if (mBinding.ivGallery == v) {
			//重置选择的图片
			pendingBitmap = null;

			//设备连接情况
			if (!MApp.getDeviceDelegate().isDeviceConnected(deviceId)) {
				// Picking and shooting both stop here when the device is not connected.
				showDeviceNotConnectedDialog();
				return;
			}

			// new photo picker
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// The picker result arrives in the callback registered in initView, not in
				// onActivityResult.
				pickImageLauncher.launch(
						new PickVisualMediaRequest.Builder()
								.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
								.build());
				return;
			}

			//启动相册选择图片
			Intent getAlbum = new Intent(Intent.ACTION_PICK);
			getAlbum.setType("image/*");
			// The result comes back through onActivityResult under galleryRequestCode.
			startActivityForResult(getAlbum, galleryRequestCode);
		} else if (mBinding.ivCameraTakePhoto == v) {
			//重置选择的图片
			pendingBitmap = null;

			//设备连接情况
			if (!MApp.getDeviceDelegate().isDeviceConnected(deviceId)) {
				showDeviceNotConnectedDialog();
				return;
			}

			//申请camera权限
			if (!checkPermissions(FeatureKeys.CAMERA_PERMISSIONS)) {
				return;
			}

			Bitmap bitmap = CameraUtil.getInstance().takeBackPicture();
			// A failed capture shows a toast and restarts the preview through
			// requestCameraPermission.
			if (bitmap == null) {
				ToastUtils.showRes(getContext(), R.string.activity_main_camera_take_picture_failed);
				requestCameraPermission();
				return;
			}

			showCapturedBitmap(bitmap);
		} else if (mBinding.ivCropConfirm == v) {
			// Cropping runs asynchronously; success starts OCR, and any failure sends the screen
			// back to the live camera.
			mBinding.ivCrop.cropAsync(new CropCallback() {
				@Override
				public void onSuccess(Bitmap cropped) {
					// The crop view switches to the placeholder before the old bitmap is recycled
					// below, so no view keeps drawing a recycled bitmap.
					mBinding.ivCrop.setImageDrawable(placeholderDrawable);
					mBinding.ivOcrScanOrig.setImageBitmap(cropped);

					//隐藏相册选择按钮
					mBinding.ivGallery.setVisibility(View.GONE);
					//隐藏图片裁剪区域
					mBinding.clytCrop.setVisibility(View.GONE);
					//显示OCR扫描区域，隐藏摄像头相关
					mBinding.clytOcrScan.setVisibility(View.VISIBLE);
					mBinding.clytCamera.setVisibility(View.GONE);

					//回收之前的图片
					if (CameraFragment.this.croppedBitmap != cropped) {
						if (CameraFragment.this.croppedBitmap != null && !CameraFragment.this.croppedBitmap.isRecycled()) {
							CameraFragment.this.croppedBitmap.recycle();
						}
						CameraFragment.this.croppedBitmap = cropped;
					}

					FileOutputStream fos = null;
					try {
						// The crop is saved as a full-quality JPEG to the temporary file that the
						// OCR call below reads; a write failure stops here, before the engine
						// starts.
						fos = new FileOutputStream(CameraHistoryUtil.getCameraTmpFile());
						cropped.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
					} catch (Exception ex) {
						ToastUtils.showRes(getContext(), R.string.common_error);
						requestCameraPermission();
						return;
					}

					//翻译引擎处理之
					Translator.from(getContext()).startOcrAndTrans(KbCredentialProvider.get(), origLanguage, transLanguage, CameraHistoryUtil.getCameraTmpFile(), false, true, CameraFragment.this);
				}

				@Override
				public void onError(Throwable e) {
					ToastUtils.showRes(getContext(), R.string.common_error);
					requestCameraPermission();
				}
			});
		} else if (mBinding.ivOcrScanCancel == v || mBinding.ivCropCancel == v) {
			// Both cancel buttons drop the current image and return to the live preview.
			requestCameraPermission();
		} else if (mBinding.ivCameraFlash == v) {
			if (!checkPermissions(FeatureKeys.CAMERA_PERMISSIONS)) {
				return;
			}
			// The button's selected state is the flash state: it is flipped first, and the new
			// value is passed to the camera.
			mBinding.ivCameraFlash.setSelected(!mBinding.ivCameraFlash.isSelected());
			CameraUtil.getInstance().startBackFlash(mBinding.ivCameraFlash.isSelected());
		} else if (mBinding.vLangActionBar.mBinding.flytSettings == v) {
			CameraHistoryActivity.startSelf(getContext());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The language picker returns both languages as serializable extras; they are stored first
		// and then read back into the fields.
		if (requestCode == langRequestCode && resultCode == Activity.RESULT_OK && data != null) {
			PolicyManager.from(MApp.get()).setCustomLanguage(origLangKey, (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
			PolicyManager.from(MApp.get()).setCustomLanguage(transLangKey, (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
			updateLanguageLabels();
		} else if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK && data != null && getActivity() != null) {
			loadImageFromUri(data.getData());
		}
	}

	@Override
	public void onSelectStateChanged(boolean selected) {
		super.onSelectStateChanged(selected);

		// Selection drives the preview, and the device and login callbacks are registered only
		// while the page is selected; removal runs in the reverse order of registration.
		updatePreviewState(selected);
		if (selected) {
			MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
			LoginManager.getInstance().registerDeviceLoginStateCallback(loginStateCallback);
		} else {
			LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginStateCallback);
			MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
		}
	}

	@Override
	public void release() {
		super.release();

		// Unregisters both callbacks and stops the preview, then detaches bitmaps from the views
		// before recycling the held bitmaps, so no view draws a recycled one.
		LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginStateCallback);
		MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);

		//停止摄像头预览
		CameraUtil.getInstance().stopBackPreview();

		//清理所有的图片
		if (null != mBinding) {
			mBinding.ivCrop.setImageDrawable(placeholderDrawable);
			mBinding.ivOcrScanOrig.setImageDrawable(placeholderDrawable);
		}

		if (null != croppedBitmap && !croppedBitmap.isRecycled()) {
			croppedBitmap.recycle();
		}

		if (null != savedBitmap && !savedBitmap.isRecycled()) {
			savedBitmap.recycle();
		}

		if (null != tmpBitmap && !tmpBitmap.isRecycled()) {
			tmpBitmap.recycle();
		}
	}

	//权限申请被拒绝
	@Override
	public void onPermissionDenied(List<String> perms, String... permissions) {
		super.onPermissionDenied(perms, permissions);

		//无论因为何种原因，只要权限申请失败就直接返回上一页
		if (null != getActivity() && Arrays.equals(permissions, FeatureKeys.CAMERA_PERMISSIONS)) {
			getActivity().onBackPressed();
		} else {
			waitingForPermission = false;
		}
	}

	//权限说明被拒绝
	@Override
	public void onRationaleRefused(String... permissions) {
		super.onRationaleRefused(permissions);

		//无论因为何种原因，只要权限申请失败就直接返回上一页
		if (null != getActivity() && Arrays.equals(permissions, FeatureKeys.CAMERA_PERMISSIONS)) {
			// Same rule as onPermissionDenied: refusing the camera rationale leaves the screen.
			getActivity().onBackPressed();
		} else {
			waitingForPermission = false;
		}
	}

	//区分进入前后台的情况
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.d("onResume");
		// Restarts the preview only if this page is selected; onPause below stops it
		// unconditionally.
		updatePreviewState(mIsSelected);
	}

	//区分进入前后台的情况
	@Override
	public void onPause() {
		super.onPause();
		LogUtils.d("onPause");
		updatePreviewState(false);
	}

	@Override
	public void onLocaleChanged() {
		updateLanguageLabels();
		// Texts set earlier from resources are set again so they follow the new locale.
		mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
		mBinding.tvConnect.setText(R.string.common_connect);
	}

	@Override
	public void onTokenChannelChanged() {
		super.onTokenChannelChanged();
		// UG设备 不允许随意切换语言
		String curDeviceTokenChannel = LoginManager.getInstance().getCachedDeviceTokenChannel();
		// A UG token channel pins the pair to zh_CN and ug_CN; any other channel resets both keys,
		// and the labels are refreshed afterwards.
		if (DeviceConsts.CHANNEL_UG.equals(curDeviceTokenChannel)) {
			PolicyManager.from(MApp.get()).setCustomLanguage(origLangKey, Language.zh_CN);
			PolicyManager.from(MApp.get()).setCustomLanguage(transLangKey, Language.ug_CN);
		} else {
			PolicyManager.from(MApp.get()).resetCustomLanguage(origLangKey);
			PolicyManager.from(MApp.get()).resetCustomLanguage(transLangKey);
		}
		updateLanguageLabels();
	}

	//OCR结果回调
	@Override
	public void onTranslateStatus(EngError result, int eventCode, SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult, Object... args) {
		// Only event 40030 (the lines translated) with ERR_NONE saves history. Other successful
		// events are ignored.
		if (result == EngError.ERR_NONE) {
			if (eventCode == 40030) {
				saveOcrHistory(ocrResult);
			}
		} else if (result == EngError.ERR_STOP_ALL) {
			// 主动停止时不提示
		} else {
			// Any other error shows its message and returns to the live camera; ERR_STOP_ALL stays
			// silent because stopAll runs on every return to the camera and on deselection.
			ToastUtils.showRes(getContext(), result.errorMsgRes);
			requestCameraPermission();
		}
	}

	/**
	 * Shows the connect banner when the device is lost; a connection by itself changes nothing,
	 * and the banner is hidden only on login success.
	 */
	public final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
		@Override
		public void onDeviceConnected(String id, BluetoothDevice device) {
		}

		@Override
		public void onDeviceNotFound(String id, Cause cause) {
			mBinding.clytConnectState.setVisibility(View.VISIBLE);
			mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
			mBinding.tvConnect.setText(R.string.common_connect);
		}

		@Override
		public void onDeviceDisConnected(String id, BluetoothDevice device) {
			mBinding.clytConnectState.setVisibility(View.VISIBLE);
			mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
			mBinding.tvConnect.setText(R.string.common_connect);
		}
	};

	/**
	 * Mirrors the login state in the connect banner and a loading dialog; the dialog is touched
	 * only while an activity is attached, but the banner views are updated either way.
	 */
	public final OnDeviceLoginStateCallback loginStateCallback = new OnDeviceLoginStateCallback() {
		@Override
		public void onDeviceLoginStart(String deviceId, BluetoothDevice device) {
			if (getActivity() != null) {
				LoadingDialog.show(getActivity(), 0, R.string.common_waiting_for_login, true, 5000L, 0.3f);
			}
			mBinding.clytConnectState.setVisibility(View.VISIBLE);
			mBinding.tvConnectInfo.setText(R.string.common_waiting_for_login);
			mBinding.tvConnect.setText(R.string.retry);
		}

		@Override
		public void onDeviceLoginSuccess(String deviceId, BluetoothDevice device, DeviceLoginResp authResp) {
			if (getActivity() != null) {
				LoadingDialog.dismiss(getActivity());
			}
			mBinding.clytConnectState.setVisibility(View.GONE);
		}

		@Override
		public void onDeviceLoginFailed(String deviceId, BluetoothDevice device, final Throwable error) {
			if (getActivity() != null) {
				LoadingDialog.dismiss(getActivity());
			}
			mBinding.clytConnectState.setVisibility(View.VISIBLE);
			mBinding.tvConnectInfo.setText(R.string.common_device_login_failure);
			mBinding.tvConnect.setText(R.string.retry);
		}
	};

	public void updateLanguageLabels() {

		// The source is read first because it is passed in when reading the target.
		origLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(origLangKey);
		transLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(transLangKey, origLanguage);

		mBinding.vLangActionBar.setLeftText(origLanguage.resIdDesc);
		mBinding.vLangActionBar.setRightText(transLanguage.resIdDesc);

		// The labels always update, but the TTS warning toast appears only while this page is
		// selected.
		if (!mIsSelected) {
			return;
		}

		String errMsg = "";
		// If only the target lacks TTS, the toast is just its name. If both lack it, the toast is
		// the source name, ". ", then the target name. If only the source lacks it, the source
		// name is followed by the TTS-not-supported message.
		if (!PolicyManager.isTtsSupported(transLanguage)) {
			errMsg = MApp.get().getResources().getString(transLanguage.resIdDesc);
		}

		if (!PolicyManager.isTtsSupported(origLanguage)) {
			if (!PolicyManager.isTtsSupported(transLanguage)) {
				errMsg = MApp.get().getResources().getString(origLanguage.resIdDesc) + ". " + errMsg;
			} else {
				errMsg = MApp.get().getResources().getString(origLanguage.resIdDesc) + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
			}
		}

		if (!TextUtils.isEmpty(errMsg)) {
			ToastUtils.showText(MApp.get(), errMsg);
		}
	}

	public final void requestCameraPermission() {

		// 等待权限结果期间不重复申请
		waitingForPermission = true;

		// If permission is already held, afterPermissionGranted runs at once and clears the flag,
		// which makes this the usual way back to the live camera after a cancel or an error;
		// otherwise the flag stays set until a permission callback clears it.
		String[] perms = FeatureKeys.CAMERA_PERMISSIONS;
		if (checkPermissions(perms)) {
			afterPermissionGranted(perms);
		}
	}

	public final void updatePreviewState(boolean selected) {
		// Deselection stops translation and the preview; selection asks for the camera only when
		// no request is pending, so repeated resumes do not stack requests.
		if (!selected) {
			//停止所有的翻译（尽可能的停止）
			Translator.from(MApp.get()).stopAll();
			//停止摄像头预览
			CameraUtil.getInstance().stopBackPreview();
		} else if (!waitingForPermission) {
			requestCameraPermission();
		}
	}

	//显示待裁剪的图片
	public final void showCapturedBitmap(Bitmap bitmap) {
		// Shows the image in the crop view and clears the OCR view before the old bitmap is
		// recycled below.
		mBinding.ivCrop.setImageBitmap(bitmap);
		mBinding.ivOcrScanOrig.setImageDrawable(placeholderDrawable);

		//显示相册选择按钮
		mBinding.ivGallery.setVisibility(View.VISIBLE);
		//显示图片裁剪区域
		mBinding.clytCrop.setVisibility(View.VISIBLE);
		//隐藏OCR扫描区域
		mBinding.clytOcrScan.setVisibility(View.GONE);
		//隐藏摄像头相关
		mBinding.clytCamera.setVisibility(View.GONE);

		//回收资源
		if (null != croppedBitmap && !croppedBitmap.isRecycled()) {
			croppedBitmap.recycle();
		}

		//记录到类成员当中
		croppedBitmap = bitmap;

		//直接停止摄影预览
		CameraUtil.getInstance().stopBackPreview();
	}

	public final void saveOcrHistory(OcrResult ocrResult) {
		// Saves the OCR result with its original file, languages, lines, positions and
		// translations. On the main thread, a successful save opens the history screen if the page
		// is still attached and selected; every other outcome returns to the live camera.
		addDisposable(CameraHistoryUtil.saveHistory(0, System.currentTimeMillis(),
				ocrResult.origFile, ocrResult.langOrig, ocrResult.langTrans,
				ocrResult.result, ocrResult.lines, ocrResult.linePositions,
				ocrResult.transResult, ocrResult.lineTransResults)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(ret -> {
					log("saveOcrResult ret=" + ret);
					if (ret && getContext() != null && mIsSelected) {
						CameraHistoryActivity.startSelf(getContext());
					} else {
						requestCameraPermission();
					}
				}, ex -> {
					log("save result failed : " + LogUtils.getCause(ex));
					requestCameraPermission();
				}));
	}

	public final void loadImageFromUri(Uri uri) {
		// Decodes the image into pendingBitmap only; it is shown by afterPermissionGranted on a
		// later requestCameraPermission, such as the one updatePreviewState makes from onResume.
		if (null == getActivity()) {
			return;
		}

		int oriOrientation = 0;
		Cursor cursor = null;
		try {
			// Reads the image's stored orientation in degrees from MediaStore, which is used below
			// to rotate the bitmap.
			cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
			// An empty or column-less result leaves the rotation at 0, and the image is still loaded.
			if (cursor != null && cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
				cursor.moveToFirst();
				if (columnIndex >= 0) {
					oriOrientation = cursor.getInt(columnIndex);
				}
			}
		} catch (Exception e) {
			// 读取朝向失败时按0处理
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		Bitmap bitmap = null;
		try (InputStream is = getActivity().getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			// A missing file shows this toast, and since bitmap stays null, the decode-failure
			// toast below appears as well.
			ToastUtils.showText(getContext(), "Failed to open image file");
		} catch (IOException e) {
			// 关闭输入流失败时忽略
		}

		if (bitmap == null) {
			ToastUtils.showText(getContext(), "Failed to decode image file");
			return;
		}

		//对结果图片进行处理
		int newWidth = bitmap.getWidth();
		int newHeight = bitmap.getHeight();
		//图片过大时先缩放到2048以内
		if (newWidth >= 2048 || newHeight >= 2048) {
			float scale = 1;
			if (newWidth > newHeight) {
				scale = 2048 * 1.0f / newWidth;
			} else {
				scale = 2048 * 1.0f / newHeight;
			}

			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			// Scaling comes before rotation, so for quarter-turn orientations the 2048 limit holds
			// whichever way the image ends up turned.
			matrix.postScale(scale, scale);

			//orientation还原，相册当中选取的时候，朝向被改变了，需要根据Meta信息旋转回来
			matrix.postRotate(oriOrientation);

			// 创建缩放后的结果图片
			pendingBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} else {
			//orientation还原，相册当中选取的时候，朝向被改变了，需要根据Meta信息旋转回来
			Matrix matrix = new Matrix();
			matrix.postRotate(oriOrientation);
			// Smaller images are only rotated; with orientation 0 the matrix is the identity, and
			// the image keeps its size.
			Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			pendingBitmap = tmpBitmap;
		}
	}
}
