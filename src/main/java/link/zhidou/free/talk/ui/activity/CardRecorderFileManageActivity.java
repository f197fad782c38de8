/*
 * Browses and edits the file tree on a BLE card recorder that reports under the flag "kb". On
 * connect it requests the file structure. Replies reach onDeviceMessage and run on the UI thread,
 * where 0x41 packets are gathered into pendingFiles and then swapped into files, which FileAdapter
 * shows. Long-pressing a row opens a menu; its delete, move, rename and create actions each send a
 * change command and then a fresh structure request. Reading a file runs in order: readFile sets
 * cacheFile, a 0x55 reply opens outputStream on it, and voice-notify packets are checked and
 * appended on a single background thread.
 */
package link.zhidou.free.talk.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Single;

import androidx.annotation.NonNull;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ble.CardRecorderCommand;
import link.zhidou.free.talk.ble.Cause;
import link.zhidou.free.talk.ble.DeviceManager;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.ActivityCardRecorderFileManageBinding;
import link.zhidou.free.talk.databinding.ActivityCardRecorderFileManageItemBinding;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleEditDialog;
import link.zhidou.zdwidget.popup.SimpleListDialog;

public class CardRecorderFileManageActivity extends BaseActivity<ActivityCardRecorderFileManageBinding> {
    /**
     * Set once in initView; the callback calls notifyDataSetChanged on it after a full listing
     * arrives.
     */
    public FileAdapter adapter;
    /**
     * Collects entries across 0x41 packets; it stays null between listings, so the next listing
     * starts from an empty list.
     */
    public List<FileEntry> pendingFiles;
    /**
     * The list FileAdapter reads; it is replaced whole rather than edited, so rows change only
     * when a final 0x41 packet arrives.
     */
    public List<FileEntry> files = new ArrayList<>();
    /**
     * Opened on the UI thread by a 0x55 reply and then written and closed on Schedulers.single();
     * null means no read is in progress and voice data is dropped.
     */
    public FileOutputStream outputStream;
    /**
     * Target of the next 0x55 reply; readFile must run first, because opening the stream depends
     * on it.
     */
    public File cacheFile;

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, CardRecorderFileManageActivity.class));
    }

    @Override
    public String getLogTag() {
        return "CardRecorderFileManageActivity";
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        mBinding.rvContent.setAdapter(adapter = new FileAdapter());
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));

        // Registered here and removed in release, so device events only reach this screen while it
        // is alive.
        MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
    }

    public final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceConnected(String flag, BluetoothDevice device) {
            // Other devices share the delegate, so only events tagged "kb" are handled.
            if (!flag.equals("kb")) {
                return;
            }
            log("onDeviceConnected");

            // Connecting starts the first listing; the reply comes back as 0x41 packets on the
            // notify characteristic.
            byte[] cmd = CardRecorderCommand.cmdGetFileStruct();
            MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);
            LoadingDialog.show(CardRecorderFileManageActivity.this, 0, "正在获取文件结构", false, 10000, 0.3f);
        }

        @Override
        public void onDeviceDisConnected(String flag, BluetoothDevice device) {
            if (!flag.equals("kb")) {
                return;
            }
            log("onDeviceDisConnected");
            // Without the device there is nothing to manage, so the screen closes.
            finish();
        }

        @Override
        public void onDeviceMessage(String flag, BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, byte[] valueRead, byte[] valueWrite) {
            // Delivery can arrive off the main thread, so all parsing moves to the UI thread,
            // where the adapter and dialogs may be touched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (serviceUUID.equals(DeviceManager.KB_UUID_SERVICE) && valueRead != null && valueRead.length != 0) {
                        if (characteristicUUID.equals(DeviceManager.KB_UUID_CHARACTERISTIC_VOICE_NOTIFY)) {
                            // Voice packets need at least 7 bytes, which covers the header that
                            // handleVoiceData reads. Shorter ones fall through and are then
                            // dropped by the notify check below.
                            if (valueRead.length >= 7) {
                                // A copy is handed to the background thread, so the worker does
                                // not read the caller's array.
                                handleVoiceData(Arrays.copyOf(valueRead, valueRead.length));
                                return;
                            }
                        }
                        if (!characteristicUUID.equals(DeviceManager.KB_UUID_CHARACTERISTIC_NOTIFY)) {
                            return;
                        }

                        if (valueRead.length >= 6) {
                            // byte 3 holds the command id
                            switch (valueRead[3]) {
                                case 0x41:
                                    // The parse below reads up to byte 10, so shorter packets are
                                    // ignored.
                                    if (valueRead.length < 11) {
                                        return;
                                    }
                                    // A zero at byte 8 marks the closing packet. That packet ends
                                    // the listing and adds no entry of its own.
                                    boolean isFinal = valueRead[8] == 0;
                                    // Signed byte, so counts above 127 would show as negative in
                                    // the loading text.
                                    int total = valueRead[9];

                                    LoadingDialog.show(CardRecorderFileManageActivity.this, 0, "正在获取文件结构 - " + total, false, 10000, 0.3f);

                                    // The name runs from byte 10 up to the last byte, which is
                                    // left out; in a 20-byte packet it is bytes 10 to 18.
                                    String name = new String(Arrays.copyOfRange(valueRead, 10, valueRead.length - 1));

                                    log(name);

                                    if (pendingFiles == null)
                                        pendingFiles = new ArrayList<>();
                                    if (!isFinal) {
                                        // Size is little-endian in bytes 6 and 7: bytes 0x10 and
                                        // 0x02 give 16 + 512 = 528. The entry type comes from byte
                                        // 5.
                                        pendingFiles.add(new FileEntry(valueRead[5], (valueRead[6] & 0xff) + ((valueRead[7] & 0xff) << 8), name));
                                    }
                                    if (isFinal) {
                                        log("isFinal");
                                        // Swapping in the gathered list and clearing pendingFiles
                                        // lets the next structure request start a fresh list.
                                        files = pendingFiles;
                                        pendingFiles = null;
                                        adapter.notifyDataSetChanged();

                                        LoadingDialog.dismiss(CardRecorderFileManageActivity.this);
                                    }
                                    break;
                                case 0x55:
                                    if (valueRead.length >= 7) {
                                        // A zero at byte 5 opens the cache stream for a read. If
                                        // the stream is already open, it is reused and not
                                        // reopened.
                                        if (valueRead[5] == 0) {
                                            if (outputStream == null) {
                                                try {
                                                    outputStream = new FileOutputStream(cacheFile);
                                                } catch (FileNotFoundException e) {
                                                    // A file that cannot be opened is turned into an
                                                    // unchecked exception, thrown on the UI thread.
                                                    throw new RuntimeException(e);
                                                }
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onDeviceNotFound(String flag, Cause cause) {
            if (!flag.equals("kb")) {
                return;
            }
            log("onDeviceNotFound");
            finish();
        }
    };

    public final void handleVoiceData(byte[] valueRead) {
        log("handleVoiceData");
        // packet: [1..2] seq, [4] final flag, [5..6] data length, [7] checksum, [8..] data
        Single.create(rxSingleEmitter -> {
            // The sequence number is little-endian in bytes 1 and 2: 0x34 and 0x12 give 0x1234 =
            // 4660. The masks stop sign extension of negative bytes.
            int seq = ((valueRead[2] << 8) & 0xff00) + (valueRead[1] & 0xff);
            boolean isFinal = valueRead[4] == 1;
            int dataLen = ((valueRead[6] << 8) & 0xff00) + (valueRead[5] & 0xff);
            // When the device wants acknowledgements, every exit below answers with a status for
            // this sequence number: 1 for a short packet, 0 for empty or accepted data, 2 for a
            // checksum mismatch.
            boolean fileCatNeedResp = CardManager.getInstance().status.fileNeedResp;

            CardRecorderFileManageActivity.this.log("handleVoiceData seq=" + seq
                    + ", isFinal=" + isFinal
                    + ", dataLen=" + dataLen);
            // The packet must hold 8 header bytes plus the data; a dataLen of 20 needs at least 28
            // bytes.
            if (valueRead.length < dataLen + 8) {
                if (fileCatNeedResp) {
                    byte[] reqCmd = CardRecorderCommand.cmdVoiceReceiveStatus(valueRead[1], valueRead[2], (byte) 1);
                    MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_VOICE_RESPONSE_WRITE, reqCmd);
                }
                rxSingleEmitter.onSuccess(true);
                CardRecorderFileManageActivity.this.log("handleVoiceData 数据长度不对");
                return;
            }

            // An empty packet is acknowledged as good but writes nothing. Even one flagged final
            // leaves the stream open.
            if (dataLen == 0) {
                if (fileCatNeedResp) {
                    byte[] reqCmd = CardRecorderCommand.cmdVoiceReceiveStatus(valueRead[1], valueRead[2], (byte) 0);
                    MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_VOICE_RESPONSE_WRITE, reqCmd);
                }
                rxSingleEmitter.onSuccess(true);
                CardRecorderFileManageActivity.this.log("handleVoiceData 没得数据直接返回");
                return;
            }

            int sum = 0;
            // Signed bytes are summed, and only the low 8 bits matter, so the result equals the
            // unsigned sum: 0x80 and 0x90 give -240, and -240 & 0xff is 0x10, the same as 272 &
            // 0xff.
            for (int i = 8; i < dataLen + 8; i++) {
                sum += valueRead[i];
            }
            int sumOr = sum & 0xff;

            // The low byte of the sum is compared with byte 7. On a mismatch the data is dropped
            // and status 2 is sent.
            if ((byte) sumOr != valueRead[7]) {
                if (fileCatNeedResp) {
                    byte[] reqCmd = CardRecorderCommand.cmdVoiceReceiveStatus(valueRead[1], valueRead[2], (byte) 2);
                    MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_VOICE_RESPONSE_WRITE, reqCmd);
                }
                rxSingleEmitter.onSuccess(true);
                CardRecorderFileManageActivity.this.log("handleVoiceData 数据校验和不对");
                return;
            }

            byte[] voiceData = Arrays.copyOfRange(valueRead, 8, dataLen + 8);
            // Good data is acknowledged before it is written, so the reply does not depend on
            // whether a stream is open.
            if (fileCatNeedResp) {
                byte[] reqCmd = CardRecorderCommand.cmdVoiceReceiveStatus(valueRead[1], valueRead[2], (byte) 0);
                MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_VOICE_RESPONSE_WRITE, reqCmd);
            }
            // With no open stream, valid data is dropped, and the Single is not signalled on this
            // path.
            if (outputStream == null) {
                return;
            }
            outputStream.write(voiceData);
            // The final packet closes the stream and clears the field. A later 0x55 reply can then
            // open a new stream on cacheFile, which replaces the file's contents.
            if (isFinal) {
                outputStream.close();
                outputStream = null;
            }

            rxSingleEmitter.onSuccess(true);
        }).subscribeOn(Schedulers.single()).subscribe();
    }

    public final void readFile(FileEntry item) {
        // Every read uses the same cache file name, so each read overwrites the previous one.
        cacheFile = new File(getExternalCacheDir(), "encoded");
        byte[] cmd = CardRecorderCommand.cmdReadRecordFile(item.name.getBytes());
        MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);
    }

    public final void deleteEntry(FileEntry item) {
        byte[] cmd;
        // Type 0x01 marks a directory, so the directory form of the command is chosen; any other
        // type is sent as a file delete.
        if (item.type == 0x01) {
            cmd = CardRecorderCommand.cmdDeleteDir(item.name.getBytes());
        } else {
            cmd = CardRecorderCommand.cmdDeleteFile(item.name.getBytes());
        }
        MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);

        // The structure request goes out right after the change command, so the list refreshes
        // from the device rather than being edited locally.
        cmd = CardRecorderCommand.cmdGetFileStruct();
        MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);
        LoadingDialog.show(CardRecorderFileManageActivity.this, 0, "正在获取文件结构", false, 10000, 0.3f);
    }

    public final void showMoveDialog(FileEntry item) {
        new SimpleEditDialog(this)
                .setMessage("输入新路径")
                .setContentText(item.name)
                .setNegativeButton(R.string.common_cancel, (dialog, contentText) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, contentText) -> {
                    dialog.dismiss();
                    // Cancelling with an empty field sends nothing. The dialog is still dismissed
                    // first.
                    if (TextUtils.isEmpty(contentText)) {
                        return;
                    }
                    // Sends the old name and the typed text as the new path. The dialog is
                    // prefilled with the old name, so unedited input moves the entry onto its own
                    // path.
                    byte[] cmd = CardRecorderCommand.cmdMoveFile(item.name.getBytes(), contentText.getBytes());
                    MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);

                    cmd = CardRecorderCommand.cmdGetFileStruct();
                    MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);
                    LoadingDialog.show(CardRecorderFileManageActivity.this, 0, "正在获取文件结构", false, 10000, 0.3f);
                }).show();
    }

    public final void showRenameDialog(FileEntry item) {
        new SimpleEditDialog(this)
                .setMessage("输入新路径")
                .setContentText(item.name)
                .setNegativeButton(R.string.common_cancel, (dialog, contentText) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, contentText) -> {
                    dialog.dismiss();
                    if (TextUtils.isEmpty(contentText)) {
                        return;
                    }
                    byte[] cmd;
                    // The same dialog renames both kinds of entry; type 0x01 picks the directory
                    // command, and any other type picks the file command.
                    if (item.type == 0x01) {
                        cmd = CardRecorderCommand.cmdChangeDirName(item.name.getBytes(), contentText.getBytes());
                    } else {
                        cmd = CardRecorderCommand.cmdChangeFileName(item.name.getBytes(), contentText.getBytes());
                    }
                    MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);

                    cmd = CardRecorderCommand.cmdGetFileStruct();
                    MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);
                    LoadingDialog.show(CardRecorderFileManageActivity.this, 0, "正在获取文件结构", false, 10000, 0.3f);
                }).show();
    }

    public final void showCreateDirDialog(FileEntry item) {
        new SimpleEditDialog(this)
                .setMessage("输入文件夹路径")
                .setContentText(item.name)
                .setNegativeButton(R.string.common_cancel, (dialog, contentText) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, contentText) -> {
                    dialog.dismiss();
                    if (TextUtils.isEmpty(contentText)) {
                        return;
                    }
                    // Only the typed text is sent, as the full path of the new directory. The
                    // pressed entry only supplies the prefilled text.
                    byte[] cmd = CardRecorderCommand.cmdCreateDir(contentText.getBytes());
                    MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);

                    cmd = CardRecorderCommand.cmdGetFileStruct();
                    MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, cmd);
                    LoadingDialog.show(CardRecorderFileManageActivity.this, 0, "正在获取文件结构", false, 10000, 0.3f);
                }).show();
    }

    @Override
    public void release() {
        super.release();
        // Unregistering first stops new 0x55 or voice packets from opening or feeding the stream
        // during teardown.
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        // Runs on the same scheduler as the voice writes, so it follows any pending packet.
        Schedulers.single().scheduleDirect(() -> {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
                outputStream = null;
                // The cache file is deleted only when a read was still unfinished. A completed
                // read already cleared outputStream, so its file is kept.
                cacheFile.delete();
            }
        });
    }

    /**
     * One row of the device listing: type 1 is a directory and 2 a file, as the adapter and menus
     * treat them. Size is the 16-bit value from the 0x41 packet, and name is the path used in
     * every command.
     */
    public static class FileEntry {
        public int type;
        public int size;
        public String name;

        public FileEntry(int type, int size, String name) {
            this.type = type;
            this.size = size;
            this.name = name;
        }
    }

    public class FileAdapter extends RecyclerView.Adapter<FileViewHolder> {
        @NonNull
        @Override
        public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_recorder_file_manage_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            // Reads the files field on every call, so a swapped list shows once
            // notifyDataSetChanged runs.
            return files.size();
        }
    }

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public final ActivityCardRecorderFileManageItemBinding binding;
        /**
         * Kept from the last bindData call, so the long-click menu acts on the row currently shown
         * in this recycled holder.
         */
        public FileEntry item;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = ActivityCardRecorderFileManageItemBinding.bind(itemView);
            binding.getRoot().setOnLongClickListener(this);
        }

        private void bindData(int position) {
            item = files.get(position);
            // Type 1 gets the directory icon, and every other type gets the blank file icon.
            binding.getRoot().setLeftImg(item.type == 1 ? R.mipmap.zdwidget_file_directory_empty : R.mipmap.zdwidget_file_blank);
            // Each row shows the size, then the name; an entry of size 528 named rec1 reads "528:
            // rec1".
            binding.getRoot().setText(String.format(Locale.getDefault(), "%d: %s", item.size, item.name));
        }

        @Override
        public boolean onLongClick(View v) {
            // Files get delete, move, rename and read; directories get delete, create and rename.
            // Other types open no menu.
            if (item.type == 0x02) {
                new SimpleListDialog(CardRecorderFileManageActivity.this)
                        .setMessage(new SimpleListDialog.Entry("删除文件", "remove"),
                                new SimpleListDialog.Entry("移动文件", "move"),
                                new SimpleListDialog.Entry("更改文件名", "rename"),
                                new SimpleListDialog.Entry("读取文件", "read"))
                        .setItemClickListener((dialog, position, entry) -> {
                            if ("remove".equals(entry.feedbackObj)) {
                                deleteEntry(item);
                            } else if ("move".equals(entry.feedbackObj)) {
                                showMoveDialog(item);
                            } else if ("rename".equals(entry.feedbackObj)) {
                                showRenameDialog(item);
                            } else if ("read".equals(entry.feedbackObj)) {
                                readFile(item);
                            }
                            // Returning false from the item listener leaves the dialog's own
                            // handling of the click unchanged.
                            return false;
                        }).show();
            } else if (item.type == 0x01) {
                new SimpleListDialog(CardRecorderFileManageActivity.this)
                        .setMessage(new SimpleListDialog.Entry("删除文件夹", "remove"),
                                new SimpleListDialog.Entry("创建文件夹", "create"),
                                new SimpleListDialog.Entry("更改文件夹名", "rename"))
                        .setItemClickListener((dialog, position, entry) -> {
                            if ("remove".equals(entry.feedbackObj)) {
                                deleteEntry(item);
                            } else if ("create".equals(entry.feedbackObj)) {
                                showCreateDirDialog(item);
                            } else if ("rename".equals(entry.feedbackObj)) {
                                showRenameDialog(item);
                            }
                            return false;
                        }).show();
            }
            // The long press is always consumed, even when no menu opened, so it does not also
            // count as a plain click.
            return true;
        }
    }
}
