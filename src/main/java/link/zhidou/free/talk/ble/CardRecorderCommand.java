/*
 * Builds the byte frames the app sends to the card recorder, and holds the code tables for
 * commands, notifications and status values. Every builder goes through getCommandData, which lays
 * out a head byte, a two-byte little-endian parameter length, the command code, a one-byte
 * sequence number, the parameters and a fixed trailer byte. The sequence comes from one static
 * counter shared by all builders, so each frame built takes the next value until resetSeq sets it
 * back to zero. cmdUnique and cmdHasResponse read a built frame back and key it by code and
 * sequence when that command expects a reply.
 */
package link.zhidou.free.talk.ble;

public class CardRecorderCommand {
    /**
     * Notification codes have the high bit set, so they appear as negative Java bytes; -128 is
     * 0x80 and -120 is 0x88.
     */
    public static final byte CMD_NOTIFY_DEVICE_MODE = -128;
    public static final byte CMD_NOTIFY_RECORD_STATUS = -127;
    public static final byte CMD_NOTIFY_SIMU_RECORD_STATUS = -126;
    public static final byte CMD_NOTIFY_FILE_STRUCT_CHANGED = -125;
    public static final byte CMD_NOTIFY_BATTERY_STATUS = -123;
    public static final byte CMD_NOTIFY_BATTERY_LEVEL = -124;
    public static final byte CMD_NOTIFY_FILE_READ_STATE = -120;
    /**
     * These mode values are what cmdSetDeviceMode carries as its single parameter byte.
     */
    public static final byte MODE_RECORD = 1;
    public static final byte MODE_STORAGE = 2;
    public static final byte MODE_PC_READ = 3;
    public static final byte RECORD_STATUS_IDLE = 0;
    public static final byte RECORD_STATUS_RECORDING = 1;
    public static final byte RECORD_STATUS_PAUSED = 2;
    public static final byte SIMU_RECORD_STATUS_IDLE = 0;
    public static final byte SIMU_RECORD_STATUS_RECORDING = 1;

    public static final byte BATTERY_STATUS_IDLE = 0;
    public static final byte BATTERY_STATUS_CHARGING = 1;
    public static final byte BATTERY_STATUS_FULL = 2;

    public static final byte FILE_READ_STATUS_FINISH = 0;
    public static final byte FILE_READ_STATUS_EMPTY = 1;
    public static final byte FILE_READ_STATUS_OPEN = 2;
    public static final byte FILE_READ_STATUS_OPEN_FAILE = 3;
    public static final byte FILE_READ_STATUS_RESP_OUT = 4;
    public static final byte FILE_READ_STATUS_SEND_OUT = 5;
    public static final byte FILE_READ_STATUS_STOP = 6;

    /**
     * 通用操作成功
     */
    public static final byte FILE_OPT_SUCCESS = 0;
    public static final byte FILE_TYPE_UNKNOWN = 0;
    public static final byte FILE_TYPE_DIRECTORY = 1;
    public static final byte FILE_TYPE_FILE = 2;

    public static final byte T_CARD_REFRESH_OK = 0;
    public static final byte T_CARD_CHANGED = 1;

    public static final byte T_CARD_REFRESH_ERR_MODE = 0;
    public static final byte T_CARD_REFRESH_ERR_OTHER = 0;

    public static final byte CMD_HEARTBEAT_ALIVE = 0;
    public static final byte CMD_GET_DEVICE_INFO = 1;
    public static final byte CMD_GET_DEVICE_MODE = 16;
    public static final byte CMD_SET_DEVICE_MODE = 17;
    public static final byte CMD_GET_MIC_GAIN = 18;
    public static final byte CMD_SET_MIC_GAIN = 19;
    public static final byte CMD_GET_BATTERY_LEVEL = 20;
    public static final byte CMD_GET_BATTERY_STATUS = 21;
    public static final byte CMD_GET_SHUTDOWN_TIMEOUT = 22;
    public static final byte CMD_SET_SHUTDOWN_TIMEOUT = 23;
    public static final byte CMD_SHUTDOWN = 26;

