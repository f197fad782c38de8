/*
 * Singleton that tracks the Bluetooth recording card known to the device delegate as "kb". It
 * turns the delegate's callbacks into listener events, parses command responses into a shared
 * Status object, and routes voice packets to either a file writer (a recording file transfer) or a
 * simulated-recording decoder. Outgoing commands are queued in Status's CardCommandQueue and sent
 * by msgSendRunnable on the main-thread Handler; each response is handed back to the queue and the
 * queue is drained again. A file list arrives as a series of 0x41 packets that are gathered in
 * fileTmpCache and replace status.files on the final packet, and each list change bumps
 * fileListVersion. On disconnect the writer and decoder are stopped and Status is replaced with a
 * fresh instance, so cached state and pending commands start over.
 */
package link.zhidou.free.talk.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.CardFileInfo;
import link.zhidou.free.talk.utils.SttConvertManager;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.zdlibrary.bean.KeyValue;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.string.StringUtil;

/**
 * Registers itself with the device delegate in its constructor, so a single instance receives
 * every device callback; only events for the "kb" flag change card state.
 */
public class CardManager implements OnDeviceStateCallback, IDefaultLogTool {


    /**
     * Per-connection card state. Numeric fields hold -1 until a matching response packet sets
     * them, and performDeviceDisconnect swaps in a new instance, so every field returns to these
     * defaults after a disconnect.
     */
    public static class Status {
        public boolean crossAppOpen = false;

        public int hardwareVersion = -1;
        public int softwareVersion = -1;
        public int micGain = -1;
        public int mode = -1;
        public int battery = -1;
        public int batteryStatus = -1;
        public int shutdownTimeout = -1;
        /**
         * 录音状态, 1录音中，2暂停, 0停止
         */
        public int recordStatus = -1;
        /**
         * 模拟录音状态, 1录音中, 0停止
         */
        public int simuRecordStatus = -1;

        public long totalSpace = -1L;
        public long freeSpace = -1L;

        /**
         * Null until the first complete file list arrives; replaced as a whole by the final 0x41
         * packet, with entries sorted by descending fileId.
         */
        public List<CardFileInfo> files;
        /**
         * 是否需要回复语音包
         */
        public boolean fileNeedResp = true;

        /**
         * Non-null only while a file transfer runs; set by a 0x55 start response and cleared by
         * quiteFileWriter, cancelReadWaitingItems or the writer's onWriteFinished callback.
         */
        public CardFileWriter cardFileWriter;
        public CardSimuDecoder cardSimuDecoder;
        /**
         * Passed to both the CardFileWriter and the CardSimuDecoder constructors.
         */
        public final int speexLevel = 6;
        /**
         * -1 means no list has been requested yet; it is incremented whenever a list is requested
         * or an entry changes, so a changed value signals that the list or its download states
         * changed.
         */
        public int fileListVersion = -1;

        /**
         * Each Status owns its own queue, so replacing Status on disconnect also drops every
         * queued command.
         */
        public Status() {
            cardCommandQueue = new CardCommandQueue();
        }

        public CardCommandQueue cardCommandQueue;
        /**
         * Read by heartBeatShutdownRunnable to decide whether it schedules itself again.
         */
        public boolean enableHeartBeatShutdown;
        /**
         * Set when the card reports a list change during a transfer; onWriteFinished then calls
         * refreshFileStructure, which clears it.
         */
        public boolean needRefreshFileStructure = false;
    }

    /**
     * Not final: performDeviceDisconnect reassigns it, so a caller holding an old Status reference
     * keeps seeing the stale state.
     */
    public Status status = new Status();
    // 用于 Handler.post
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * addListener rejects duplicates, and every notification loop skips null entries.
     */
    private final List<OnCardStatusChangedListener> mListeners = new ArrayList<>();

    private static CardManager mInstance;

    private CardManager() {
        MApp.getDeviceDelegate().registerDeviceStateCallback(this);
    }

    /**
     * Lazy creation with no locking; the first call also registers the instance with the device
     * delegate through the constructor.
     */
    public static CardManager getInstance() {
        if (mInstance == null) {
            mInstance = new CardManager();
        }
        return mInstance;
    }

    @Override
    public void onDeviceConnected(String deviceFlag, BluetoothDevice device) {
        if (!deviceFlag.equals("kb")) {
            return;
        }
        for (OnCardStatusChangedListener listener : mListeners) {
            if (listener != null)
                listener.onConnectStatusChanged(this, isCardConnected(), MApp.getDeviceDelegate().getConnectedDeviceByType("kb"));
        }
        if (isCardConnected()) {
            mHandler.post(heartBeatAliveRunnable);
        } else {
            mHandler.removeCallbacks(heartBeatAliveRunnable);
        }
    }

    @Override
    public void onDeviceDisConnected(String deviceFlag, BluetoothDevice device) {
        if (deviceFlag.equals("kb")) {
            performDeviceDisconnect();
            for (OnCardStatusChangedListener listener : mListeners) {
                if (listener != null)
                    listener.onConnectStatusChanged(this, isCardConnected(), MApp.getDeviceDelegate().getConnectedDeviceByType("kb"));
            }
        }

    }

    /**
     * Stops the writer without marking an error and stops the decoder before swapping Status, so
     * neither keeps consuming data into the old state. The alive heartbeat is not cancelled here;
     * it stops itself because it reschedules only while isCardConnected() is true.
     */
    private void performDeviceDisconnect() {
        quiteFileWriter(false, false);
        if (status.cardSimuDecoder != null) {
            status.cardSimuDecoder.stopDecode();
            status.cardSimuDecoder = null;
        }
        status = new Status();
    }

