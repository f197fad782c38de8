package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.databinding.ActivityCardConnectBinding;

/**
 * The connected card: name, address, battery, versions and shutdown timeout, with its unbinding.
 * The screen closes when the card disconnects.
 */
public class CardConnectActivity extends BaseActivity<ActivityCardConnectBinding> implements CardManager.OnCardStatusChangedListener {

    private static final int REQUEST_UNBIND = 1;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, CardConnectActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.vUnbind.setOnClickListener(v -> CardUnbindActivity.startForResult(this, REQUEST_UNBIND));
        // Microphone gain and the voice reply are set from the engineering screens.
        mBinding.llytMicGain.setVisibility(View.GONE);
        mBinding.swVoiceResp.setVisibility(View.GONE);
        mBinding.tvCardDebug.setVisibility(View.GONE);
        CardManager.getInstance().addListener(this);
        showStatus();
    }

    private void showStatus() {
        BluetoothDevice device = CardManager.getInstance().getCardConnectedDevice();
        if (device == null) {
            finish();
            return;
        }
        CardManager.Status status = CardManager.getInstance().status;
        String name;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        mBinding.vBltName.mBinding.tvSubTitle.setText(name);
        mBinding.vBltAddress.mBinding.tvSubTitle.setText(device.getAddress());
        mBinding.vConnectStateBattery.mBinding.tvSubTitle.setText(status.battery < 0 ? "—" : status.battery + "%");
        mBinding.vDeviceVersion.mBinding.tvSubTitle.setText(status.hardwareVersion + " / " + status.softwareVersion);
        mBinding.vShutdownTimeout.mBinding.tvSubTitle.setText(status.shutdownTimeout < 0 ? "—" : String.valueOf(status.shutdownTimeout));
        mBinding.tvState.setText(R.string.card_connected);
    }

    @Override
    public void onConnectStatusChanged(CardManager manager, boolean connected, BluetoothDevice device) {
        runOnUiThread(() -> {
            if (connected) {
                showStatus();
            } else {
                finish();
            }
        });
    }

    @Override
    public void onCardNotify(BluetoothDevice device, CardManager manager, byte[] packet, byte[] payload) {
        runOnUiThread(this::showStatus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNBIND && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        CardManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