    public static final byte CMD_CUT_RECORD = 37;

    public static final byte CMD_GET_RECORD_STATUS = 32;
    public static final byte CMD_START_RECORD = 33;
    public static final byte CMD_STOP_RECORD = 34;
    public static final byte CMD_PAUSE_RECORD = 40;

    public static final byte CMD_GET_SIMU_RECORD_STATUS = 48;
    public static final byte CMD_START_SIMU_RECORD = 49;
    public static final byte CMD_STOP_SIMU_RECORD = 50;

    public static final byte CMD_GET_STORAGE_INFO = 64;
    public static final byte CMD_GET_FILE_STRUCT = 65;
    public static final byte CMD_CHANGE_FILE_NAME = 67;
    public static final byte CMD_DELETE_FILE = 68;
    public static final byte CMD_MOVE_FILE = 69;

    public static final byte CMD_REFRESH_FILE_STRUCT = 79;
    public static final byte CMD_GET_SPEEX_LEVEL = 80;
    public static final byte CMD_SET_SPEEX_LEVEL = 81;
    public static final byte CMD_GET_FILE_RESP_CONFIG = 83;
    public static final byte CMD_SET_FILE_RESP_CONFIG = 84;
    public static final byte CMD_READ_RECORD_FILE = 85;
    public static final byte CMD_CREATE_DIR = 74;
    public static final byte CMD_CHANGE_DIR_NAME = 75;
    public static final byte CMD_DELETE_DIR = 76;
    public static final byte CMD_RESP_VOICE_RECEIVE_STATUS = 90;

    public static final byte CMD_CROSS_APP_STATE = 101;
    public static final byte CMD_CROSS_APP_START = 102;
    public static final byte CMD_CROSS_APP_STOP = 103;
    public static final byte CMD_CROSS_APP_PAST = 104;
    public static final byte CMD_CROSS_APP_KEY = -96;

    public static final byte CMD_HEARTBEAT_SHUTDOWN = 96;

    public static final byte FILE_RESP_DISABLE = 0;
    public static final byte FILE_RESP_ENABLE = 1;

    /**
     * Every command frame starts with this head byte; cmdUnique returns -1 for any frame whose
     * first byte differs.
     */
    public static final byte HEAD_CMD = -20; // 0xEC
    public static final byte HEAD_VOICE = 86; // 0x56

    public static final byte ERR_VOICE_NON = 0;
    public static final byte ERR_VOICE_LEN = 1;
    public static final byte ERR_VOICE_SUM = 2;

    /**
     * This counter backs the sequence byte. Only its low 8 bits go into a frame, so a count of 256
     * goes out as 0, just like the first frame.
     */
    private static long cmdSeq;

    /**
     * The three parameter bytes are firstPkgSeq, dropCount and errType, in that order; errType is
     * one of the ERR_VOICE_ values.
     */
    public static byte[] cmdVoiceReceiveStatus(byte firstPkgSeq, byte dropCount, byte errType) {
        return getCommandData(CMD_RESP_VOICE_RECEIVE_STATUS, 3, firstPkgSeq, dropCount, errType);
    }

    /**
     * Reads the path back out of a read-record-file frame by skipping the 5 header bytes and the 1
     * trailer byte. A 16-byte frame yields its 10 path bytes, decoded with the platform default
     * charset.
     */
    public static String filePathFromReadRecordFileCmd(byte[] data) {
        return new String(data, 5, data.length - 6);
    }

    public static byte[] cmdGetDeviceInfo() {
        // With zero parameters the result is the minimal 6-byte frame.
        return getCommandData(CMD_GET_DEVICE_INFO, 0);
    }

    public static byte[] cmdGetDeviceMode() {
        return getCommandData(CMD_GET_DEVICE_MODE, 0);
    }

