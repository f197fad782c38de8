/*
 * Shows and edits the settings of a Bluetooth card recorder through the CardManager singleton and
 * its shared Status object, where -1 marks a field whose value is not yet known. The activity is a
 * CardManager listener only between onStart and onStop. On connect it asks for every field still
 * at -1 and renders what is cached; later notifications starting with 0xEC re-render the status.
 * Clicks send a set command followed by the matching get command instead of touching the views, so
 * the screen changes only through updateStatus.
 */
package link.zhidou.free.talk.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ble.CardRecorderCommand;
import link.zhidou.free.talk.databinding.ActivityCardRecorderSettingsBinding;
import link.zhidou.zdlibrary.string.StringUtil;
import link.zhidou.zdwidget.popup.SimpleListDialog;

public class CardRecorderSettingsActivity extends BaseActivity<ActivityCardRecorderSettingsBinding> implements View.OnClickListener, CardManager.OnCardStatusChangedListener {

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, CardRecorderSettingsActivity.class));
    }

    /**
     * Copies each known field into its widget and skips fields at -1, so earlier text stays.
     * Storage counts are multiplied by 8192, e.g. freeSpace 1000 gives 8,192,000 bytes. If
     * totalSpace is unknown while in mode 2, each call sends another storage request until it is
     * known.
     */
    public final void updateStatus(CardManager.Status status) {
        if (status.hardwareVersion != -1)
            mBinding.tvDeviceInfo.setText(String.format("版本：%d.%d", status.hardwareVersion, status.softwareVersion));
        if (status.battery != -1)
            mBinding.vConnectStateBattery.setBatteryLevel(status.battery);
        if (status.batteryStatus != -1)
            mBinding.vConnectStateBattery.setBatteryStatus(status.batteryStatus == 1 ? 2 : status.batteryStatus == 2 ? 5 : 4);
        if (status.micGain != -1)
            mBinding.tvMicGain.setText(String.valueOf(status.micGain));
        // storage sizes are reported in units of 8192 bytes
        if (status.totalSpace != -1)
            mBinding.tvConnectStateStorage.setText(StringUtil.getStorageSize(status.freeSpace * 8192L) + "\\" + StringUtil.getStorageSize(status.totalSpace * 8192L));
        else if (status.mode == 2)
            CardManager.getInstance().sendCmd(CardRecorderCommand.cmdGetStorageInfo());
        if (status.shutdownTimeout != -1)
            mBinding.vShutdownTimeout.mBinding.tvTitle.setText("闲时自动关机：" + status.shutdownTimeout + " 分钟");
        // The level shown is the constant 6, not read from status, matching the 6 used by the
        // speex buttons and the test screen.
        mBinding.tvSpeexLevel.setText(String.valueOf(6));

        // Only mode 1 shows the record-status row and only mode 2 shows the file row, so any other
        // mode hides both.
        mBinding.vRecordStatus.setVisibility(status.mode == 1 ? View.VISIBLE : View.GONE);
        mBinding.vCheckFiles.setVisibility(status.mode == 2 ? View.VISIBLE : View.GONE);

        // An unlisted mode shows its raw number, e.g. "-1" before the mode reply arrives.
        if (status.mode == 1)
            mBinding.vDeviceMode.mBinding.tvTitle.setText("当前模式：拾音模式");
        else if (status.mode == 2)
            mBinding.vDeviceMode.mBinding.tvTitle.setText("当前模式：读卡模式");
        else if (status.mode == 3)
            mBinding.vDeviceMode.mBinding.tvTitle.setText("当前模式：电脑读卡模式");
        else mBinding.vDeviceMode.mBinding.tvTitle.setText("当前模式：" + status.mode);
        if (status.recordStatus != -1)
            mBinding.vRecordStatus.mBinding.tvSubTitle.setText(status.recordStatus == 1 ? "正在录音" : status.recordStatus == 2 ? "暂停录音" : "未录音");
        // Must run after the record-status line: a value of 1 replaces that subtitle, and any
        // other known value writes back the text just set.
        if (status.simuRecordStatus != -1)
            mBinding.vRecordStatus.mBinding.tvSubTitle.setText(status.simuRecordStatus == 1 ? "同生传译拾音" : mBinding.vRecordStatus.mBinding.tvSubTitle.getText());
    }

    @Override
    public String getLogTag() {
        return "CardRecorderSettingsActivity";
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        mBinding.tvConnect.setOnClickListener(v -> connect());


        // These views share onClick, which tells them apart by object identity.
        mBinding.tvConnectStateStorage.setOnClickListener(this);
        mBinding.tvMicGainUp.setOnClickListener(this);
        mBinding.tvMicGainDown.setOnClickListener(this);
        mBinding.tvSpeexLevelUp.setOnClickListener(this);
        mBinding.tvSpeexLevelDown.setOnClickListener(this);
        mBinding.vDeviceMode.mBinding.tvSubTitle.setOnClickListener(this);
        mBinding.vRecordStatus.mBinding.tvTitle.setOnClickListener(this);
        mBinding.vCheckFiles.mBinding.tvTitle.setOnClickListener(this);
        mBinding.vShutdownTimeout.mBinding.tvSubTitle.setOnClickListener(this);
        mBinding.tvShutdown.setOnClickListener(this);
        mBinding.tvTestSpeex.setOnClickListener(this);
    }

    @Override
    public void onCardNotify(BluetoothDevice device, CardManager cardManager, byte[] data, byte[] dataFiltered) {
        // Only packets whose first byte is 0xEC refresh the screen. The update is posted with
        // runOnUiThread so the views are changed on the UI thread.
        if (data[0] == (byte) 0xEC) {
            runOnUiThread(() -> updateStatus(cardManager.status));
        }
    }

    @Override
    public void onClick(View v) {
        // The status is read once from the singleton before branching.
        CardManager.Status status = CardManager.getInstance().status;
        // The codec test opens even when no device is connected. Every later branch needs a
        // connection.
        if (v == mBinding.tvTestSpeex) {
            CardSpeexCodecTest2Activity.startSelf(this, 6);
        }
        if (!MApp.getDeviceDelegate().isDeviceConnected())
            return;
        if (v == mBinding.tvConnectStateStorage) {
            CardManager.getInstance().sendCmd(CardRecorderCommand.cmdGetStorageInfo());
        } else if (v == mBinding.tvMicGainUp || v == mBinding.tvMicGainDown) {
            // A new gain is sent only when the current one is known, e.g. gain 5 with Up sends 6.
            // The get command is sent either way, so an unknown gain is still fetched.
            if (status.micGain >= 0)
                CardManager.getInstance().sendCmd(CardRecorderCommand.cmdSetMicGain((byte) (status.micGain + (v == mBinding.tvMicGainUp ? 1 : -1))));
            CardManager.getInstance().sendCmd(CardRecorderCommand.cmdGetMicGain());
        } else if (v == mBinding.tvSpeexLevelUp || v == mBinding.tvSpeexLevelDown) {
            // The target is computed from the fixed 6, so Up always sends 7 and Down always sends
            // 5, whatever the device holds.
            CardManager.getInstance().sendCmd(CardRecorderCommand.cmdSetSpeexLevel((byte) (6 + (v == mBinding.tvSpeexLevelUp ? 1 : -1))));
            CardManager.getInstance().sendCmd(CardRecorderCommand.cmdGetSpeexLevel());
        } else if (v == mBinding.vDeviceMode.mBinding.tvSubTitle) {
            // the computer card-reader mode (3) is not switched from here
            if (status.mode == -1) {
                CardManager.getInstance().sendCmd(CardRecorderCommand.cmdGetDeviceMode());
            } else if (status.mode != 3) {
                CardManager.getInstance().sendCmd(CardRecorderCommand.cmdSetDeviceMode((byte) (status.mode == 1 ? 2 : 1)));
                CardManager.getInstance().sendCmd(CardRecorderCommand.cmdGetDeviceMode());
            }
        } else if (v == mBinding.vShutdownTimeout.mBinding.tvSubTitle) {
            // Each entry carries its minutes in feedbackObj, so picking "3小时" sends 180, then asks
            // the device for the timeout it now holds.
            new SimpleListDialog(CardRecorderSettingsActivity.this)
                    .setMessage(
                            new SimpleListDialog.Entry("10分钟", 10),
                            new SimpleListDialog.Entry("30分钟", 30),
                            new SimpleListDialog.Entry("1小时", 60),
                            new SimpleListDialog.Entry("3小时", 180),
                            new SimpleListDialog.Entry("5小时", 300),
                            new SimpleListDialog.Entry("10小时", 600)
                    )
                    .setItemClickListener((dialog, position, e) -> {
                        CardManager.getInstance().sendCmd(CardRecorderCommand.cmdSetShutdownTimeout((Integer) e.feedbackObj));
                        CardManager.getInstance().sendCmd(CardRecorderCommand.cmdGetShutdownTimeout());
                        return false;
                    })
                    .show();
        } else if (v == mBinding.tvShutdown) {
            // No query follows the shutdown command.
            CardManager.getInstance().sendCmd(CardRecorderCommand.cmdShutdown());
        } else if (v == mBinding.vRecordStatus.mBinding.tvTitle) {
            CardRecorderRecordManageActivity.startSelf(this);
        } else if (v == mBinding.vCheckFiles.mBinding.tvTitle) {
            CardRecorderFileManageActivity.startSelf(this);
        }
    }

    @Override
    public void onConnectStatusChanged(CardManager cardManager, boolean isConnected, BluetoothDevice bluetoothDevice) {
        // Only fields still at -1 are requested, so values already cached are not asked for again.
        // updateStatus then shows whatever is cached now.
        if (isConnected) {
            if (cardManager.status.hardwareVersion == -1)
                cardManager.sendCmd(CardRecorderCommand.cmdGetDeviceInfo());
            if (cardManager.status.mode == -1)
                cardManager.sendCmd(CardRecorderCommand.cmdGetDeviceMode());
            if (cardManager.status.shutdownTimeout == -1)
                cardManager.sendCmd(CardRecorderCommand.cmdGetShutdownTimeout());
            if (cardManager.status.totalSpace == -1)
                cardManager.sendCmd(CardRecorderCommand.cmdGetStorageInfo());
            if (cardManager.status.micGain == -1)
                cardManager.sendCmd(CardRecorderCommand.cmdGetMicGain());
            if (cardManager.status.battery == -1)
                cardManager.sendCmd(CardRecorderCommand.cmdGetBatteryLevel());
            if (cardManager.status.batteryStatus == -1)
                cardManager.sendCmd(CardRecorderCommand.cmdGetBatteryStatus());
            if (cardManager.status.recordStatus == -1)
                cardManager.sendCmd(CardRecorderCommand.cmdGetRecordStatus());
            if (cardManager.status.simuRecordStatus == -1)
                cardManager.sendCmd(CardRecorderCommand.cmdGetSimuRecordStatus());
            updateStatus(cardManager.status);
        }
        // The connect-state panel is visible only while disconnected.
        mBinding.clytConnectState.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and removal in onStop keep the pair balanced, so no callbacks reach
        // the activity while it is stopped.
        CardManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CardManager.getInstance().removeListener(this);
    }
}
