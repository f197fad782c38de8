/*
 * Shows the connected card's status, held in CardManager's shared status, and lets the user change
 * mic gain and shutdown timeout. initView registers this screen as a listener, sends a get command
 * for each status field still at -1, and draws once. After that, every card notification and
 * connect event redraws through showStatus, and a disconnect or a missing device finishes the
 * screen. Each setting is sent as a set followed by a get, so the value shown is the one the card
 * replies with. A RESULT_OK from CardUnbindActivity closes this screen as well.
 */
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
import link.zhidou.free.talk.ble.CardRecorderCommand;
import link.zhidou.free.talk.databinding.ActivityCardConnectBinding;
import link.zhidou.zdwidget.popup.SimpleListDialog;

/**
 * The connected card: name, address, battery, versions and shutdown timeout, with its unbinding.
 * The screen closes when the card disconnects.
 */
public class CardConnectActivity extends BaseActivity<ActivityCardConnectBinding> implements CardManager.OnCardStatusChangedListener {

    /**
     * Matched in onActivityResult. Any other request code, or a result other than RESULT_OK,
     * leaves the screen open.
     */
    private static final int REQUEST_UNBIND = 1;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, CardConnectActivity.class);
        // Android refuses to start an activity from a non-activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.vUnbind.setOnClickListener(v -> CardUnbindActivity.startForResult(this, REQUEST_UNBIND));
        // The voice reply and the debug tools are set from the engineering screens.
        mBinding.swVoiceResp.setVisibility(View.GONE);
        mBinding.tvCardDebug.setVisibility(View.GONE);
        mBinding.tvMicGainUp.setOnClickListener(v -> changeMicGain(1));
        mBinding.tvMicGainDown.setOnClickListener(v -> changeMicGain(-1));
        mBinding.vShutdownTimeout.setOnClickListener(v -> chooseShutdownTimeout());
        // Without a card, the search list is where one is picked; the device service searches.
        if (CardManager.getInstance().getCardConnectedDevice() == null) {
            MApp.getDeviceDelegate().setEnabled(true);
            MApp.getDeviceDelegate().connectDevice(null, true);
            CardScanResultActivity.startSelf(this);
        }
        CardManager.getInstance().addListener(this);
        // The values the connect sequence does not ask for.
        CardManager.Status status = CardManager.getInstance().status;
        // -1 marks a field the card has not reported yet. Each missing field gets its own get
        // command, and the reply arrives through onCardNotify, which redraws.
        if (status.hardwareVersion == -1) {
            CardManager.getInstance().sendCmd(CardRecorderCommand.cmdGetDeviceInfo());
        }
        if (status.shutdownTimeout == -1) {
            CardManager.getInstance().sendCmd(CardRecorderCommand.cmdGetShutdownTimeout());
        }
        if (status.micGain == -1) {
            CardManager.getInstance().sendCmd(CardRecorderCommand.cmdGetMicGain());
        }
        showStatus();
    }

    /** A set is sent only when the gain is known; it is read back so the screen shows the card's value. */
    private void changeMicGain(int step) {
        int gain = CardManager.getInstance().status.micGain;
        // With a known gain of 5, pressing up sends a set of (byte) 6 and then a get. With the
        // gain unknown (-1), only the get is sent.
        if (gain >= 0) {
            CardManager.getInstance().sendCmd(CardRecorderCommand.cmdSetMicGain((byte) (gain + step)));
        }
        CardManager.getInstance().sendCmd(CardRecorderCommand.cmdGetMicGain());
    }

    private void chooseShutdownTimeout() {
        // The choices are in minutes. An entry is checked when its value equals the current
        // timeout, so a timeout not in this list leaves none checked. The boxed minute count is
        // the entry's feedback object and is read back on click.
        int[] minutes = {10, 30, 60, 180, 300, 600};
        SimpleListDialog.Entry[] entries = new SimpleListDialog.Entry[minutes.length];
        for (int i = 0; i < minutes.length; i++) {
            entries[i] = new SimpleListDialog.Entry(getString(R.string.common_format_minute, String.valueOf(minutes[i])), minutes[i],
                    minutes[i] == CardManager.getInstance().status.shutdownTimeout);
        }
        new SimpleListDialog(this).setMessage(entries)
                .setItemClickListener((dialog, position, e) -> {
                    CardManager.getInstance().sendCmd(CardRecorderCommand.cmdSetShutdownTimeout((Integer) e.feedbackObj));
                    CardManager.getInstance().sendCmd(CardRecorderCommand.cmdGetShutdownTimeout());
                    return false;
                })
                .show();
    }

    private void showStatus() {
        BluetoothDevice device = CardManager.getInstance().getCardConnectedDevice();
        if (device == null) {
            finish();
            return;
        }
        CardManager.Status status = CardManager.getInstance().status;
        String name;
        // Without the Bluetooth connect permission, getName throws SecurityException. The name
        // field is then cleared instead of the screen crashing.
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        mBinding.vBltName.mBinding.tvSubTitle.setText(name);
        mBinding.vBltAddress.mBinding.tvSubTitle.setText(device.getAddress());
        // Negative values show a dash; a battery of 80 shows "80%". The version line prints raw
        // values, so an unreported one appears as "-1".
        mBinding.vConnectStateBattery.mBinding.tvSubTitle.setText(status.battery < 0 ? "—" : status.battery + "%");
        mBinding.vDeviceVersion.mBinding.tvSubTitle.setText(status.hardwareVersion + " / " + status.softwareVersion);
        mBinding.vShutdownTimeout.mBinding.tvSubTitle.setText(status.shutdownTimeout < 0 ? "—" : getString(R.string.common_format_minute, String.valueOf(status.shutdownTimeout)));
        mBinding.tvMicGain.setText(getString(R.string.card_connect_mic_gain, status.micGain < 0 ? "—" : String.valueOf(status.micGain)));
        mBinding.tvState.setText(R.string.card_connected);
    }

    @Override
    public void onConnectStatusChanged(CardManager manager, boolean connected, BluetoothDevice device) {
        // Listener callbacks are not assumed to arrive on the main thread, so views are touched
        // only through runOnUiThread.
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
        // The listener is removed here, so CardManager keeps no reference to the destroyed screen
        // and sends it no more callbacks.
        CardManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