    public static byte[] cmdSetDeviceMode(byte mode) {
        return getCommandData(CMD_SET_DEVICE_MODE, 1, mode);
    }

    public static byte[] cmdGetMicGain() {
        return getCommandData(CMD_GET_MIC_GAIN, 0);
    }

    public static byte[] cmdSetMicGain(byte level) {
        // Clamps the level to 0..10 before sending; because bytes are signed, -3 becomes 0 and 25
        // becomes 10.
        level = (byte) Math.max(0, Math.min(10, level));
        return getCommandData(CMD_SET_MIC_GAIN, 1, level);
    }

    public static byte[] cmdGetBatteryLevel() {
        return getCommandData(CMD_GET_BATTERY_LEVEL, 0);
    }

    public static byte[] cmdGetBatteryStatus() {
        return getCommandData(CMD_GET_BATTERY_STATUS, 0);
    }

    public static byte[] cmdGetShutdownTimeout() {
        return getCommandData(CMD_GET_SHUTDOWN_TIMEOUT, 0);
    }

    public static byte[] cmdSetShutdownTimeout(int timeout) {
        // Sends the low 16 bits of the timeout, low byte first: 300 goes out as 0x2C then 0x01,
        // and any higher bits are dropped.
        return getCommandData(CMD_SET_SHUTDOWN_TIMEOUT, 2, (byte) (timeout & 0xFF), (byte) ((timeout >> 8) & 0xFF));
    }

    public static byte[] cmdRefreshFileStruct() {
        return getCommandData(CMD_REFRESH_FILE_STRUCT, 0);
    }

    public static byte[] cmdGetSpeexLevel() {
        return getCommandData(CMD_GET_SPEEX_LEVEL, 0);
    }

    public static byte[] cmdSetSpeexLevel(byte level) {
        // Uses the same clamp as the mic gain but with a floor of 1, so a level of 0 is sent as 1.
        level = (byte) Math.max(1, Math.min(10, level));
        return getCommandData(CMD_SET_SPEEX_LEVEL, 1, level);
    }

    public static byte[] cmdGetFileRespConfig() {
        return getCommandData(CMD_GET_FILE_RESP_CONFIG, 0);
    }

    public static byte[] cmdSetFileRespConfig(boolean recv) {
        // Sends one parameter byte, 1 for true and 0 for false, matching FILE_RESP_ENABLE and
        // FILE_RESP_DISABLE.
        return getCommandData(CMD_SET_FILE_RESP_CONFIG, 1, recv ? (byte) 1 : (byte) 0);
    }

    public static byte[] cmdReadRecordFile(byte[] fileNameBytes) {
        // The file name bytes form the whole parameter block with no length prefix; only the
        // frame's length field carries their count.
        return getCommandData(CMD_READ_RECORD_FILE, fileNameBytes.length, fileNameBytes);
    }

    public static byte[] cmdHeartbeatAlive() {
        return getCommandData(CMD_HEARTBEAT_ALIVE, 0);
    }

    public static byte[] cmdHeartbeatShutDown() {
        return getCommandData(CMD_HEARTBEAT_SHUTDOWN, 0);
    }

    public static byte[] cmdGetStorageInfo() {
        return getCommandData(CMD_GET_STORAGE_INFO, 0);
    }

    public static byte[] cmdGetFileStruct() {
        return getCommandData(CMD_GET_FILE_STRUCT, 0);
    }

    public static byte[] cmdChangeFileName(byte[] srcPath, byte[] dstPath) {
        // Lays out [srcLen][src bytes][dstLen][dst bytes]. With a 3-byte source and a 4-byte
        // destination the array is 9 bytes long, the destination length sits at index 4 and the
        // destination starts at index 5. Each length field is one byte.
        byte[] params = new byte[srcPath.length + dstPath.length + 2];
        params[0] = (byte) srcPath.length;
        params[srcPath.length + 1] = (byte) dstPath.length;

        System.arraycopy(srcPath, 0, params, 1, srcPath.length);
        System.arraycopy(dstPath, 0, params, srcPath.length + 2, dstPath.length);

        return getCommandData(CMD_CHANGE_FILE_NAME, params.length, params);
    }

