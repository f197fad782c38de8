/*
 * Lists the Bluetooth cards found by the device delegate's search and connects the one the user
 * picks. initView registers this screen for device-state callbacks and then starts a search. Scan
 * results are added to the list on the UI thread without duplicates, and scan start, stop and
 * not-found show or hide the searching label. When a logged-in user picks a card, it is first
 * bound to the account at the backend and then connected. Any connection opens CardConnectActivity
 * and closes this screen.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import common.ToastUtils;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.BindDeviceResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.Cause;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.ActivityCardScanResultBinding;
import link.zhidou.free.talk.databinding.ActivityCardScanResultItemBinding;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.zdwidget.loading.LoadingDialog;

/**
 * Cards found by the scan; "connect" on a row connects it and opens the card page.
 */
public class CardScanResultActivity extends BaseActivity<ActivityCardScanResultBinding> implements OnDeviceStateCallback {

    /**
     * Changed and read only on the UI thread: additions come through runOnUiThread and the adapter
     * reads it there.
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<>();

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, CardScanResultActivity.class);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity has no task to start into, so NEW_TASK is
            // required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.setAdapter(mAdapter);
        MApp.getDeviceDelegate().registerDeviceStateCallback(this);
        // Searches once this list is registered (posted after it), so the paired card is listed.
        mBinding.rvContent.post(() -> MApp.getDeviceDelegate().connectDevice(null, true));
    }

    @Override
    public boolean onScanResult(BluetoothDevice device) {
        runOnUiThread(() -> {
            // BluetoothDevice.equals compares addresses, so a card reported several times is
            // listed once.
            if (!mDevices.contains(device)) {
                mDevices.add(device);
                mAdapter.notifyDataSetChanged();
            }
        });
        return false;
    }

    @Override
    public void onScanStart() {
        runOnUiThread(() -> mBinding.tvSearching.setVisibility(View.VISIBLE));
    }

    @Override
    public void onScanStop() {
        runOnUiThread(() -> mBinding.tvSearching.setVisibility(View.GONE));
    }

    @Override
    public void onDeviceConnected(String productCode, BluetoothDevice device) {
        runOnUiThread(() -> {
            // Any connected device leads to the card page, and this list closes.
            CardConnectActivity.startSelf(this);
            finish();
        });
    }

    @Override
    public void onDeviceDisConnected(String productCode, BluetoothDevice device) {
    }

    @Override
    public void onDeviceNotFound(String productCode, Cause cause) {
        // Only the label is hidden; cards already found stay listed and can still be picked.
        runOnUiThread(() -> mBinding.tvSearching.setVisibility(View.GONE));
    }

    /** A logged-in user's pick is bound to the account first, so that this card reconnects later. */
    private void connect(BluetoothDevice device, String name) {
        // Without a login nothing is bound; the card is connected directly.
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            MApp.getDeviceDelegate().connectDevice(device, false);
            return;
        }
        // The backend device id is derived from the card's MAC address by Util.mac2Sn.
        String deviceId = Util.mac2Sn(device.getAddress());
        LoadingDialog.show(this, 0, 0, false, 5000L, 0.3f);
        DataManager.from(MApp.get()).bindDevice(deviceId, name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BindDeviceResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered with the activity's disposables.
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BindDeviceResp resp) {
                        LoadingDialog.dismiss(CardScanResultActivity.this);
                        // Only a valid answer stores the bound id and connects; otherwise the
                        // server's message is shown and no connection starts.
                        if (resp.isValid()) {
                            DataManager.from(MApp.get()).setBindDevice(deviceId);
                            MApp.getDeviceDelegate().connectDevice(device, false);
                        } else {
                            ToastUtils.showText(MApp.get(), resp.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss(CardScanResultActivity.this);
                        // Network or parse errors also dismiss the dialog, so it never stays open
                        // after a failed bind.
                        ToastUtils.showText(MApp.get(), getErrorMsg(e));
                    }
                });
    }

    private final RecyclerView.Adapter<Holder> mAdapter = new RecyclerView.Adapter<Holder>() {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ActivityCardScanResultItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            BluetoothDevice device = mDevices.get(position);
            String name;
            try {
                // getName can throw SecurityException when the Bluetooth connect permission is
                // missing; the row then shows no name and a bind sends a null name.
                name = device.getName();
            } catch (SecurityException e) {
                name = null;
            }
            holder.binding.tvName.setText(name);
            holder.binding.tvMac.setText(device.getAddress());
            // An effectively final copy, because the lambda cannot capture name, which is assigned
            // in two branches.
            String cardName = name;
            holder.binding.tvConnect.setOnClickListener(v -> connect(device, cardName));
        }

        @Override
        public int getItemCount() {
            return mDevices.size();
        }
    };

    static class Holder extends RecyclerView.ViewHolder {
        final ActivityCardScanResultItemBinding binding;

        Holder(ActivityCardScanResultItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops scan and connection callbacks from reaching a destroyed screen.
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(this);
        super.onDestroy();
    }
}
