/*
 * Device unbinding screen: it shows the logged-in account and, on request, asks the server to
 * unbind the current device. A successful reply clears the stored binding, disconnects the device,
 * removes the Bluetooth bond for the address Util.sn2Mac derives from the device id, and returns
 * RESULT_OK to the caller. A failed reply or a request error is shown in a confirm dialog, and the
 * screen stays open. Without a cached login or a device id the screen closes immediately.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import io.reactivex.SingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.BindDeviceResp;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityCardUnbindBinding;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.zdlibrary.blt.BluetoothDeviceUtil;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

/**
 * 此页面处理设备解绑逻辑
 */
public class CardUnbindActivity extends BaseActivity<ActivityCardUnbindBinding> {

    /**
     * Started for a result, so the caller learns through RESULT_OK that the unbind succeeded.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CardUnbindActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        LoginConfig loginInfo = DataManager.from(MApp.get()).loginCache();

        if (loginInfo == null || TextUtils.isEmpty(loginInfo.userRespVO.deviceId)) {
            finish();
            return;
        }

        mBinding.tvAccount.setText(loginInfo.getDisplayName());
        // Only the unbind button triggers the server request.
        mBinding.tvUnbind.setOnClickListener(v -> unbindDevice2());
    }

    public final void unbindDevice2() {
        // The login cache is read again at click time, so a binding that has since disappeared
        // closes the screen instead of sending a request.
        LoginConfig loginInfo = DataManager.from(MApp.get()).loginCache();

        if (loginInfo == null || TextUtils.isEmpty(loginInfo.userRespVO.deviceId)) {
            finish();
            return;
        }

        // The device id is captured before the asynchronous call because it is needed to remove
        // the Bluetooth bond after success.
        String deviceId = loginInfo.userRespVO.deviceId;
        LoadingDialog.show(CardUnbindActivity.this, 0, 0, false, 5000L, 0.3f);
        DataManager.from(MApp.get()).unbindDevice().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BindDeviceResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is registered with the base activity's disposables
                        // rather than being held here.
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BindDeviceResp bindDeviceResp) {
                        log("unbind resp: " + bindDeviceResp);
                        LoadingDialog.dismiss(CardUnbindActivity.this);
                        // A reply can arrive without an error yet still report failure; in that
                        // case the server's message is shown and nothing local is cleared.
                        if (bindDeviceResp.isValid()) {
                            DataManager.from(MApp.get()).setBindDevice(null);
                            MApp.getDeviceDelegate().disConnectDevice(null);
                            BluetoothDeviceUtil.removeBond(MApp.get(), Util.sn2Mac(deviceId));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showErrorDialog(getString(R.string.common_unbind_failed) + "\n" + bindDeviceResp.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loge("unbind err: ", e);
                        LoadingDialog.dismiss(CardUnbindActivity.this);
                        // Request failures go to the same dialog, using the base activity's
                        // getErrorMsg text for the throwable.
                        showErrorDialog(getString(R.string.common_unbind_failed) + "\n" + getErrorMsg(e));
                    }
                });
    }

    public final void showErrorDialog(String msg) {
        new SimpleMsgDialog(CardUnbindActivity.this).setMessage(msg)
                .setPositiveButton(R.string.common_confirm, (d, w) -> {
                    d.dismiss();
                }).show();
    }
}