    public static byte[] cmdDeleteFile(byte[] path) {
        byte[] params = new byte[path.length];

        System.arraycopy(path, 0, params, 0, path.length);

        return getCommandData(CMD_DELETE_FILE, params.length, params);
    }

    public static byte[] cmdMoveFile(byte[] srcPath, byte[] dstPath) {
        // Uses the same length-prefixed source/destination layout as cmdChangeFileName, under the
        // move command code.
        byte[] params = new byte[srcPath.length + dstPath.length + 2];
        params[0] = (byte) srcPath.length;
        params[srcPath.length + 1] = (byte) dstPath.length;

        System.arraycopy(srcPath, 0, params, 1, srcPath.length);
        System.arraycopy(dstPath, 0, params, srcPath.length + 2, dstPath.length);

        return getCommandData(CMD_MOVE_FILE, params.length, params);
    }

    public static byte[] cmdCreateDir(byte[] path) {
        return getCommandData(CMD_CREATE_DIR, path.length, path);
    }

    public static byte[] cmdChangeDirName(byte[] srcPath, byte[] dstPath) {
        // Uses the same length-prefixed layout again, under the directory rename code.
        byte[] params = new byte[srcPath.length + dstPath.length + 2];
        params[0] = (byte) srcPath.length;
        params[srcPath.length + 1] = (byte) dstPath.length;

        System.arraycopy(srcPath, 0, params, 1, srcPath.length);
        System.arraycopy(dstPath, 0, params, srcPath.length + 2, dstPath.length);

        return getCommandData(CMD_CHANGE_DIR_NAME, params.length, params);
    }

    public static byte[] cmdDeleteDir(byte[] path) {
        return getCommandData(CMD_DELETE_DIR, path.length, path);
    }

    public static byte[] cmdGetRecordStatus() {
        return getCommandData(CMD_GET_RECORD_STATUS, 0);
    }

    public static byte[] cmdStartRecord(byte... data) {
        // An explicit null array passed in place of the varargs is replaced by an empty one,
        // giving a frame with no parameters.
        if (data == null) {
            data = new byte[0];
        }
        return getCommandData(CMD_START_RECORD, data.length, data);
    }

    public static byte[] cmdStopRecord() {
        return getCommandData(CMD_STOP_RECORD, 0);
    }

    public static byte[] cmdPauseRecord() {
        return getCommandData(CMD_PAUSE_RECORD, 0);
    }

    public static byte[] cmdGetSimuRecordStatus() {
        return getCommandData(CMD_GET_SIMU_RECORD_STATUS, 0);
    }

    public static byte[] cmdStartSimuRecord() {
        return getCommandData(CMD_START_SIMU_RECORD, 0);
    }

    public static byte[] cmdStopSimuRecord() {
        return getCommandData(CMD_STOP_SIMU_RECORD, 0);
    }

    public static byte[] cmdShutdown() {
        // The two fixed parameter bytes are sent as they stand with every shutdown request.
        return getCommandData(CMD_SHUTDOWN, 2, (byte) 0xA0, (byte) 0x0A);
    }

    public static byte[] cmdCutRecord(byte... data) {
        if (data == null) {
            data = new byte[0];
        }
        return getCommandData(CMD_CUT_RECORD, data.length, data);
    }

    public static byte[] cmdCrossAppState() {
        return getCommandData(CMD_CROSS_APP_STATE, 0);
    }

    public static byte[] cmdCrossAppOpen() {
        return getCommandData(CMD_CROSS_APP_START, 1, (byte) 0x01);
    }

    public static byte[] cmdCrossAppClose() {
        return getCommandData(CMD_CROSS_APP_STOP, 0);
    }

