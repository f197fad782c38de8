/*
 * Drives a BLE card recorder from a debug screen. Each button builds a command with
 * CardRecorderCommand and writes it to the KB write characteristic. A device-state callback,
 * filtered to the address "kb", asks for both recording states on connect and finishes the screen
 * on disconnect or not-found. It also parses notifications: command replies update two status
 * labels. A successful 0x31 reply opens a stream to a cache file, and audio packets are checked
 * and appended to it on the RxJava single scheduler until a final packet closes it.
 * voiceOutputStream is the shared state: it is opened on the UI thread, and written and closed on
 * that scheduler.
 */
package link.zhidou.free.talk.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Single;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardRecorderCommand;
import link.zhidou.free.talk.ble.Cause;
import link.zhidou.free.talk.ble.DeviceManager;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.ActivityCardRecorderRecordManageBinding;
import link.zhidou.zdwidget.popup.SimpleEditDialog;

import io.reactivex.schedulers.Schedulers;

public class CardRecorderRecordManageActivity extends BaseActivity<ActivityCardRecorderRecordManageBinding> implements View.OnClickListener {

    @Override
    public String getLogTag() {
        return "CardRecorderRecordManageActivity";
    }

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, CardRecorderRecordManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);

        // Set before the callback is registered below, so no 0x31 reply can try to open the stream
        // while this file is still null.
        encodedFile = new File(getExternalCacheDir(), "encoded");
        mBinding.tvSimuFilePath.setText(String.format(Locale.getDefault(), "同生传译音频保存位置：\n未解码：%s", encodedFile.getPath()));

        mBinding.tvStartRecord.setOnClickListener(this);
        mBinding.tvStopRecord.setOnClickListener(this);
        mBinding.tvPauseRecord.setOnClickListener(this);
        mBinding.tvCutRecord.setOnClickListener(this);
        mBinding.tvStartSimuRecord.setOnClickListener(this);
        mBinding.tvStopSimuRecord.setOnClickListener(this);

        // Paired with the unregister in release; until then every device event reaches this
        // activity.
        MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.tvStartRecord) {
            new SimpleEditDialog(this)
                    .setMessage("输入文件名，不输入则为默认")
                    .setHintText("可不输入")
                    .setNegativeButton(R.string.common_cancel, (dialog, input) -> dialog.dismiss())
                    .setPositiveButton(R.string.common_confirm, (dialog, input) -> {
                        dialog.dismiss();
                        // An empty dialog input becomes null, which cmdStartRecord receives in
                        // place of a name. Otherwise the text is encoded with the platform default
                        // charset.
                        byte[] fileNameBs = TextUtils.isEmpty(input) ? null : input.getBytes();
                        byte[] cmd = CardRecorderCommand.cmdStartRecord(fileNameBs);
                        MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);
                    }).show();

        } else if (v == mBinding.tvStopRecord) {
            byte[] cmd = CardRecorderCommand.cmdStopRecord();
            MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);

        } else if (v == mBinding.tvPauseRecord) {
            byte[] cmd = CardRecorderCommand.cmdPauseRecord();
            MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);

        } else if (v == mBinding.tvCutRecord) {
            new SimpleEditDialog(this)
                    .setMessage("输入文件名，不输入则为默认")
                    .setHintText("可不输入")
                    .setNegativeButton(R.string.common_cancel, (dialog, input) -> dialog.dismiss())
                    .setPositiveButton(R.string.common_confirm, (dialog, input) -> {
                        dialog.dismiss();
                        // Same empty-to-null rule as the start-record dialog, applied to
                        // cmdCutRecord.
                        byte[] fileNameBs = TextUtils.isEmpty(input) ? null : input.getBytes();
                        byte[] cmd = CardRecorderCommand.cmdCutRecord(fileNameBs);
                        MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);
                    }).show();

        } else if (v == mBinding.tvStartSimuRecord) {
            byte[] cmd = CardRecorderCommand.cmdStartSimuRecord();
            MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);

        } else if (v == mBinding.tvStopSimuRecord) {
            byte[] cmd = CardRecorderCommand.cmdStopSimuRecord();
            MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);
        }
    }

    /**
     * Each handler first checks the address, so events from any device other than "kb" are
     * ignored.
     */
    public final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceConnected(String address, BluetoothDevice device) {
            if (!address.equals("kb")) {
                return;
            }
            log("onDeviceConnected");

            // Both status queries are sent on every connect, so the labels are refreshed from the
            // device. Their replies are parsed in onDeviceMessage.
            byte[] cmdGetRecordStatus = CardRecorderCommand.cmdGetRecordStatus();
            MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmdGetRecordStatus);

            byte[] cmdGetSimuRecordStatus = CardRecorderCommand.cmdGetSimuRecordStatus();
            MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmdGetSimuRecordStatus);
        }

        @Override
        public void onDeviceDisConnected(String address, BluetoothDevice device) {
            if (!address.equals("kb")) {
                return;
            }
            log("onDeviceDisConnected");

            finish();
        }

        @Override
        public void onDeviceNotFound(String address, Cause cause) {
            if (!address.equals("kb")) {
                return;
            }
            finish();

            log("onDeviceNotFound");
        }


        @Override
        public void onDeviceMessage(String address, final BluetoothDevice device, final UUID service, final UUID character, final byte[] value, byte[] extra) {
            // The body is moved to the UI thread because it touches the binding's views. Because
            // of this, value is read later, not at the moment the notification arrives.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Logged before any filtering, so packets from other services also appear in
                    // the log.
                    log("onDeviceMessage dataLen: " + (value == null ? 0 : value.length) + ", service: " + service + ", character: " + character);
                    if (!service.equals(DeviceManager.KB_UUID_SERVICE)) {
                        return;
                    }
                    if (value == null || value.length == 0) {
                        return;
                    }

                    // Audio packets need at least 7 bytes to read the header. Bytes 1-2 hold a
                    // little-endian sequence number, byte 4 a final flag, bytes 5-6 the payload
                    // length, byte 7 a checksum, and the payload starts at byte 8. The array is
                    // copied before it is handed to another thread.
                    if (character.equals(DeviceManager.KB_UUID_CHARACTERISTIC_VOICE_NOTIFY) && value.length >= 7) { //接受到音频
                        handleVoiceData(Arrays.copyOf(value, value.length));
                        return;
                    }

                    // In a reply, byte 3 is the command code and byte 5 the status. Every case
                    // below also requires 7 bytes before reading them.
                    if (character.equals(DeviceManager.KB_UUID_CHARACTERISTIC_NOTIFY) && value.length >= 6) { //命令应答
                        log("onDeviceDisConnected data cmd: " + String.format("%02x", value[3]));

                        // value[3] is a signed byte, so codes above 0x7F need the (byte) cast to
                        // match, for example 0x81 becomes -127.
                        switch (value[3]) {
                            case (byte) 0x81:
                            case 0x20:
                                if (value.length < 7) {
                                    return;
                                }
                                //01表示正在录音,02表示暂停录音,其他表示未录音
                                mBinding.tvRecordStatus.setText(value[5] == 1 ? "正在录音" : value[5] == 2 ? "暂停录音" : "未录音");
                                break;
                            case (byte) 0x82:
                            case 0x30:
                                if (value.length < 7) {
                                    return;
                                }
                                // A status other than 1 leaves the current label text unchanged
                                // rather than clearing it.
                                mBinding.tvRecordStatus.setText(value[5] == 1 ? "同生传译拾音" : mBinding.tvRecordStatus.getText());
                                break;
                            case 0x21:
                            case 0x22:
                            case 0x25:
                            case 0x28:
                            case 0x31:
                            case 0x32:
                                if (value.length < 7) {
                                    return;
                                }
                                // The code is printed as a signed decimal, so a 0x31 reply with
                                // status 0 shows "49 操作状态：0".
                                mBinding.tvOptStatus.setText(String.format(Locale.getDefault(), "%d 操作状态：%d", value[3], value[5]));
                                // The null check keeps a repeated success reply from reopening the
                                // file. A new FileOutputStream truncates it.
                                if (value[3] == 0x31 && value[5] == 0 && voiceOutputStream == null) { //操作成功时打开音频文件
                                    try {
                                        voiceOutputStream = new FileOutputStream(encodedFile);
                                    } catch (FileNotFoundException e) {
                                        // A failure to open the file is rethrown unchecked on the
                                        // UI thread.
                                        throw new RuntimeException(e);
                                    }
                                }
                                break;
                        }
                    }
                }
            });
        }
    };

    /**
     * Null means no capture is in progress. Audio packets that arrive while it is null are
     * dropped.
     */
    public FileOutputStream voiceOutputStream;
    public File encodedFile;

    private void handleVoiceData(byte[] values) {
        // Every packet is processed on the one shared single-scheduler thread, so writes happen in
        // arrival order and never overlap with the close in release.
        Single.create(emitter -> {
            // The mask is needed because the shift sign-extends. For bytes 0x34, 0x90: 0x90 << 8
            // is -28672, and & 0xFF00 gives 0x9000, so seq is 0x9034 (36916).
            int seq = (values[1] & 0xFF) + ((values[2] << 8) & 0xFF00);
            boolean isFinal = values[4] == 1;
            int dataLen = (values[5] & 0xFF) + ((values[6] << 8) & 0xFF00);
            log("handleVoiceData seq=" + seq + ", isFinal=" + isFinal + ", dataLen=" + dataLen);
            // The header is 8 bytes. For example, dataLen 100 gives expectLen 108, with the
            // payload at indexes 8 to 107.
            int expectLen = 8 + dataLen;
            // Short, empty or bad-checksum packets end with success, so they are dropped silently
            // except for the log line.
            if (values.length < expectLen) {
                emitter.onSuccess(true);
                log("handleVoiceData 数据长度不对");
                return;
            }

            if (dataLen == 0) {
                emitter.onSuccess(true);
                log("handleVoiceData 没得数据直接返回");
                return;
            }

            // The sum adds signed bytes, but the low 8 bits come out the same as an unsigned sum.
            // For payload 0xF0, 0x20: -16 + 32 = 16 and 240 + 32 = 272, and both give 0x10 to
            // compare with byte 7.
            int cc = 0;
            for (int i = 8; i < expectLen; i++) {
                cc += values[i];
            }
            byte expectValue = (byte) (cc & 0xFF);
            if (expectValue != values[7]) {
                emitter.onSuccess(true);
                log("handleVoiceData 数据校验和不对");
                return;
            }

            byte[] finalData = Arrays.copyOfRange(values, 8, expectLen);
            if (voiceOutputStream == null) {
                return;
            }
            // A write or close IOException propagates out of the lambda to the error consumer,
            // which logs it.
            voiceOutputStream.write(finalData);

            // The final packet closes and clears the stream. A later successful 0x31 reply then
            // opens the file again from empty.
            if (isFinal) {
                voiceOutputStream.close();
                voiceOutputStream = null;
            }

            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.single()).subscribe(ok -> { }, e -> log("handleVoiceData error: " + e));
    }

    @Override
    public void release() {
        super.release();
        // Unregistering first stops new messages from queuing more work before the close below.
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        // The close is scheduled on the same single thread as the writes, so it runs after any
        // handleVoiceData work already queued.
        Schedulers.single().scheduleDirect(() -> {
            if (voiceOutputStream != null) {
                try {
                    voiceOutputStream.close();
                } catch (IOException e) {
                    log("release close error: " + e);
                }
                voiceOutputStream = null;
            }
        });
    }
}