    @Override
    public void onDeviceNotFound(String deviceFlag, Cause cause) {
        // Handled like a disconnect, but for the device-not-found event.
        if (deviceFlag.equals("kb")) {
            performDeviceDisconnect();
            for (OnCardStatusChangedListener listener : mListeners) {
                if (listener != null)
                    listener.onConnectStatusChanged(this, isCardConnected(), MApp.getDeviceDelegate().getConnectedDeviceByType("kb"));
            }
        }
    }

    @Override
    public boolean onScanResult(BluetoothDevice device) {
        for (OnCardStatusChangedListener listener : mListeners) {
            if (listener != null)
                listener.onScanResult(device);
        }
        String localDeviceSn = Util.mac2Sn(device.getAddress());
        LoginConfig loginConfig = DataManager.from(MApp.get()).loginCache();
        return loginConfig != null && localDeviceSn.equals(loginConfig.userRespVO.deviceId);
    }

    @Override
    public void onScanStart() {
        for (OnCardStatusChangedListener listener : mListeners) {
            if (listener != null)
                listener.onScanStart();
        }
    }

    @Override
    public void onScanStop() {
        for (OnCardStatusChangedListener listener : mListeners) {
            if (listener != null)
                listener.onScanStop();
        }
    }

    @Override
    public void onConnectDevice(BluetoothDevice device) {
        for (OnCardStatusChangedListener listener : mListeners) {
            if (listener != null)
                listener.onConnectDevice(device);
        }
    }

    @Override
    public void onConnectTimeout(BluetoothDevice device) {
        for (OnCardStatusChangedListener listener : mListeners) {
            if (listener != null)
                listener.onConnectTimeout(device);
        }
    }

    @Override
    public void onSendCmdFailed(String deviceFlag, BluetoothDevice device, UUID serviceUUID, UUID characterUUID, byte[] value) {
        for (OnCardStatusChangedListener listener : mListeners) {
            if (listener != null)
                listener.onCmdSendFailed(device, this, value);
        }
    }

    @Override
    public void onDeviceMessage(String deviceFlag, BluetoothDevice device, UUID serviceUUID, UUID characterUUID, byte[] packet, byte[] payload) {
        if (deviceFlag.equals("kb")
                && DeviceManager.KB_UUID_SERVICE.equals(serviceUUID)
                && packet != null) {
            // 录音卡的指令返回
            if (packet.length >= 6 && packet[0] == (byte) 0xEC && characterUUID.equals(DeviceManager.KB_UUID_CHARACTERISTIC_NOTIFY)) {
                // Order matters: status is updated first, then the queue is told of the response
                // so it can move on, then a drain is scheduled to send whatever is now ready.
                handleCardNotify(device, packet, payload);
                status.cardCommandQueue.onResponse(packet);
                trySendCmd();
            } else if (packet.length >= 7 && packet[0] == (byte) 0x56 && characterUUID.equals(DeviceManager.KB_UUID_CHARACTERISTIC_VOICE_NOTIFY)) {
                // 录音卡发送的一包语音数据
                handleVoiceData(packet);
            }
        }
    }