    public static byte[] cmdCrossAppPast() {
        return getCommandData(CMD_CROSS_APP_PAST, 0);
    }

    public static int cmdUnique(byte[] data) {
        // Only command frames whose code expects a reply get a key; every other frame returns -1,
        // so callers can tell the two apart.
        if (data[0] == HEAD_CMD && cmdHasResponse(data[3])) {
            // Puts the command code in the high byte and the sequence in the low byte. For
            // example, start-record (33) with sequence 5 gives 33 * 256 + 5 = 8453.
            return ((data[3] << 8) & 0xFF00) | (data[4] & 0xFF);
        }
        return -1;
    }

    /**
     * Returns true only for the commands listed here. The setters (device mode, mic gain, speex
     * level, shutdown timeout, file response config), the heartbeats, shutdown and the
     * notification codes all fall to false.
     */
    public static boolean cmdHasResponse(byte cmd) {
        switch (cmd) {
            case CMD_GET_STORAGE_INFO:
            case CMD_GET_RECORD_STATUS:
            case CMD_START_RECORD:
            case CMD_STOP_RECORD:
            case CMD_PAUSE_RECORD:
            case CMD_CUT_RECORD:
            case CMD_GET_FILE_STRUCT:
            case CMD_GET_SIMU_RECORD_STATUS:
            case CMD_START_SIMU_RECORD:
            case CMD_STOP_SIMU_RECORD:
            case CMD_CREATE_DIR:
            case CMD_CHANGE_DIR_NAME:
            case CMD_DELETE_DIR:
            case CMD_GET_SPEEX_LEVEL:
            case CMD_REFRESH_FILE_STRUCT:
            case CMD_CHANGE_FILE_NAME:
            case CMD_DELETE_FILE:
            case CMD_MOVE_FILE:
            case CMD_GET_FILE_RESP_CONFIG:
            case CMD_READ_RECORD_FILE:
            case CMD_GET_DEVICE_INFO:
            case CMD_GET_DEVICE_MODE:
            case CMD_GET_MIC_GAIN:
            case CMD_GET_BATTERY_LEVEL:
            case CMD_GET_BATTERY_STATUS:
            case CMD_GET_SHUTDOWN_TIMEOUT:
                return true;
            case CMD_CROSS_APP_PAST:
            case CMD_CROSS_APP_START:
            case CMD_CROSS_APP_STATE:
            case CMD_CROSS_APP_STOP:
                return true;
            default:
                return false;
        }
    }

    private static byte[] getCommandData(byte cmd, int paramLen, byte... params) {
        // Allocates 5 header bytes, the parameters and 1 trailer byte. For example,
        // cmdSetDeviceMode(MODE_RECORD) yields 7 bytes: head, 1, 0, 17, sequence, 1, trailer.
        byte[] data = new byte[paramLen + 6];
        data[0] = HEAD_CMD;
        // The length is stored little-endian across two bytes, so 300 parameter bytes are written
        // as 0x2C then 0x01.
        data[1] = (byte) (paramLen & 0x00FF);
        data[2] = (byte) ((paramLen >> 8) & 0x00FF);
        data[3] = cmd;
        // The post-increment puts the current counter value in this frame and leaves the next
        // value for the following frame; the byte cast keeps only the low 8 bits.
        data[4] = (byte) cmdSeq++;
        // The trailer sits in the slot just past the parameters; the copy below writes at most
        // paramLen bytes, so it never reaches this slot.
        data[5 + paramLen] = 0x6A;
        if (params != null && params.length > 0) {
            // Copies at most paramLen bytes. A shorter params array leaves the remaining slots
            // zero, a longer one is cut off, and a call with no varargs copies nothing.
            System.arraycopy(params, 0, data, 5, Math.min(paramLen, params.length));
        }
        return data;
    }

    public static void resetSeq() {
        // Restarts the numbering, so the next frame built carries sequence 0.
        cmdSeq = 0;
    }
}
