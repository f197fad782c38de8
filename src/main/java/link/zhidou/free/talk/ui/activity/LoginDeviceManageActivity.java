/*
 * Screen that lists the devices logged in to the account and lets the user log one out. initData
 * loads the list on an io thread, stores a copy in devices and refreshes DeviceAdapter on the main
 * thread. If loading fails, the user can retry, which calls initData again, or cancel, which
 * closes the screen. Each row's logout button asks for confirmation and then calls logoutDevice.
 * Logging out the current device clears the saved login, disconnects the device, logs out of calls
 * and closes the screen; logging out any other device removes its entry from the list.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.LoginDeviceResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.call.CallManager;
import link.zhidou.free.talk.databinding.ActivityLoginDeviceManageBinding;
import link.zhidou.free.talk.databinding.ActivityLoginDeviceManageItemBinding;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

public class LoginDeviceManageActivity extends BaseActivity<ActivityLoginDeviceManageBinding> {
    /**
     * Opens this screen with no extras.
     */
    public static void startSelf(Activity activity) {
        Intent intent = new Intent(activity, LoginDeviceManageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Null until the first successful load; getItemCount treats null as zero rows. Each load
     * replaces it with a fresh copy, and logging out another device shrinks it in place.
     */
    public List<LoginDeviceResp> devices;
    public DeviceAdapter adapter;
    @Override
    public void initView() {
        coloredStatus(-1, true);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.setAdapter(adapter = new DeviceAdapter());
    }

    @Override
    public void initData() {
        LoadingDialog.show(this, 0, 0, false, 5000L, 0.3F);
        Disposable disposable = DataManager.from(MApp.get())
                .loginDevices()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resps -> {
                    LoadingDialog.dismiss(this);
                    // The response is copied into a new ArrayList, so the removal in logoutDevice
                    // edits this screen's own list.
                    devices = new ArrayList<>(resps);
                    adapter.notifyDataSetChanged();
                }, e -> {
                    LoadingDialog.dismiss(this);
                    loge("get loginDevices error: ", e);
                    // The message is the generic retry text, a line break, then the specific text
                    // from getErrorMsg.
                    String msg = getResources().getString(R.string.common_fetch_data_error_retry_later) + "\n" + getErrorMsg(e);
                    new SimpleMsgDialog(this)
                            .setMessage(msg)
                            .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                                dialog.dismiss();
                                finish();
                            })
                            .setPositiveButton(R.string.common_retry, (dialog, which) -> {
                                dialog.dismiss();
                                // Retry reruns the whole load, including showing the loading
                                // dialog again.
                                initData();
                    }).show();
                });
        addDisposable(disposable);
    }

    public final void logoutDevice(LoginDeviceResp device) {
        log("logoutDevice " + device);
        LoadingDialog.show(this, 0, 0, false, 5000L, 0.3F);
        Disposable disposable = DataManager.from(MApp.get())
                .logoutDevices(device.id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    LoadingDialog.dismiss(this);
                    // Logging out the current device ends this session locally: the stored login
                    // response is cleared, the connected device is dropped and the call session is
                    // logged out before the screen closes.
                    if(device.isCurrent) {
                        DataManager.from(MApp.get()).updateLoginResp(null);
                        MApp.getDeviceDelegate().disConnectDevice(null);
                        CallManager.getInstance().logout("kb");
                        finish();
                    } else {
                        // Finds the entry with a matching id and removes it. The break right after
                        // devices.remove leaves the loop before iterator.next runs again; because
                        // the list was changed directly rather than through the iterator, that
                        // call would throw ConcurrentModificationException.
                        Iterator<LoginDeviceResp> iterator = devices.iterator();
                        for(;iterator.hasNext();) {
                            LoginDeviceResp curDevice = iterator.next();
                            if(curDevice.id == device.id) {
                                devices.remove(curDevice);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }, e -> {
                    // On failure the list is left unchanged and only a toast with the reason is
                    // shown.
                    loge("logoutDevice error : " + e);
                    LoadingDialog.dismiss(this);
                    String tip = getResources().getString(R.string.activity_login_device_logout_failed);
                    ToastUtils.show(MApp.get(), tip + "\n" + getErrorMsg(e));
                });
        addDisposable(disposable);
    }

    public class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates one row without attaching it to the parent; the holder then binds to that
            // same view.
            return new DeviceViewHolder(ActivityLoginDeviceManageItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot());
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            // devices is non-null here, because getItemCount returns 0 while it is null.
            holder.bindTo(devices.get(position));
        }

        @Override
        public int getItemCount() {
            return devices == null ? 0 : devices.size();
        }
    }

    /**
     * Row holder that is also the click listener for its own logout button, so a tap acts on
     * whichever device was last bound to it.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ActivityLoginDeviceManageItemBinding binding;
        public LoginDeviceResp device;
        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = ActivityLoginDeviceManageItemBinding.bind(itemView);
            binding.tvLogout.setOnClickListener(this);
        }

        public void bindTo(LoginDeviceResp device) {
            bindDevice(device);
        }

        public final void bindDevice(LoginDeviceResp device) {
            this.device = device;
            // Any platform other than "android" gets the iOS icon and label.
            binding.tvModel.setLeftImg(device.platform.equals("android") ? R.mipmap.activity_login_device_manage_android : R.mipmap.activity_login_device_manage_ios);
            binding.tvModel.setText(this.device.deviceType);
            binding.tvCurrentLogin.setVisibility(this.device.isCurrent ? View.VISIBLE : View.GONE);
            binding.tvLoginTime.setText(this.device.loginDate);
            binding.tvLoginDeviceType.setText(device.platform.equals("android") ? R.string.activity_login_device_android : R.string.activity_login_device_ios);
            binding.tvLoginPlace.setText(device.region);
        }

        @Override
        public void onClick(View v) {
            // In the confirmation dialog, only the confirm button goes on to logoutDevice; cancel
            // just dismisses the dialog.
            new SimpleMsgDialog(LoginDeviceManageActivity.this)
                    .setTitleRes(R.string.activity_login_device_logout_confirm)
                    .setMessage(R.string.activity_login_device_logout_confirm_desc)
                    .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                        dialog.dismiss();
                        getActivity().logoutDevice(device);
                    })
                    .show();
        }

        private LoginDeviceManageActivity getActivity() {
            return LoginDeviceManageActivity.this;
        }
    }
}