    /**
     * Byte 3 holds the response code and fields begin at byte 5; each case checks its own minimum
     * length. The breaks inside the cases leave only the switch, so listeners get every response
     * at the end, even one that was too short to parse.
     */
    private void handleCardNotify(BluetoothDevice device, byte[] packet, byte[] payload) {
        byte cmd = packet[3];
        switch (cmd) {
            case (byte) 0x01:
                // Device info needs 17 bytes; the versions and mic gain are stored as signed byte
                // values.
                if (packet.length >= 17) {
                    // 硬件版本
                    status.hardwareVersion = packet[5];
                    // 软件版本
                    status.softwareVersion = packet[6];
                    status.micGain = packet[7];
                }
                break;
            case (byte) 0x10:
            // Mode 2 resets both record states to 0 (stopped). Any other mode ends a running
            // transfer without an error, which puts that file back to download state 10 unless it
            // was 0.
            case (byte) 0x80:
                if (packet.length >= 7) {
                    status.mode = packet[5];
                    if (status.mode == 2) {
                        status.recordStatus = 0;
                        status.simuRecordStatus = 0;
                    } else {
                        quiteFileWriter(false, false);
                    }
                }
                break;
            case (byte) 0x12:
                if (packet.length >= 7) {
                    status.micGain = packet[5];
                }
                break;
            case (byte) 0x84:
                // Unlike 0x14 below, this response's battery byte is multiplied by 10, e.g. 7
                // becomes 70.
                if (packet.length >= 7) {
                    status.battery = packet[5] * 10;
                }
                break;
            case (byte) 0x14:
                if (packet.length >= 7) {
                    status.battery = packet[5];
                }
                break;
            case (byte) 0x15:
            case (byte) 0x85:
                if (packet.length >= 7) {
                    status.batteryStatus = packet[5];
                }
                break;
            case (byte) 0x16:
                if (packet.length >= 8) {
                    // 16-bit little-endian value; the 0xFF00 mask drops the sign extension of
                    // packet[6]. Example: bytes 0x2C, 0x01 give 0x2C + 0x100 = 300.
                    status.shutdownTimeout = (packet[5] & 0xFF) + ((packet[6] << 8) & 0xFF00);
                }
                break;
            case (byte) 0x40:
                // 文件系统总空间与剩余空间
                if (packet.length >= 14) {
                    // Unsigned 32-bit little-endian values. The top byte is shifted as a long so
                    // that values at or above 2^31 stay positive; bytes 00 00 00 80 give
                    // 2147483648.
                    status.totalSpace = (packet[5] & 0xFF) + ((packet[6] & 0xFF) << 8) + ((packet[7] & 0xFF) << 16) + ((long) (packet[8] & 0xFF) << 24);
                    status.freeSpace = (packet[9] & 0xFF) + ((packet[10] & 0xFF) << 8) + ((packet[11] & 0xFF) << 16) + ((long) (packet[12] & 0xFF) << 24);
                }
                break;
            case (byte) 0x65:
                if (packet.length >= 8) {
                    // 0是关闭，1是打开
                    status.crossAppOpen = packet[6] == 1;
                }
                break;
            case (byte) 0x66:
            case (byte) 0x67:
                // Changes the state only when the result byte is 0: 0x66 sets it open and 0x67
                // sets it closed.
                if (packet.length >= 7 && packet[5] == 0) {
                    status.crossAppOpen = cmd == (byte) 0x66;
                }
                break;
            case (byte) 0x68:
            // Any well-formed 0x68 or 0xA0 response marks the feature open, whatever its result
            // byte is.
            case (byte) 0xA0:
                if (packet.length >= 7) {
                    status.crossAppOpen = true;
                }
                break;
            case (byte) 0x88:
                // Only matters during a transfer. The listed codes end it as an error: the file
                // gets download state 40 unless it was 0, and the writer is told to expect an end
                // packet.
                if (packet.length >= 7 && status.cardFileWriter != null) {
                    if (packet[5] == 1
                            || packet[5] == 3
                            || packet[5] == 4
                            || packet[5] == 5
                            || packet[5] == 6) {
                        // 传输异常结束
                        quiteFileWriter(true, true);
                    }
                }
                break;
            case (byte) 0x30:
            case (byte) 0x82:
                if (packet.length >= 7) {
                    // The old value is kept so that the 1 to 0 transition can be detected further
                    // down.
                    int oldSimuRecordStatus = status.simuRecordStatus;

                    // A 0x82 report of 1 while not already simulating does not update the state
                    // here. It queues the startSimuRecord command chain instead, and the state is
                    // set by the card's later 0x30 or 0x82 answer.
                    if (cmd == (byte) 0x82 && packet[5] == 1 && oldSimuRecordStatus != 1) {
                        // 模拟录音模式 开始录音
                        startSimuRecord();
                        break;
                    }

                    // 模拟录音
                    status.simuRecordStatus = packet[5];
                    // A running decoder is kept; one that has stopped running is discarded and
                    // replaced, so only one decoder exists at a time.
                    if (status.simuRecordStatus == 1) {
                        // 关闭文件解析
                        quiteFileWriter(false, false);
                        // 开始模拟录音
                        if (status.cardSimuDecoder != null && !status.cardSimuDecoder.isRunning()) {
                            status.cardSimuDecoder.stopDecode();
                            status.cardSimuDecoder = null;
                        }
                        if (status.cardSimuDecoder == null) {
                            status.cardSimuDecoder = new CardSimuDecoder(status.speexLevel);
                            status.cardSimuDecoder.start();
                            log("start");
                        }
                    } else {
                        // 关闭模拟录音
                        if (status.cardSimuDecoder != null) {
                            status.cardSimuDecoder.stopDecode();
                            status.cardSimuDecoder = null;
                            log("stopDecode");
                        }
                    }
                    // When a simulated recording stops, the list is fetched in full if it was
                    // never fetched; otherwise the next file in state 10 is read.
                    if (status.simuRecordStatus == 0 && oldSimuRecordStatus == 1) {
                        // 模拟录音停止，更新文件列表
                        if (status.fileListVersion == -1) {
                            // 首次获取设备的文件列表
                            updateFileStructure(true);
                        } else {
                            readRecordFile(null);
                        }
                    }
                }
                break;
            case (byte) 0x20:
            case (byte) 0x81:
                if (packet.length < 7) {
                    break;
                }
                // Kept so that a recording that just finished can be detected.
                int oldRecordStatus = status.recordStatus;
                status.recordStatus = packet[5];
                if (status.recordStatus == 1) {
                    // 录音中，模拟录音的状态设置为0
                    status.simuRecordStatus = 0;
                }
                // True only when a recording went from recording (1) or paused (2) to stopped (0).
                // Example: old 2, new 0 gives true, and a forced list update follows.
                boolean needUploadFileList = status.recordStatus == 0
                        && (oldRecordStatus == 2 ||
                        oldRecordStatus == 1);
                if (status.fileListVersion == -1 || needUploadFileList) {
                    updateFileStructure(true);
                }
                break;
            case (byte) 0x41:
                // 录音文件列表
                if (packet.length < 11) {
                    if (packet.length == 7 && packet[5] == 0) {
                        if (status.cardFileWriter != null) {
                            // 正在传输录音文件，更新文件列表放到传输结束之后
                            status.needRefreshFileStructure = true;
                        } else {
                            refreshFileStructure();
                        }
                    }
                    break;
                }
                // Entry layout: byte 5 is the type, bytes 6-7 the id (little-endian), byte 8 is 0
                // on the final packet, byte 9 the progress, and bytes 10 up to but not including
                // the last byte the path. Example: id bytes 0x34, 0x12 give 4660.
                boolean isFinishFiles = packet[8] == 0;
                byte fileType = packet[5];
                int fileId = ((packet[7] << 8) & 0xFF00) + (packet[6] & 0xFF);
                byte[] pathBytes = Arrays.copyOfRange(packet, 10, packet.length - 1);
                String path = new String(pathBytes);
                log(String.format("type:%d, id:%d, progress:%d, isFinal:%b, path:%s",
                        packet[5], fileId, packet[9], isFinishFiles, path));
                // Entries gather here across packets and are swapped into status.files only when
                // the final packet arrives.
                if (fileTmpCache == null) {
                    fileTmpCache = new ArrayList<>();
                }
                if (!isFinishFiles) {
                    // Only type 2 entries are kept. The final packet's own entry fields are never
                    // added, since entries are taken only while isFinishFiles is false.
                    if (fileType == 2) {
                        // The persisted record is looked up by device address and id; an existing
                        // one gets the new path, and the object returned by updateCardPath is what
                        // gets saved and listed.
                        CardFileInfo tmpFileInfo = CardFileInfo.find(device.getAddress(), fileId);
                        if (tmpFileInfo == null) {
                            // 这是一个新文件
                            tmpFileInfo = new CardFileInfo(device.getAddress(), fileId, fileType, path);
                        } else {
                            tmpFileInfo = tmpFileInfo.updateCardPath(path);
                        }
                        tmpFileInfo.save();

                        // 初始化文件下载状态
                        if (status.files != null) {
                            int index = status.files.indexOf(tmpFileInfo);
                            if (index >= 0) {
                                tmpFileInfo.setDownloadState(status.files.get(index).getDownloadState());
                            } else {
                                tmpFileInfo.setDownloadState(0);
                            }
                        } else {
                            tmpFileInfo.setDownloadState(0);
                        }
                        // 移除相同文件记录之后再添加
                        fileTmpCache.remove(tmpFileInfo);
                        fileTmpCache.add(tmpFileInfo);
                    }
                }
                if (isFinishFiles) {
                    // Sorted by descending id, e.g. ids 3, 7, 5 become 7, 5, 3. Subtracting is
                    // safe because ids fit in 16 bits.
                    Collections.sort(fileTmpCache, (fileInfo, other) -> other.fileId - fileInfo.fileId);

                    // The cache is cleared so the next listing starts empty. A final packet that
                    // arrives with no prior entries yields an empty list, not null.
                    final List<CardFileInfo> newList = fileTmpCache;
                    status.files = newList;
                    status.fileListVersion++;
                    fileTmpCache = null;

                    readRecordFile(null);
                }
                break;
            case (byte) 0x43:
                // 修改文件名
                if (packet.length < 7 || packet[5] != 0 || payload == null || payload.length < 6 || status.files == null) {
                    break;
                }
                int oldPathLength = payload[5] & 0xFF;
                if (payload.length < oldPathLength + 7) {
                    break;
                }
                int newPathLength = payload[oldPathLength + 6] & 0xFF;
                if (payload.length < oldPathLength + 7 + newPathLength) {
                    break;
                }
                String oldPath = new String(payload, 6, oldPathLength);
                String newPath = new String(payload, oldPathLength + 7, newPathLength);

                // Only the first entry with the old path is renamed, and the speech-to-text
                // manager is given its new name; the loop runs over a copy of the list.
                for (CardFileInfo fileInfo : new ArrayList<>(status.files)) {
                    if (fileInfo.cardPath.equals(oldPath)) {
                        fileInfo.updateCardPath(newPath);
                        status.fileListVersion++;
                        SttConvertManager.getInstance().updateFileName(fileInfo.recordInfo, fileInfo.name);
                        break;
                    }
                }
                break;
            case (byte) 0x44:
                // 删除文件
                if (packet.length < 7 || packet[5] != 0 || payload == null || payload.length < 6 || status.files == null) {
                    break;
                }
                // The path runs from payload byte 5 up to but not including the last byte; for a
                // 20-byte payload that is 14 bytes, indices 5 to 18.
                String filePath = new String(payload, 5, payload.length - 6);
                // 本地文件也删除
                for (CardFileInfo fileInfo : new ArrayList<>(status.files)) {
                    if (fileInfo.cardPath.equals(filePath)) {
                        status.files.remove(fileInfo);
                        fileInfo.delete();
                        status.fileListVersion++;
                        break;
                    }
                }
                break;
            case (byte) 0x53:
                // 是否需要回复语音包，1需要
                if (packet.length < 7) {
                    break;
                }
                // Controls whether handleVoiceData acknowledges ordinary voice packets during a
                // transfer.
                status.fileNeedResp = packet[5] == 1;
                break;
            case (byte) 0x55:
                // 读取文件
                if (packet.length < 7) {
                    break;
                }
                // Result 0 starts a transfer, so the decoder and any previous writer are stopped
                // first. Result 4 is ignored. Any other result marks the file 40, and results 2
                // and 3 also queue a delete of that file on the card.
                boolean handleStart = packet[5] == 0;
                if (handleStart) {
                    // 解析录音文件，关闭模拟录音的解析
                    if (status.cardSimuDecoder != null) {
                        status.cardSimuDecoder.stopDecode();
                        status.cardSimuDecoder = null;
                    }
                    quiteFileWriter(false, false);
                } else if (packet[5] == 4) {
                    break;
                }
                String responseFilePath = CardRecorderCommand.filePathFromReadRecordFileCmd(payload);
                if (status.files == null) {
                    break;
                }
                for (CardFileInfo file : new ArrayList<>(status.files)) {
                    if (file.cardPath.equals(responseFilePath)) {
                        if (handleStart) {
                            // 开始传输
                            status.cardFileWriter = new CardFileWriter(status.speexLevel, file);
                            status.cardFileWriter.addCallback(mWriteStateCallback);
                            status.cardFileWriter.start();
                            // Download state 20 is set when the transfer starts; the loop then
                            // stops at the first file whose path matches.
                            file.setDownloadState(20);
                        } else {
                            file.setDownloadState(40);
                            if (packet[5] == 2 || packet[5] == 3) {
                                deleteRecordFile(file);
                            }
                        }
                        status.fileListVersion++;
                        break;
                    }
                }

                break;
        }

        // Listeners get the raw packet after status has been updated.
        for (OnCardStatusChangedListener listener : mListeners) {
            if (listener != null)
                listener.onCardNotify(device, this, packet, payload);
        }
    }

