/*
 * Base activity for screens that start conversion of recorded files. It tracks device connection
 * and device login, network state and upload events, and it drives the convert flow. startConvert
 * checks the network, the app login and the convert subscription, then loads summary templates and
 * hands them to TemplateLoadCallback, which shows a TemplateDialog. Confirming in that dialog
 * calls prepareUpload, which fetches an upload token when needed and then uploads through
 * SttConvertManager. Listeners are registered in initView and removed in onDestroy. Subclasses
 * supply the status views through the nullable getters and react to events through the abstract
 * hooks.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import common.ToastUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import androidx.viewbinding.ViewBinding;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.SubscriptionsResp;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.appdata.bean.convert.TemplateDescriptionsBean;
import link.zhidou.appdata.bean.convert.TemplateItemBean;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.base.SttFileInfo;
import link.zhidou.free.talk.beans.CardFileInfo;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ble.Cause;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.free.talk.utils.SttConvertManager;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdwidget.edittext.EditTextUtil;
import link.zhidou.zdwidget.popup.SimpleEditDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import app.convert.adapter.SttRecordAdapter;

import app.dialog.TemplateDialog;
import app.dialog.TipsDialog;

import home.HomeCardFilesFragment;

public abstract class BaseSttConvertActivity<T extends ViewBinding> extends BaseActivity<T> implements
        SttConvertManager.UploadFileListener, NetworkState.NetworkStateListener {
    public static final String TAG = "BaseSttConvertActivity";

    /**
     * The edit and tips dialogs are dismissed if showing and cleared in onDestroy.
     */
    public SimpleEditDialog editDialog;
    public TipsDialog popupDialog;

    /**
     * Current template picker. When it is null, the next successful template load creates a new
     * one; it is cleared after the user confirms a conversion.
     */
    public TemplateDialog templateDialog;
    public Disposable disposable;

    public SttRecordAdapter adapter;

    /**
     * Request codes for the all-templates and template-detail screens; onActivityResult applies
     * their results to the showing templateDialog.
     */
    public static final int REQUEST_TEMPLATE_SELECT = 1;
    public static final int REQUEST_TEMPLATE_DETAIL = 2;
    /**
     * Mirrors the latest picture-in-picture change reported to this activity.
     */
    public boolean inPictureInPicture;

    /**
     * Convert subscription stored by LoginStateCallback after a successful device login; null
     * until then.
     */
    public SubscriptionsResp subscriptionsResp;

    /**
     * Request code used when opening the recharge screen from the subscription dialogs in
     * startConvert; neither branch of onActivityResult acts on it.
     */
    public final int RECHARGE_REQUEST_CODE = 1048337;
    // Results for this request code are not handled here
    public final int REQUEST_CODE_IGNORE = 61457;
    /**
     * True between onStart and onStop.
     */
    public boolean started = false;
    public int pendingSelectionIndex = -1;
    /**
     * Last value reported by onNetworkStateChanged; false until the first report.
     */
    public boolean networkConnected = false;

    /**
     * One login callback per activity, registered and unregistered together with
     * deviceStateCallback.
     */
    public final OnDeviceLoginStateCallback loginStateCallback = new LoginStateCallback(this);

    /**
     * The three hooks run after LoginStateCallback or deviceStateCallback has already updated the
     * shared status views.
     */
    public abstract void onDeviceLoginSucceededHook(String deviceId, BluetoothDevice device, DeviceLoginResp loginResp);

    public abstract void onDeviceLoginFailedHook(String deviceId, BluetoothDevice device, Throwable e);

    public abstract void onDeviceDisconnectedHook(String deviceId, BluetoothDevice device);

    @Override
    public void onStart(SttConvertUtils.RecordInfo recordInfo, Disposable disposable) {
    }

    @Override
    public void onComplete(SttConvertUtils.RecordInfo recordInfo) {
    }

    /**
     * An upload failure only hides the progress view; subclasses override this to do more.
     */
    @Override
    public void onError(SttConvertUtils.RecordInfo recordInfo, Throwable t) {
        if (getProgressView() != null) {
            getProgressView().setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for a convert request; the checks and the template loading live in startConvert.
     */
    public void onConvertRequested(SttConvertUtils.RecordInfo info) {
        startConvert(info);
    }

    /**
     * Updates the shared status views on connection changes. Each view is skipped when the
     * subclass returns null for it.
     */
    public final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {


        @Override
        public void onDeviceConnected(String s, BluetoothDevice device) {
            onDeviceConnected2(s, device);
        }

        // Hides any running progress, shows the not-connected status with a Connect label, and
        // then lets the subclass react.
        @Override
        public void onDeviceDisConnected(String s, BluetoothDevice device) {
            if (getProgressView() != null) {
                getProgressView().setVisibility(View.GONE);
            }
            if (getStatusLayout() != null) {
                getStatusLayout().setVisibility(View.VISIBLE);
            }
            if (getStatusText() != null) {
                getStatusText().setText(R.string.common_device_not_connected);
            }
            if (getActionButton() != null) {
                getActionButton().setText(R.string.common_connect);
            }

            onDeviceDisconnectedHook(s, device);
        }

        // Shows the same status as a disconnect, but the progress view is left as it is and no
        // subclass hook runs.
        @Override
        public void onDeviceNotFound(String s, Cause cause) {

            if (getStatusLayout() != null) {
                getStatusLayout().setVisibility(View.VISIBLE);
            }
            if (getStatusText() != null) {
                getStatusText().setText(R.string.common_device_not_connected);
            }
            if (getActionButton() != null) {
                getActionButton().setText(R.string.common_connect);
            }
        }
    };

    /**
     * The four view getters return null here. Subclasses override the ones their layout has, and
     * every caller null-checks, so a missing view is simply skipped.
     */
    public View getProgressView() {
        return null;
    }
    public TextView getStatusText() {
        return null;
    }
    public View getStatusLayout() {
        return null;
    }
    public TextView getActionButton() {
        return null;
    }

    /**
     * Adds or removes the device-state and device-login callbacks as a pair; initView registers
     * them, and onDestroy and release unregister them.
     */
    public void registerDeviceCallbacks(boolean register) {
        if (register) {
            MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
            LoginManager.getInstance().registerDeviceLoginStateCallback(loginStateCallback);
        } else {
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
            LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginStateCallback);
        }
    }

    /**
     * Hook for a device connection; empty by default.
     */
    public void onDeviceConnected2(String s, BluetoothDevice device) {
    }

    @Override
    public void initView() {

        // showRenameDialog refreshes this adapter after a rename.
        adapter = new SttRecordAdapter();

        registerDeviceCallbacks(true);

        // Both listeners are removed again in onDestroy.
        SttConvertManager.getInstance().addUploadFileListener(this);
        NetworkState.from(BaseApp.getContext()).addNetworkStateListener(this);

    }

    /**
     * Hook called after a rename in the history detail screen; empty by default.
     */
    public void onFileRenamed() {

    }

    /**
     * Looks the file up by the record's local path and does nothing if it is unknown. The dialog
     * limits the name to 48 bytes with no spaces or line breaks, and pre-fills the current name
     * with colons turned into dashes.
     */
    public void showRenameDialog(SttConvertUtils.RecordInfo info) {
        log("showFileRenameDialog");
        CardFileInfo fileInfo = CardFileInfo.findByLocalePath(info.cardLocalPath);
        log("showFileRenameDialog for: " + fileInfo);

        if (fileInfo == null) return;

        new SimpleEditDialog(this)
                .setMessage(R.string.common_edt_input_file_name_hint)
                .setHintText(R.string.common_edt_input_file_name_hint)
                .addFilter(EditTextUtil.getMaxByteCountFilter(48))
                .addFilter(EditTextUtil.getDisableSpaceFilter())
                .addFilter(EditTextUtil.getDisableLineBreakFilter())
                .setContentText(fileInfo.name.replaceAll(":", "-"))
                .setNegativeButton(R.string.common_cancel, (dialog, text) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, text) -> {
                    // An empty or invalid name keeps the dialog open and shows a toast.
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showToast(MApp.get(), R.string.common_edt_input_file_name_hint);
                        return;
                    }

                    if (!FileUtils.isValidFileName(text)) {
                        ToastUtils.showToast(MApp.get(), getString(R.string.common_edt_input_file_name_cannot_include_special_character_hint) + "\n.\\ / : * ? \" < > |");
                        return;
                    }

                    dialog.dismiss();

                    // Builds the new path from the card path: the typed name plus the old suffix,
                    // in the same folder. For example, card path /rec/a.wav, input meeting and
                    // suffix .wav give /rec/meeting.wav.
                    String cardLocalPath = fileInfo.cardPath;
                    text = text + fileInfo.nameSuffix;

                    File file = new File(cardLocalPath);
                    File parentFile = file.getParentFile();
                    if (parentFile != null)
                                text = new File(parentFile, text).getPath();

                    log("rename: From " + cardLocalPath + ", To: " + text);

                    List files = CardManager.getInstance().status.files;
                    // Membership is checked on a copy of the card status list, with a null list
                    // treated as empty.
                    boolean alreadyCopiedToPhone = (files == null ? new ArrayList<>() : new ArrayList<>(files)).contains(fileInfo);

                    // Files in that list are renamed through CardManager. Others only get their
                    // stored path and the converter's record name updated locally.
                    if (alreadyCopiedToPhone) {
                        CardManager.getInstance().renameRecordFile(fileInfo, text);
                    } else {
                        fileInfo.updateCardPath(text);

                        SttConvertManager.getInstance().updateFileName(fileInfo.recordInfo, fileInfo.name);

                        // Passes the renamed file's key to the home file list through a static
                        // field.
                        HomeCardFilesFragment.pendingSelectFileKey = fileInfo.fileKey;

                        // Only the history detail screen copies the new name into the shown record
                        // and runs the onFileRenamed hook.
                        if (BaseSttConvertActivity.this instanceof SttConvertHistoryDetailActivity) {
                            info.name = fileInfo.name;
                            onFileRenamed();
                        }
                    }


                    // Both branches end by redrawing the list so the new name shows.
                    adapter.notifyDataSetChanged();

                })
                .show();
    }

    /**
     * Both upload paths end here, whether they come from prepareUpload or from
     * uploadRecordFromDialog.
     */
    public final void uploadToQiNiu(SttConvertUtils.RecordInfo info) {
        SttConvertManager.getInstance().uploadFileToQiNiu(info);
    }
    /**
     * A record whose file upload already succeeded goes straight to the upload. Otherwise the
     * token and file info are fetched first, and the upload starts only if that succeeds.
     */
    public void prepareUpload(SttConvertUtils.RecordInfo record) {
        if (record.fileUploadSuccess) {
            uploadToQiNiu(record);
        } else {
            SttConvertManager.getInstance().getTokenAndFileInfo(record, new SingleObserver<SttFileInfo>() {
                @Override
                public void onError(Throwable e) {
                    // On failure the upload is not started; the error is only logged and the
                    // progress view hidden.
                    loge(e);
                    if (getProgressView() != null) {
                        getProgressView().setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // Hands the request to the activity's disposables, then shows progress while
                    // it runs.
                    addConvertDisposable(BaseSttConvertActivity.this, d);

                    if (getProgressView() != null) {
                        getProgressView().setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(SttFileInfo info) {

                    if (getProgressView() != null) {
                        getProgressView().setVisibility(View.GONE);
                    }

                    uploadToQiNiu(record);
                }
            });
        }
    }

    /**
     * Stops early with a toast when offline, and opens the login screen when the app user is not
     * logged in.
     */
    public final void startConvert(SttConvertUtils.RecordInfo info) {
        if (!NetworkState.from(MApp.get()).isConnected()) {
            ToastUtils.showToast(MApp.get(), R.string.common_error_network);
            return;
        }
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            LoginActivity.startSelf(BaseSttConvertActivity.this);
            return;
        }

        // Loads the subscription and checks it against the recording length. It then loads the
        // templates on the io scheduler and delivers them on the main thread to
        // TemplateLoadCallback.
        DataManager.from(MApp.get())
                .subscriptions2()
                .flatMap((SubscriptionsResp2 subscriptionItemBean) -> {

                    // The duration from the WAV header is in milliseconds and is truncated to
                    // whole seconds, so 90500 ms becomes 90 s for the time check.
                    long duration = WavHeader.duration(info.getRecordFile(MApp.get()));
                    int conversionTime = (int) (duration / 1000); // ms to s

                    // There are three cases. A usable convert subscription with enough time loads
                    // the templates. A level of 0 or below with no usable subscription offers the
                    // basic VIP. Anything else means the time is used up and offers renewal. Both
                    // recharge dialogs open the recharge screen with RECHARGE_REQUEST_CODE.
                    if (subscriptionItemBean.isUsable(DataManager.SubscriptionType.CONVERT.category) &&
                            subscriptionItemBean.getItem(DataManager.SubscriptionType.CONVERT.category).hasEnoughTime(conversionTime)) {
                        return SttConvertManager.getInstance().getTemplate().subscribeOn(io.reactivex.schedulers.Schedulers.io());
                    } else if (subscriptionItemBean.level <= 0 && !subscriptionItemBean.isUsable(DataManager.SubscriptionType.CONVERT.category)) {
                                                         new SimpleMsgDialog(this)
                                     .setTitleRes(R.string.kind_reminder)
                                     .setMessage(getResources().getString(R.string.function_vip_xxx_needed,
                                             getResources().getString(R.string.activity_recharge_vip_basic)))
                                     .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                                     .setPositiveButton(R.string.function_vip_buy, (dialog, which) -> {
                                         dialog.dismiss();
                                         CardSubscriptionRechargeActivity.startForResult(BaseSttConvertActivity.this, RECHARGE_REQUEST_CODE,
                                                 DataManager.SubscriptionType.CONVERT.category);
                                     }).show();
                    } else {
                        new SimpleMsgDialog(this)
                                .setTitleRes(R.string.kind_reminder)
                                .setMessage(R.string.convert_time_useup_need_recharge)
                                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                                .setPositiveButton(R.string.common_go_renew, (dialog, which) -> {
                                    dialog.dismiss();
                                    CardSubscriptionRechargeActivity.startForResult(BaseSttConvertActivity.this, RECHARGE_REQUEST_CODE,
                                            DataManager.SubscriptionType.CONVERT.category);

                                }).show();
                    }

                    // Only the two recharge cases reach this line. The error ends the chain in
                    // TemplateLoadCallback.onError, which hides progress and logs it.
                    return Single.error(new Exception(
                                "Convert Failed! Need Recharge: " + subscriptionItemBean));
                })
                .map(templates -> {

                    // Defaults to the first tab's templates. When a template id is set, the tabs
                    // are searched in order, and the first matching item is marked selected and
                    // that tab's list returned. If nothing matches, the last tab's list is
                    // returned with nothing selected.
                    List<TemplateItemBean> templateItemBeans = templates.get(0).getSummaryTemplateDescriptionSnapshots();
                    if (info.templateId > 0) {
                        loop:
                        for (TemplateDescriptionsBean template : templates) {

                            templateItemBeans = template.getSummaryTemplateDescriptionSnapshots();
                            for (TemplateItemBean item : templateItemBeans) {
                                if (item.id == info.templateId) {
                                    item.selected = true;
                                    // The labeled break leaves both loops, so templateItemBeans
                                    // keeps the matching tab's list.
                                    break loop;
                                }
                            }
                        }
                    }

                    return templateItemBeans;
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new TemplateLoadCallback(this, info));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is applied only when it is OK, is not the ignored code, carries intent data,
        // and the template dialog is showing; any other result is dropped.
        if (resultCode == RESULT_OK && requestCode != REQUEST_CODE_IGNORE &&
                templateDialog != null && templateDialog.isShowing() && data != null) {

            if (requestCode == REQUEST_TEMPLATE_SELECT) {
                // The all-templates screen returns the tab it showed and the chosen index. An
                // index of -1 means no choice, so nothing changes.
                TemplateDescriptionsBean tab = (TemplateDescriptionsBean) data.getSerializableExtra("tab");
                if (tab != null) {

                    List<TemplateItemBean> templates = tab.getSummaryTemplateDescriptionSnapshots();
                    int selectedPos = data.getIntExtra("selectedPos", -1);
                    if (selectedPos != -1) {
                        TemplateItemBean selected = templates.get(selectedPos);
                        selected.selected = true;
                        templateDialog.setTemplatesAndSelect(templates, selected);
                    }
                }
            } else if (requestCode == REQUEST_TEMPLATE_DETAIL) {
                // The detail screen returns the list position it was opened with, and that entry
                // is selected in the dialog.
                int pos = data.getIntExtra("pos", -1);
                if (pos != -1) {
                    templateDialog.selectTemplate(pos);
                }
            }
        }
    }

    /**
     * Dismisses the edit and tips dialogs and removes the upload, device and network listeners
     * before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (editDialog != null) {
            if (editDialog.isShowing()) editDialog.dismiss();
            editDialog = null;
        }
        if (popupDialog != null) {
            if (popupDialog.isShowing()) popupDialog.dismiss();
            popupDialog = null;
        }

        SttConvertManager.getInstance().removeUploadListener(this);
        registerDeviceCallbacks(false);

        NetworkState.from(BaseApp.getContext()).removeNetworkStateListener(this);

        super.onDestroy();
    }

    @Override
    public void onNetworkStateChanged(boolean connected, boolean isMobile) {
        // The toast for a lost connection shows only while the activity is in the foreground.
        networkConnected = connected;
        if (!connected && mIsInForeground) {
            ToastUtils.showToast(MApp.get(), R.string.common_error_network);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        log("onPictureInPictureModeChanged: " + isInPictureInPictureMode);
        this.inPictureInPicture = isInPictureInPictureMode;
    }

    /**
     * These static helpers let LoginStateCallback, TemplateLoadCallback and TemplateDialogListener
     * reach the activity's disposables, template dialog and upload. The three add methods all call
     * addDisposable.
     */
    public static void addTemplateDisposable(BaseSttConvertActivity activity, Disposable d) {
        activity.addDisposable(d);
    }

    public static void addSubscriptionDisposable(BaseSttConvertActivity activity, Disposable d) {
        activity.addDisposable(d);
    }

    public static void addConvertDisposable(BaseSttConvertActivity activity, Disposable d) {
        activity.addDisposable(d);
    }

    public static TemplateDialog getTemplateDialog(BaseSttConvertActivity activity) {
        return activity.templateDialog;
    }

    /**
     * Returns the value just stored; TemplateDialogListener passes null to clear it.
     */
    public static TemplateDialog setTemplateDialog(
            BaseSttConvertActivity activity,
            TemplateDialog templateDialog) {
        return activity.templateDialog = templateDialog;
    }

    public static void uploadRecordFromDialog(
            BaseSttConvertActivity activity,
            SttConvertUtils.RecordInfo record) {
        activity.uploadToQiNiu(record);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * Device callbacks are also unregistered here, in addition to onDestroy.
     */
    @Override
    public void release() {
        super.release();
        registerDeviceCallbacks(false);
    }
}
