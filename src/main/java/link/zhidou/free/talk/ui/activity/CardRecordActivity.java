/*
 * Drives a new recording on the connected card. initView registers with CardManager, binds the
 * buttons to start, pause, cut and stop commands, and shows the current state. Every card
 * notification then re-reads CardManager's record status, a disconnect closes the screen, and
 * onDestroy unregisters.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.databinding.ActivityCardRecordBinding;

/**
 * A new recording on the card: start, pause, cut (restart a new file) and stop; the card reports
 * its record state, which drives the buttons. The screen closes when the card disconnects.
 */
public class CardRecordActivity extends BaseActivity<ActivityCardRecordBinding> implements CardManager.OnCardStatusChangedListener {

    public static void startSelf(Activity activity) {
        activity.startActivity(new Intent(activity, CardRecordActivity.class));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        CardManager.getInstance().addListener(this);
        mBinding.ivStartOrPause.setOnClickListener(v -> {
            // The button is selected only while recording, so a click pauses a running record and
            // starts one otherwise.
            if (v.isSelected()) {
                CardManager.getInstance().pauseRecord();
            } else {
                CardManager.getInstance().startRecord();
            }
        });
        mBinding.ivRestart.setOnClickListener(v -> CardManager.getInstance().cutRecord());
        mBinding.tvRecordSave.setOnClickListener(v -> {
            CardManager.getInstance().stopRecord();
            // The screen closes right after the stop command and does not wait for the card to
            // confirm.
            finish();
        });
        showRecordStatus();
    }

    private void showRecordStatus() {
        // record status of the card: 1 recording, 2 paused, other idle
        int state = CardManager.getInstance().status.recordStatus;
        mBinding.ivStartOrPause.setSelected(state == 1);
        if (state == 1) {
            mBinding.tvDuration.start();
        } else {
            mBinding.tvDuration.pause();
        }
    }

    @Override
    public void onConnectStatusChanged(CardManager manager, boolean connected, BluetoothDevice device) {
        if (!connected) {
            // Callbacks may come off the main thread, so finish is posted to it.
            runOnUiThread(this::finish);
        }
    }

    @Override
    public void onCardNotify(BluetoothDevice device, CardManager manager, byte[] packet, byte[] payload) {
        // Every notification triggers a refresh, whatever its payload.
        runOnUiThread(this::showRecordStatus);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops card callbacks from reaching a destroyed screen.
        CardManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