    private void handleVoiceData(byte[] packet) {
        // Voice data is dropped unless a transfer or a simulated recording is active.
        if (status.cardFileWriter == null && status.cardSimuDecoder == null) {
            return;
        }

        // Layout: byte 3 is the packet id, byte 4 the end flag, bytes 5-6 the data length
        // (little-endian), byte 7 the checksum and data starts at byte 8. Example: length bytes
        // 0x40, 0x01 mean 320 bytes, so the packet needs at least 328 bytes.
        int packageId = packet[3] % 255;
        // 1：结束包
        boolean isFinish = packet[4] == 1;
        // 有效数据长度
        int vDataLen = ((packet[5] & 0xFF) + ((packet[6] << 8) & 0xFF00));
        if (packet.length < vDataLen + 8) {
            // Only a transfer with responses enabled gets the error status 1; for the decoder the
            // packet is just dropped.
            if (status.cardFileWriter != null && status.fileNeedResp) {
                // 数据长度错误
                sendVoiceResp(CardRecorderCommand.cmdVoiceReceiveStatus(packet[1], packet[2], (byte) 1));
            }
            log("handleVoiceData 数据长度不对 data[0-6] " + StringUtil.toHexString(Arrays.copyOf(packet, 7), ", "));
            return;
        }
        if (vDataLen > 0) {
            // The checksum is the low 8 bits of the sum of the signed data bytes. Example: 0x01,
            // 0x02, 0xFF sum to 1 + 2 - 1 = 2, so byte 7 must be 0x02. An empty packet skips the
            // check.
            int sum = 0;
            for (int i = 8; i < vDataLen + 8; i++) {
                sum += packet[i];
            }
            if ((byte) (sum & 0xFF) != packet[7]) {
                if (status.cardFileWriter != null && status.fileNeedResp) {
                    // 数据包校验失败
                    sendVoiceResp(CardRecorderCommand.cmdVoiceReceiveStatus(packet[1], packet[2], (byte) 2));
                }
                log("handleVoiceData 数据校验和不对 " + StringUtil.toHexString(packet, ", "));
                return;
            }
        }

        if (isFinish) {
            // 录音结束包
            if (status.cardFileWriter != null) {
                // The end packet of a transfer is acknowledged here whatever fileNeedResp is set
                // to.
                sendVoiceResp(CardRecorderCommand.cmdVoiceReceiveStatus(packet[1], packet[2], (byte) 0));
                status.cardFileWriter.finishIfVoiceDataNotEmpty();
            }
            log("handleVoiceData isFinal true");
        }

        // The writer's thread clears status.cardFileWriter when it finishes, so it is read once.
        CardFileWriter writer = status.cardFileWriter;
        // The writer has priority; the decoder gets data only when no transfer is running.
        if (writer != null) {
            if (status.fileNeedResp) {
                sendVoiceResp(CardRecorderCommand.cmdVoiceReceiveStatus(packet[1], packet[2], (byte) 0));
            }
            writer.addVoiceData(packet, 8, vDataLen, packageId, isFinish);
        } else if (status.cardSimuDecoder != null) {
            status.cardSimuDecoder.addVoiceData(packet, 8, vDataLen);
        }
    }

    /**
     * Written directly to the voice-response characteristic, outside the command queue.
     */
    private void sendVoiceResp(byte[] value) {
        MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_VOICE_RESPONSE_WRITE, value);
    }

    /**
     * A new listener is told the current connection state at once; a listener added a second time
     * is ignored.
     */
    public void addListener(OnCardStatusChangedListener listener) {
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        listener.onConnectStatusChanged(this, isCardConnected(), MApp.getDeviceDelegate().getConnectedDeviceByType("kb"));
    }

    public void removeListener(OnCardStatusChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Writes straight to the write characteristic without queueing; msgSendRunnable and both
     * heartbeats use it.
     */
    public void sendCmd(byte[] value) {
        MApp.getDeviceDelegate().sendCommand(DeviceManager.KB_UUID_SERVICE, DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, value);
    }

    private final List<CardFileWriter.WriteStateCallback> cardFileWriteCallbacks = new ArrayList<>();

    /**
     * A callback added while a transfer runs gets onWriteStart for that file at once; duplicates
     * are ignored.
     */
    public void addWriteStateCallback(CardFileWriter.WriteStateCallback callback) {
        if (cardFileWriteCallbacks.contains(callback)) {
            return;
        }
        cardFileWriteCallbacks.add(callback);

        // 已经开始了语音传输：开始回调
        if (status.cardFileWriter != null) {
            callback.onWriteStart(status.cardFileWriter.cardFileInfo);
        }
    }

    public void removeWriteStateCallback(CardFileWriter.WriteStateCallback callback) {
        cardFileWriteCallbacks.remove(callback);
    }

    /**
     * Forwards writer events to cardFileWriteCallbacks and updates the file's download state when
     * the transfer ends.
     */
    private final CardFileWriter.WriteStateCallback mWriteStateCallback = new CardFileWriter.WriteStateCallback() {
        @Override
        public void onWriteState(CardFileInfo fileInfo, int fileSize, int second) {
            for (CardFileWriter.WriteStateCallback callback : cardFileWriteCallbacks) {
                if (callback != null) {
                    callback.onWriteState(fileInfo, fileSize, second);
                }
            }
        }

        @Override
        public void onWriteFinished(CardFileInfo fileInfo, boolean success, boolean byUserBehavior) {
            log("onWriteFinished isFinal:" + success + fileInfo.cardPath);
            // Acts only if the writer is still set, because quiteFileWriter and
            // cancelReadWaitingItems have already cleared it and set the state themselves.
            // Otherwise the list's own instance gets 30 if the local file exists, or 10 unless its
            // state is 40 or 0.
            if (status.cardFileWriter != null) {
                status.cardFileWriter = null;

                if (status.files != null) {
                    List<CardFileInfo> list = new ArrayList<>(status.files);
                    int index = list.indexOf(fileInfo);
                    if (index >= 0) {
                        // Switching to the list's instance means the callbacks below receive that
                        // object when it is found.
                        fileInfo = list.get(index);
                        if (fileInfo.getLocaleFile().exists()) {
                            fileInfo.setDownloadState(30);
                        } else if (fileInfo.getDownloadState() != 40
                                && fileInfo.getDownloadState() != 0) {
                            fileInfo.setDownloadState(10);
                        }
                    }
                }
            }
            for (CardFileWriter.WriteStateCallback callback : cardFileWriteCallbacks) {
                if (callback != null) {
                    callback.onWriteFinished(fileInfo, success, byUserBehavior);
                }
            }
            // When byUserBehavior is true, the next file in state 10 is read.
            if (byUserBehavior) {
                // 继续读取文件
                readRecordFile(null);
            }
            // Runs the list refresh that was deferred by a 0x41 change notice during the transfer.
            if (status.needRefreshFileStructure) {
                refreshFileStructure();
            }
        }

        @Override
        public void onWriteStart(CardFileInfo fileInfo) {
            for (CardFileWriter.WriteStateCallback callback : cardFileWriteCallbacks) {
                if (callback != null) {
                    callback.onWriteStart(fileInfo);
                }
            }
        }
    };

    /**
     * 连接状态
     *
     * @return boolean
     */
    public boolean isCardConnected() {
        return MApp.getDeviceDelegate().isDeviceConnected("kb");
    }

    /**
     * 获取当前连接的录音卡
     *
     * @return 设备
     */
    public BluetoothDevice getCardConnectedDevice() {
        return MApp.getDeviceDelegate().getConnectedDeviceByType("kb");
    }

    /**
     * 快速录音
     */
    public void startRecord() {
        // Ignored while a start is already pending. Queued list, read, delete and rename commands
        // are dropped before the record chain is added.
        if (status.cardCommandQueue.hasCommandOfName("COMMAND_START_RECORD")) {
            return;
        }
        // 清除排队中的文件相关指令
        status.cardCommandQueue.clearCommandOfName("COMMAND_UPDATE_FILE_STRUCTURE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_READ_FILE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_DELETE_FILE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_RENAME_FILE");

        status.cardCommandQueue.addCommand(CardCommanderChains.startRecord());
        trySendCmd();
    }

    /**
     * 模拟录音
     */
    public void startSimuRecord() {
        // Same pattern as startRecord, but for the simulated-recording start chain.
        if (status.cardCommandQueue.hasCommandOfName("COMMAND_START_SIMU_RECORD")) {
            return;
        }
        // 清除排队中的文件相关指令
        status.cardCommandQueue.clearCommandOfName("COMMAND_UPDATE_FILE_STRUCTURE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_READ_FILE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_DELETE_FILE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_RENAME_FILE");

        status.cardCommandQueue.addCommand(CardCommanderChains.startSimuRecord());
        trySendCmd();
    }

    /**
     * 结束录音
     */
    public void stopRecord() {
        // Same pattern as startRecord: a pending stop is not queued twice, and file commands are
        // dropped.
        if (status.cardCommandQueue.hasCommandOfName("COMMAND_STOP_RECORD")) {
            return;
        }
        // 清除排队中的文件相关指令
        status.cardCommandQueue.clearCommandOfName("COMMAND_UPDATE_FILE_STRUCTURE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_READ_FILE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_DELETE_FILE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_RENAME_FILE");

        status.cardCommandQueue.addCommand(CardCommanderChains.stopRecord());
        trySendCmd();
    }

    /**
     * 暂停录音
     */
    public void pauseRecord() {
        // Same pattern as startRecord, for the pause chain.
        if (status.cardCommandQueue.hasCommandOfName("COMMAND_PAUSE_RECORD")) {
            return;
        }
        // 清除排队中的文件相关指令
        status.cardCommandQueue.clearCommandOfName("COMMAND_UPDATE_FILE_STRUCTURE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_READ_FILE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_DELETE_FILE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_RENAME_FILE");

        status.cardCommandQueue.addCommand(CardCommanderChains.pauseRecord());
        trySendCmd();
    }

    /**
     * 结束模拟录音
     */
    public void stopSimuRecord() {
        // Unlike the other record commands, this one leaves queued file commands in place.
        if (status.cardCommandQueue.hasCommandOfName("COMMAND_STOP_SIMU_RECORD")) {
            return;
        }

        status.cardCommandQueue.addCommand(CardCommanderChains.stopSimuRecord());
        trySendCmd();
    }

    /**
     * 读取指定的录音文件，为 null 时读取第一个等待读取的文件
     */
    public int readRecordFile(CardFileInfo fileInfo) {
        log("readRecordFile has COMMAND_READ_FILE: " + status.cardCommandQueue.hasCommandOfName("COMMAND_READ_FILE"));
        if (fileInfo == null) {
            if (status.cardFileWriter != null) {
                log("readRecordFile status.cardFileWriter != null " + status.cardFileWriter.cardFileInfo.cardPath);
                return CARD_READ_ERR_NONE;
            }
            if (status.files == null) {
                log("readRecordFile status.files == null");
                return CARD_READ_ERR_EMPTY;
            }
            CardFileInfo downloadItem = null;
            for (CardFileInfo item : new ArrayList<>(status.files)) {
                log("readRecordFile loop status : " + item.getDownloadStateStr() + ", " + item.cardPath);
                if (item.getDownloadState() == 10) {
                    downloadItem = item;
                    break;
                }
            }
            if (downloadItem == null) {
                log("readRecordFile downloadItem == null");
                return CARD_READ_ERR_EMPTY;
            }
            fileInfo = downloadItem;
        } else {
            if (fileInfo.getLocaleFile().exists()) {
                log("readRecordFile locale file exist");
                return CARD_READ_ERR_CACHED;
            }
            if (status.cardFileWriter != null) {
                if (!status.cardFileWriter.cardFileInfo.equals(fileInfo)) {
                    // 正在传输其他文件，标记为等待读取
                    fileInfo.setDownloadState(10);
                    log("readRecordFile cardFileWriter != null && !equals " + fileInfo.cardPath + ", " + status.cardFileWriter.cardFileInfo.cardPath);
                }
                log("readRecordFile cardFileWriter != null" + fileInfo.cardPath + ", " + status.cardFileWriter.cardFileInfo.cardPath);
                return CARD_READ_ERR_NONE;
            }
        }

        // No read is queued while a read or a record start, pause or simulated start is pending;
        // CARD_READ_ERR_NONE is still returned, as it is when a transfer is already running.
        if (status.cardCommandQueue.hasCommandOfName("COMMAND_READ_FILE")
                || status.cardCommandQueue.hasCommandOfName("COMMAND_START_RECORD")
                || status.cardCommandQueue.hasCommandOfName("COMMAND_PAUSE_RECORD")
                || status.cardCommandQueue.hasCommandOfName("COMMAND_START_SIMU_RECORD")) {
            log("readRecordFile hasCommandOfName COMMAND_READ_FILE: " + status.cardCommandQueue.hasCommandOfName("COMMAND_READ_FILE")
                    + ", COMMAND_START_RECORD: " + status.cardCommandQueue.hasCommandOfName("COMMAND_START_RECORD")
                    + ", COMMAND_PAUSE_RECORD: " + status.cardCommandQueue.hasCommandOfName("COMMAND_PAUSE_RECORD")
                    + ", COMMAND_START_SIMU_RECORD: " + status.cardCommandQueue.hasCommandOfName("COMMAND_START_SIMU_RECORD"));
            return CARD_READ_ERR_NONE;
        }


        log("readRecordFile add readFile commandChains for : " + fileInfo.cardPath + ", pathBytes: " + StringUtil.toHexString(fileInfo.cardPath.getBytes(), ", "));
        status.cardCommandQueue.addCommand(CardCommanderChains.readFile(fileInfo));
        trySendCmd();

        return CARD_READ_ERR_NONE;
    }

    /**
     * Queues the first-connect chain once; a second call is ignored while one is pending.
     */
    public void firstConnect() {
        if (status.cardCommandQueue.hasCommandOfName("COMMAND_FIRST_CONNECT")) {
            return;
        }

        status.cardCommandQueue.addCommand(CardCommanderChains.firstConnect());
        trySendCmd();
    }

    /**
     * 更新录音文件列表
     *
     * @param force 列表已获取过时是否仍然更新
     */
    public void updateFileStructure(boolean force) {

        log("updateFileStructure, force: " + force);

        if (status.cardCommandQueue.hasCommandOfName("COMMAND_UPDATE_FILE_STRUCTURE")) {
            return;
        }
        if (!force && status.fileListVersion != -1) {
            return;
        }

        status.cardCommandQueue.addCommand(CardCommanderChains.updateFileStructure());
        trySendCmd();

        status.fileListVersion++;
    }

    /**
     * Queued unless already pending; it bumps the version and clears the deferred-refresh flag.
     */
    public void refreshFileStructure() {

        log("refreshFileStructure");

        if (status.cardCommandQueue.hasCommandOfName("COMMAND_REFRESH_FILE_STRUCTURE")) {
            return;
        }

        status.cardCommandQueue.addCommand(CardCommanderChains.refreshFileStructure());
        trySendCmd();

        status.fileListVersion++;
        status.needRefreshFileStructure = false;
    }

    /**
     * 删除录音文件
     *
     * @param files 文件信息列表
     */
    public void deleteRecordFile(CardFileInfo... files) {

        if (status.cardFileWriter != null) {
            for (CardFileInfo fileInfo : files) {
                if (fileInfo.fileKey == status.cardFileWriter.cardFileInfo.fileKey) {
                    // 正在传输的文件被删除，退出传输
                    quiteFileWriter(false, false);
                    break;
                }
            }
        }
        status.cardCommandQueue.clearCommandOfName("COMMAND_UPDATE_FILE_STRUCTURE");
        status.cardCommandQueue.addCommand(CardCommanderChains.deleteFiles(files));
        trySendCmd();

    }

    /**
     * 文件换名
     *
     * @param fileInfo 要改名的文件
     * @param newPath  新名字
     */
    public void renameRecordFile(CardFileInfo fileInfo, String newPath) {
        status.cardCommandQueue.clearCommandOfName("COMMAND_UPDATE_FILE_STRUCTURE");
        status.cardCommandQueue.addCommand(CardCommanderChains.renameFile(fileInfo, newPath));
        trySendCmd();
    }

    /**
     * 退出当前录音文件的传输
     *
     * @param fromError           是否由错误引起
     * @param anticipateEndPacket 传给 CardFileWriter.quiteWrite
     */
    private void quiteFileWriter(boolean fromError, boolean anticipateEndPacket) {
        log("quiteFileWriter fromError: " + fromError);
        if (status.cardFileWriter != null) {
            log("quiteFileWriter of: " + status.cardFileWriter.cardFileInfo.cardPath);
            status.cardFileWriter.quiteWrite(anticipateEndPacket);

            int index = status.files == null ? -1 : status.files.indexOf(status.cardFileWriter.cardFileInfo);
            if (index >= 0) {
                int state = status.files.get(index).getDownloadState();
                if (state != 0) {
                    state = fromError ? 40 : 10;
                }
                status.files.get(index).setDownloadState(state);
            }

            status.cardFileWriter = null;
        }
    }

    /**
     * 取消所有等待读取的文件，并停止当前传输
     */
    public void cancelReadWaitingItems() {

        log("cancelReadWaitingItems");

        if (status.files != null) {
            for (CardFileInfo fileInfo : status.files) {
                fileInfo.setDownloadState(0);
            }

            if (status.cardFileWriter != null) {
                status.cardFileWriter.quiteWrite(true);
                int index = status.files == null ? -1 : status.files.indexOf(status.cardFileWriter.cardFileInfo);
                if (index >= 0) {
                    status.files.get(index).setDownloadState(0);
                }
                status.cardFileWriter = null;
            }
        }
    }

    /**
     * 分段录音：重新发送开始录音指令
     */
    public void cutRecord() {
        // Like startRecord, this also drops queued file commands before adding its chain.
        log("cutRecord");
        // The cut chain cuts a running recording (25) and starts an idle or paused one, so it is
        // skipped while either a cut or a start is pending.
        if (status.cardCommandQueue.hasCommandOfName("COMMAND_CUT_RECORD") || status.cardCommandQueue.hasCommandOfName("COMMAND_START_RECORD")) {
            return;
        }

        status.cardCommandQueue.clearCommandOfName("COMMAND_UPDATE_FILE_STRUCTURE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_READ_FILE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_DELETE_FILE");
        status.cardCommandQueue.clearCommandOfName("COMMAND_RENAME_FILE");

        status.cardCommandQueue.addCommand(CardCommanderChains.cutRecord());
        trySendCmd();
    }


    /**
     * Ignored when no card is connected. When enabled, the first shutdown heartbeat goes out after
     * 180 s and then every 3 minutes while the flag stays set; removeCallbacks stops a second
     * schedule from stacking.
     */
    public void enableHeartBeatShutdown(boolean enable) {
        boolean opt = isCardConnected();
        if (!opt)
            return;
        status.enableHeartBeatShutdown = enable;
        mHandler.removeCallbacks(heartBeatShutdownRunnable);
        if (enable)
            mHandler.postDelayed(heartBeatShutdownRunnable, 180 * 1000);
    }

    /**
     * Counts completed runs for the log lines only.
     */
    int msgSendRunnableCount = 0;

    /**
     * Sends every command the queue reports as ready. A delay of -1 means nothing to send, a
     * positive delay schedules the next run after that many milliseconds, and 0 sends the next
     * command and loops. Example: two ready commands followed by a 200 ms wait are both sent, then
     * the runnable runs again 200 ms later.
     */
    private final Runnable msgSendRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any delayed copy of itself, so only one scheduled run exists at a time.
            mHandler.removeCallbacks(msgSendRunnable);
            while (true) {
                long delay = status.cardCommandQueue.nextCommandDelay();
                log("msgSendRunnable " + msgSendRunnableCount + " -> delay: " + delay);
                if (delay == -1L) {
                    break;
                } else if (delay > 0L) {
                    mHandler.postDelayed(msgSendRunnable, delay);
                    break;
                } else {
                    KeyValue<String, byte[]> nextCommand = status.cardCommandQueue.nextCommand();
                    if (nextCommand != null) {
                        log("msgSendRunnable " + msgSendRunnableCount + " " + nextCommand.key + " -> cmd: " + StringUtil.toHexString(nextCommand.value, ", "));
                        sendCmd(nextCommand.value);
                    }
                }
            }
            msgSendRunnableCount++;
        }
    };

    /**
     * Sends an alive heartbeat, then again every 10 s while the card stays connected; after a
     * disconnect it stops scheduling itself.
     */
    private final Runnable heartBeatAliveRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(heartBeatAliveRunnable);
            sendCmd(CardRecorderCommand.cmdHeartbeatAlive());
            if (isCardConnected())
                mHandler.postDelayed(heartBeatAliveRunnable, 10 * 1000);
        }
    };
    /**
     * Reschedules every 3 minutes only while status.enableHeartBeatShutdown is true; it reads the
     * current Status, which is reset to false after a disconnect.
     */
    private final Runnable heartBeatShutdownRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(heartBeatShutdownRunnable);
            sendCmd(CardRecorderCommand.cmdHeartbeatShutDown());
            if (status.enableHeartBeatShutdown)
                mHandler.postDelayed(heartBeatShutdownRunnable, 3 * 60 * 1000);
        }
    };

    /**
     * Remove-then-post folds repeated requests into one pending run and replaces a delayed run, so
     * the queue is checked again right away.
     */
    private void trySendCmd() {
        mHandler.removeCallbacks(msgSendRunnable);
        mHandler.post(msgSendRunnable);
    }

    /**
     * Non-null only from the first 0x41 entry until that listing's final packet.
     */
    private List<CardFileInfo> fileTmpCache;

    /**
     * Only onConnectStatusChanged and onCardNotify must be implemented; the other events default
     * to no-ops.
     */
    public interface OnCardStatusChangedListener {
        void onConnectStatusChanged(CardManager manager, boolean connected, BluetoothDevice device);

        default void onConnectDevice(BluetoothDevice device) {

        }

        default void onConnectTimeout(BluetoothDevice device) {

        }

        default void onCmdSendFailed(BluetoothDevice device, CardManager manager, byte[] value) {

        }

        void onCardNotify(BluetoothDevice device, CardManager manager, byte[] packet, byte[] payload);


        default void onScanStart() {

        }

        default void onScanStop() {

        }

        default void onScanResult(BluetoothDevice device) {

        }
    }

    /**
     * Return codes of readRecordFile.
     */
    private final static int CARD_READ_ERR_NONE = 0;
    private final static int CARD_READ_ERR_MODE = 1;
    private final static int CARD_READ_ERR_CACHED = 2;
    private final static int CARD_READ_ERR_EMPTY = 4;

    @Override
    public String getLogTag() {
        return "CardManager";
    }
}
