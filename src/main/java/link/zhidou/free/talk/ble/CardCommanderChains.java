/*
 * Builds chains of CardCommandQueue.Command objects that drive a card recorder. Each public static
 * method creates request commands through CardRecorderCommand and attaches conditions, which are
 * arrays of {index, value} byte pairs, to choose the follow-up command for a matching reply or
 * notification. It then returns the head of the chain for the queue to run. Most recording actions
 * go through recordModeForCommand and file actions through storageModeForCommand; both prepend
 * device-mode queries and a mode switch, so the requested command is reached only after the right
 * mode is reported. A null next leaves that branch with no follow-up, and setDefaultNext names a
 * fallback follow-up.
 */
package link.zhidou.free.talk.ble;

import link.zhidou.free.talk.beans.CardFileInfo;

/**
 * Holds only static factories and constant data. Each call builds fresh Command objects, while the
 * static notification condition arrays are reused by every chain that names them.
 */
public class CardCommanderChains {
    /**
     * Chain names: every Command in one chain is built with the same one of these strings. The
     * mode helpers copy the wrapped command's name, so mode-query and switch steps carry the name
     * of the action they precede.
     */
    public static final String COMMAND_PAUSE_RECORD = "COMMAND_PAUSE_RECORD";
    public static final String COMMAND_READ_FILE = "COMMAND_READ_FILE";
    public static final String COMMAND_CUT_RECORD = "COMMAND_CUT_RECORD";
    public static final String COMMAND_RENAME_FILE = "COMMAND_RENAME_FILE";
    public static final String COMMAND_DELETE_FILE = "COMMAND_DELETE_FILE";
    public static final String COMMAND_REFRESH_FILE_STRUCTURE = "COMMAND_REFRESH_FILE_STRUCTURE";
    public static final String COMMAND_START_RECORD = "COMMAND_START_RECORD";
    public static final String COMMAND_STOP_RECORD = "COMMAND_STOP_RECORD";
    public static final String COMMAND_START_SIMU_RECORD = "COMMAND_START_SIMU_RECORD";
    public static final String COMMAND_STOP_SIMU_RECORD = "COMMAND_STOP_SIMU_RECORD";
    public static final String COMMAND_UPDATE_FILE_STRUCTURE = "COMMAND_UPDATE_FILE_STRUCTURE";
    public static final String COMMAND_FIRST_CONNECT = "COMMAND_FIRST_CONNECT";

    /**
     * Notification conditions pair row {3, notify type} with row {5, reported state}. They carry
     * no position-4 row, so unlike the reply conditions below they do not depend on which request
     * was sent.
     */
    private static final byte[][] conditionNotifyStorageMode = {
            {3, CardRecorderCommand.CMD_NOTIFY_DEVICE_MODE}, {5, CardRecorderCommand.MODE_STORAGE}
    };

    private static final byte[][] conditionNotifyRecordMode = {
            {3, CardRecorderCommand.CMD_NOTIFY_DEVICE_MODE}, {5, CardRecorderCommand.MODE_RECORD}
    };

    /**
     * The recording-status notification conditions for recording, paused and idle differ only in
     * the position-5 value.
     */
    private static final byte[][] conditionNotifyRecording = {
            {3, CardRecorderCommand.CMD_NOTIFY_RECORD_STATUS}, {5, CardRecorderCommand.RECORD_STATUS_RECORDING}
    };

    private static final byte[][] conditionNotifyRecordPause = {
            {3, CardRecorderCommand.CMD_NOTIFY_RECORD_STATUS}, {5, CardRecorderCommand.RECORD_STATUS_PAUSED}
    };

    private static final byte[][] conditionNotifyRecordIdle = {
            {3, CardRecorderCommand.CMD_NOTIFY_RECORD_STATUS}, {5, CardRecorderCommand.RECORD_STATUS_IDLE}
    };

    /**
     * Simulated-recording notifications use their own notify type at position 3 and their own
     * state values at position 5.
     */
    private static final byte[][] conditionNotifySimuRecording = {
            {3, CardRecorderCommand.CMD_NOTIFY_SIMU_RECORD_STATUS}, {5, CardRecorderCommand.SIMU_RECORD_STATUS_RECORDING}
    };

    private static final byte[][] conditionNotifySimuIdle = {
            {3, CardRecorderCommand.CMD_NOTIFY_SIMU_RECORD_STATUS}, {5, CardRecorderCommand.SIMU_RECORD_STATUS_IDLE}
    };

    /**
     * Battery notification conditions have only the type row, so any reported level or status
     * value satisfies them. firstConnect uses them to move past its battery reads.
     */
    private static final byte[][] conditionNotifyBatteryLevel = {
            {3, CardRecorderCommand.CMD_NOTIFY_BATTERY_LEVEL}
    };

    private static final byte[][] conditionNotifyBatteryStatus = {
            {3, CardRecorderCommand.CMD_NOTIFY_BATTERY_STATUS}
    };

    /**
     * 暂停录音，先查询录音状态，需要时发送暂停
     * <p>
     * Pause record, query the record status first, then send pause when needed
     */
    public static CardCommandQueue.Command pauseRecord() {
        // Unlike cutRecord and startRecord, this chain is not wrapped in recordModeForCommand, so
        // the status query is sent without first checking the device mode.
        CardCommandQueue.Command commandGetStatus = new CardCommandQueue.Command(COMMAND_PAUSE_RECORD, CardRecorderCommand.cmdGetRecordStatus());
        CardCommandQueue.Command commandPauseRecord = new CardCommandQueue.Command(COMMAND_PAUSE_RECORD, CardRecorderCommand.cmdPauseRecord());

        // Byte 4 of the built request is copied into each reply condition below, so the position-4
        // row carries this request's own byte. cmd must therefore be at least five bytes long.
        byte code_Pause_record_get_status = commandGetStatus.cmd[4];
        byte[][] condition_Pause_record_is_Paused = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Pause_record_get_status}, {5, CardRecorderCommand.RECORD_STATUS_PAUSED}};
        byte[][] condition_Pause_record_is_recording = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Pause_record_get_status}, {5, CardRecorderCommand.RECORD_STATUS_RECORDING}};
        // This row tests RECORD_STATUS_IDLE.
        byte[][] condition_Start_record_is_simu_recording = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Pause_record_get_status}, {5, CardRecorderCommand.RECORD_STATUS_IDLE}};

        // continueCommand is never assigned, so every branch that names it has no follow-up
        // command.
        CardCommandQueue.Command continueCommand = null;
        // Only the recording state leads to commandPauseRecord. For example, a reply with
        // RECORD_STATUS_PAUSED at position 5 matches the second rule, and nothing more is sent; an
        // idle reply ends the chain the same way.
        commandGetStatus.retryCount(1)
                .addConditionNext(condition_Pause_record_is_recording, commandPauseRecord)
                .addConditionNext(condition_Pause_record_is_Paused, continueCommand)
                .addConditionNext(condition_Start_record_is_simu_recording, continueCommand);
        byte code_Pause_record_pause_record = commandPauseRecord.cmd[4];
        // The pause reply rule has no position-5 row, so it accepts the pause reply whatever
        // status byte it reports.
        byte[][] condition_Pause_record_did_pause = {{3, CardRecorderCommand.CMD_PAUSE_RECORD}, {4, code_Pause_record_pause_record}};

        commandPauseRecord.addConditionNext(condition_Pause_record_did_pause, continueCommand);

        return commandGetStatus;
    }

    /**
     * 读取文件，如果当前不是存储模式，则转换到存储模式。读取过程中，任何切换模式的指令都会停止读取。
     * <p>
     * Read file, if not storage mode, switch to storage mode. During reading, any mode-switching instruction
     * will stop reading.
     *
     * @param cardFileInfo 需要读取的文件 The file to read
     */
    public static CardCommandQueue.Command readFile(CardFileInfo cardFileInfo) {
        // The file path is encoded with String.getBytes(), which uses the platform default
        // charset, and is placed in the read request. cardFileInfo and its cardPath must be
        // non-null.
        CardCommandQueue.Command commandReadFile = new CardCommandQueue.Command(COMMAND_READ_FILE, CardRecorderCommand.cmdReadRecordFile(cardFileInfo.cardPath.getBytes()));

        byte code_Read_file_read_file = commandReadFile.cmd[4];
        // Three reply rules separate finish, open failure and response timeout by position 5.
        // condition_Read_file_other has no position-5 row, so it covers any other read status for
        // this request.
        byte[][] condition_Read_file_did_read_file = {{3, CardRecorderCommand.CMD_READ_RECORD_FILE}, {4, code_Read_file_read_file}, {5, CardRecorderCommand.FILE_READ_STATUS_FINISH}};
        byte[][] condition_Read_file_failed = {{3, CardRecorderCommand.CMD_READ_RECORD_FILE}, {4, code_Read_file_read_file}, {5, CardRecorderCommand.FILE_READ_STATUS_OPEN_FAILE}};
        byte[][] condition_Read_file_wait_timeout = {{3, CardRecorderCommand.CMD_READ_RECORD_FILE}, {4, code_Read_file_read_file}, {5, CardRecorderCommand.FILE_READ_STATUS_RESP_OUT}};
        byte[][] condition_Read_file_other = {{3, CardRecorderCommand.CMD_READ_RECORD_FILE}, {4, code_Read_file_read_file}};

        // Every listed outcome ends the chain: a finished, failed or timed-out read, any other
        // read status, or a notification that the device entered record mode, started or paused
        // recording, or started simulated recording. The 1000 send delay and response timeout are
        // set on this read step only.
        commandReadFile.retryCount(1)
                .sendDelay(1000)
                .responseTimeout(1000)
                .addConditionNext(condition_Read_file_did_read_file, null)
                .addConditionNext(condition_Read_file_failed, null)
                .addConditionNext(condition_Read_file_wait_timeout, null)
                .addConditionNext(condition_Read_file_other, null)
                .addConditionNext(conditionNotifyRecordMode, null)
                .addConditionNext(conditionNotifyRecording, null)
                .addConditionNext(conditionNotifyRecordPause, null)
                .addConditionNext(conditionNotifySimuRecording, null);


        // The read becomes the tail of the storage-mode chain, so the returned head is the
        // device-mode query, not the read request.
        return storageModeForCommand(commandReadFile);
    }

    /**
     * 剪切录音，查询录音状态后剪切当前录音或启动新录音
     * Cut recording, query the record status, then cut the current recording or start a new one.
     */
    public static CardCommandQueue.Command cutRecord() {
        // Three requests are prepared, and the status reply decides whether the cut or the start
        // request is sent.
        CardCommandQueue.Command commandGetStatus = new CardCommandQueue.Command(COMMAND_CUT_RECORD, CardRecorderCommand.cmdGetRecordStatus());
        CardCommandQueue.Command commandCutRecord = new CardCommandQueue.Command(COMMAND_CUT_RECORD, CardRecorderCommand.cmdCutRecord());
        CardCommandQueue.Command commandStartRecord = new CardCommandQueue.Command(COMMAND_CUT_RECORD, CardRecorderCommand.cmdStartRecord());

        byte code_Cut_record_get_status = commandGetStatus.cmd[4];
        byte[][] condition_Cut_record_is_recording = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Cut_record_get_status}, {5, CardRecorderCommand.RECORD_STATUS_RECORDING}};
        byte[][] condition_Cut_record_is_Paused = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Cut_record_get_status}, {5, CardRecorderCommand.RECORD_STATUS_PAUSED}};
        byte[][] condition_Cut_record_is_simu_recording = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Cut_record_get_status}, {5, CardRecorderCommand.RECORD_STATUS_IDLE}};
        CardCommandQueue.Command continueCommand = null;
        // A recording reply sends the cut request. A paused or idle reply sends commandStartRecord
        // instead, so both non-recording states share one start request.
        commandGetStatus.retryCount(1)
                .addConditionNext(condition_Cut_record_is_recording, commandCutRecord)
                .addConditionNext(condition_Cut_record_is_Paused, commandStartRecord)
                .addConditionNext(condition_Cut_record_is_simu_recording, commandStartRecord);

        byte code_Cut_record_did_cut_recorded = commandCutRecord.cmd[4];
        // The cut reply rule has no position-5 row and leads to the null continueCommand, so any
        // cut reply for this request ends the chain.
        byte[][] condition_Cut_record_did_cut_recorded = {{3, CardRecorderCommand.CMD_CUT_RECORD}, {4, code_Cut_record_did_cut_recorded}};
        commandCutRecord.addConditionNext(condition_Cut_record_did_cut_recorded, continueCommand);

        byte code_Cut_record_did_started = commandStartRecord.cmd[4];
        byte[][] condition_Cut_record_did_started = {{3, CardRecorderCommand.CMD_START_RECORD}, {4, code_Cut_record_did_started}};
        // Only the start step receives a retryCount call here; commandCutRecord gets none.
        commandStartRecord.retryCount(1)
                .addConditionNext(condition_Cut_record_did_started, continueCommand);

        // The status query runs only after recordModeForCommand has found or set record mode.
        return recordModeForCommand(commandGetStatus);
    }

    /**
     * 切换到录音模式后执行指令，如果已经在录音模式，则直接执行。
     * <p>
     * Switch to record mode and then run the command, if it is already in record mode, run it directly.
     */
    public static CardCommandQueue.Command recordModeForCommand(final CardCommandQueue.Command command) {
        // Every helper takes command.name, so the whole chain carries the name of the wrapped
        // action.
        CardCommandQueue.Command commandGetMode = new CardCommandQueue.Command(command.name, CardRecorderCommand.cmdGetDeviceMode());

        // The switch request is built with argument 1. commandCheckRecord is a second, separate
        // get-mode request that confirms the switch with its own byte 4 and rules.
        CardCommandQueue.Command commandSetModeRecord = new CardCommandQueue.Command(command.name, CardRecorderCommand.cmdSetDeviceMode((byte) 1));
        CardCommandQueue.Command commandCheckRecord = new CardCommandQueue.Command(command.name, CardRecorderCommand.cmdGetDeviceMode());

        byte code_Get_record_mode = commandGetMode.cmd[4];
        // The isRecord and isStorage rules read the reply to the first mode query only, through
        // its own position-4 byte.
        byte[][] condition_Get_record_mode_isRecord = {{3, CardRecorderCommand.CMD_GET_DEVICE_MODE}, {4, code_Get_record_mode}, {5, CardRecorderCommand.MODE_RECORD}};
        byte[][] condition_Get_record_mode_isStorage = {{3, CardRecorderCommand.CMD_GET_DEVICE_MODE}, {4, code_Get_record_mode}, {5, CardRecorderCommand.MODE_STORAGE}};
        // A direct reply or a mode notification both route the chain: record mode goes straight to
        // command, and storage mode goes to the switch request. For example, a reply whose
        // position 5 equals MODE_STORAGE selects commandSetModeRecord.
        commandGetMode.retryCount(1)
                .addConditionNext(condition_Get_record_mode_isRecord, command)
                .addConditionNext(condition_Get_record_mode_isStorage, commandSetModeRecord)
                .addConditionNext(conditionNotifyRecordMode, command)
                .addConditionNext(conditionNotifyStorageMode, commandSetModeRecord);


        // After the switch request, a record-mode notification runs command at once and a
        // storage-mode notification ends the chain. Otherwise the default next sends
        // commandCheckRecord to read the mode again.
        commandSetModeRecord.retryCount(1)
                .responseTimeout(1000)
                .addConditionNext(conditionNotifyStorageMode, null)
                .addConditionNext(conditionNotifyRecordMode, command)
                .setDefaultNext(commandCheckRecord);

        byte code_Get_record_mode_check = commandCheckRecord.cmd[4];
        byte[][] condition_Get_record_mode_check_isRecord = {{3, CardRecorderCommand.CMD_GET_DEVICE_MODE}, {4, code_Get_record_mode_check}, {5, CardRecorderCommand.MODE_RECORD}};

        // This rule has no position-5 row, so any other mode in the confirming reply ends the
        // chain without running command.
        byte[][] condition_Get_record_mode_check_other = {{3, CardRecorderCommand.CMD_GET_DEVICE_MODE}, {4, code_Get_record_mode_check}};

        // The confirming query runs command only when record mode is reported by reply or
        // notification. For example, a storage-mode notification here abandons the action.
        commandCheckRecord.retryCount(1)
                .responseTimeout(1000)
                .addConditionNext(condition_Get_record_mode_check_isRecord, command)
                .addConditionNext(condition_Get_record_mode_check_other, null)
                .addConditionNext(conditionNotifyRecordMode, command)
                .addConditionNext(conditionNotifyStorageMode, null);
        // Returns the head; the caller's command is reached only through one of the record-mode
        // branches above.
        return commandGetMode;
    }

    /**
     * 开始录音，在录音模式下查询录音状态，需要时暂停或启动录音
     * Start recording, query the record status in record mode, then pause or start recording when needed.
     */
    public static CardCommandQueue.Command startRecord() {
        // Unlike pauseRecord, this chain is wrapped in recordModeForCommand at the end, so the
        // status query follows the mode checks.
        CardCommandQueue.Command commandGetStatus = new CardCommandQueue.Command(COMMAND_START_RECORD, CardRecorderCommand.cmdGetRecordStatus());
        CardCommandQueue.Command commandStartRecord = new CardCommandQueue.Command(COMMAND_START_RECORD, CardRecorderCommand.cmdStartRecord());
        CardCommandQueue.Command commandPauseRecord = new CardCommandQueue.Command(COMMAND_START_RECORD, CardRecorderCommand.cmdPauseRecord());

        byte code_Start_record_get_status = commandGetStatus.cmd[4];
        byte[][] condition_Start_record_stop_here = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Start_record_get_status}, {5, CardRecorderCommand.RECORD_STATUS_RECORDING}};
        byte[][] condition_Start_record_to_pause = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Start_record_get_status}, {5, CardRecorderCommand.RECORD_STATUS_PAUSED}};
        byte[][] condition_Start_record_to_start = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Start_record_get_status}, {5, CardRecorderCommand.RECORD_STATUS_IDLE}};

        // A recording reply ends the chain with nothing sent. A paused reply sends
        // commandPauseRecord, and an idle reply sends commandStartRecord.
        commandGetStatus.retryCount(1)
                .addConditionNext(condition_Start_record_stop_here, null)
                .addConditionNext(condition_Start_record_to_pause, commandPauseRecord)
                .addConditionNext(condition_Start_record_to_start, commandStartRecord);

        byte code_Start_record_pause_record = commandPauseRecord.cmd[4];
        // The pause and start result rules both omit position 5, so any reply to either request
        // for that request's byte 4 ends the chain.
        byte[][] condition_Start_record_did_pause = {{3, CardRecorderCommand.CMD_PAUSE_RECORD}, {4, code_Start_record_pause_record}};
        commandPauseRecord.addConditionNext(condition_Start_record_did_pause, null);

        byte code_Start_record_did_started = commandStartRecord.cmd[4];
        byte[][] condition_Start_record_did_started = {{3, CardRecorderCommand.CMD_START_RECORD}, {4, code_Start_record_did_started}};
        commandStartRecord.retryCount(1)
                .addConditionNext(condition_Start_record_did_started, null);

        return recordModeForCommand(commandGetStatus);
    }

    /**
     * 开始模拟录音，在录音模式下查询模拟录音状态，需要时启动模拟录音并再次检查状态。
     * <p>
     * Start simulation recording, query the simulation record status in record mode, start it when needed
     * and check the status again.
     */
    public static CardCommandQueue.Command startSimuRecord() {
        // commandGetMode and commandCheckSimuRecord both hold simulated-record status queries; the
        // device-mode query comes from recordModeForCommand.
        CardCommandQueue.Command commandGetMode = new CardCommandQueue.Command(COMMAND_START_SIMU_RECORD, CardRecorderCommand.cmdGetSimuRecordStatus());
        CardCommandQueue.Command commandStartSimuRecord = new CardCommandQueue.Command(COMMAND_START_SIMU_RECORD, CardRecorderCommand.cmdStartSimuRecord());
        CardCommandQueue.Command commandCheckSimuRecord = new CardCommandQueue.Command(COMMAND_START_SIMU_RECORD, CardRecorderCommand.cmdGetSimuRecordStatus());

        byte code_Start_simu_record_get_status = commandGetMode.cmd[4];
        byte[][] condition_Start_simu_record_is_recording = {{3, CardRecorderCommand.CMD_GET_SIMU_RECORD_STATUS}, {4, code_Start_simu_record_get_status}, {5, CardRecorderCommand.SIMU_RECORD_STATUS_RECORDING}};

        // The rule named is_Paused tests SIMU_RECORD_STATUS_IDLE.
        byte[][] condition_Start_simu_record_is_Paused = {{3, CardRecorderCommand.CMD_GET_SIMU_RECORD_STATUS}, {4, code_Start_simu_record_get_status}, {5, CardRecorderCommand.SIMU_RECORD_STATUS_IDLE}};

        // Already recording ends the chain; idle sends the start request.
        commandGetMode.retryCount(1)
                .addConditionNext(condition_Start_simu_record_is_recording, null)
                .addConditionNext(condition_Start_simu_record_is_Paused, commandStartSimuRecord);

        byte code_Start_simu_record_did_started = commandStartSimuRecord.cmd[4];
        byte[][] condition_Start_simu_record_did_started = {{3, CardRecorderCommand.CMD_START_SIMU_RECORD}, {4, code_Start_simu_record_did_started}};
        // The status is read again after the start request, both when its reply matches and
        // through the default next, so commandCheckSimuRecord follows in either case.
        commandStartSimuRecord.addConditionNext(condition_Start_simu_record_did_started, commandCheckSimuRecord)
                .setDefaultNext(commandCheckSimuRecord);
        byte code_Start_simu_record_check = commandCheckSimuRecord.cmd[4];
        byte[][] condition_Start_simu_record_check_is_recording = {{3, CardRecorderCommand.CMD_GET_SIMU_RECORD_STATUS}, {4, code_Start_simu_record_check}, {5, CardRecorderCommand.SIMU_RECORD_STATUS_RECORDING}};

        // The generic check rule has no position-5 row. Together with the recording rule, this
        // means any reply to the confirming query ends the chain, adding no further step.
        byte[][] condition_Start_simu_record_check_other = {{3, CardRecorderCommand.CMD_GET_SIMU_RECORD_STATUS}, {4, code_Start_simu_record_check}};
        commandCheckSimuRecord.retryCount(1)
                .addConditionNext(condition_Start_simu_record_check_is_recording, null)
                .addConditionNext(condition_Start_simu_record_check_other, null);

        return recordModeForCommand(commandGetMode);
    }

    /**
     * 停止录音，查询录音状态，需要时停止录音。
     * Stop recording, query the record status, then stop recording when needed.
     */
    public static CardCommandQueue.Command stopRecord() {
        // Like pauseRecord, this chain is not wrapped in a mode helper; the status query is sent
        // as the head.
        CardCommandQueue.Command commandGetStatus = new CardCommandQueue.Command(COMMAND_STOP_RECORD, CardRecorderCommand.cmdGetRecordStatus());
        CardCommandQueue.Command commandStopRecord = new CardCommandQueue.Command(COMMAND_STOP_RECORD, CardRecorderCommand.cmdStopRecord());

        byte code_Stop_record_get_status = commandGetStatus.cmd[4];
        byte[][] condition_Stop_record_is_recording = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Stop_record_get_status}, {5, CardRecorderCommand.RECORD_STATUS_RECORDING}};

        byte[][] condition_Stop_record_is_pause = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Stop_record_get_status}, {5, CardRecorderCommand.RECORD_STATUS_PAUSED}};

        byte[][] condition_Stop_record_is_idle = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Stop_record_get_status}, {5, CardRecorderCommand.RECORD_STATUS_IDLE}};

        // Recording and paused both lead to commandStopRecord; idle ends the chain without sending
        // a request.
        commandGetStatus.retryCount(1)
                .addConditionNext(condition_Stop_record_is_recording, commandStopRecord)
                .addConditionNext(condition_Stop_record_is_pause, commandStopRecord)
                .addConditionNext(condition_Stop_record_is_idle, null);

        // Holds byte 4 of commandStopRecord, used in the stop reply rule below.
        byte code_Start_simu_record_did_stopped = commandStopRecord.cmd[4];
        byte[][] condition_Stop_record_get_info = {{3, CardRecorderCommand.CMD_STOP_RECORD}, {4, code_Start_simu_record_did_stopped}};

        // Either the stop reply for this request or an idle record-status notification ends the
        // chain.
        commandStopRecord.addConditionNext(condition_Stop_record_get_info, null)
                .addConditionNext(conditionNotifyRecordIdle, null);
        return commandGetStatus;
    }

    /**
     * 停止模拟录音，需要时停止并再次检查状态
     * Stop simulation recording when needed and check the status again
     */
    public static CardCommandQueue.Command stopSimuRecord() {
        // Mirrors startSimuRecord: a simulated-status query, the stop request, and a second status
        // query that confirms the result.
        CardCommandQueue.Command commandGetMode = new CardCommandQueue.Command(COMMAND_STOP_SIMU_RECORD, CardRecorderCommand.cmdGetSimuRecordStatus());
        CardCommandQueue.Command commandStopSimuRecord = new CardCommandQueue.Command(COMMAND_STOP_SIMU_RECORD, CardRecorderCommand.cmdStopSimuRecord());
        CardCommandQueue.Command commandCheckSimuRecord = new CardCommandQueue.Command(COMMAND_STOP_SIMU_RECORD, CardRecorderCommand.cmdGetSimuRecordStatus());

        byte code_Stop_simu_record_get_status = commandGetMode.cmd[4];
        byte[][] condition_Stop_simu_record_is_recording = {{3, CardRecorderCommand.CMD_GET_SIMU_RECORD_STATUS}, {4, code_Stop_simu_record_get_status}, {5, CardRecorderCommand.SIMU_RECORD_STATUS_RECORDING}};
        byte[][] condition_Stop_simu_record_is_idle = {{3, CardRecorderCommand.CMD_GET_SIMU_RECORD_STATUS}, {4, code_Stop_simu_record_get_status}, {5, CardRecorderCommand.SIMU_RECORD_STATUS_IDLE}};

        // Recording sends the stop request; idle ends the chain.
        commandGetMode.retryCount(1)
                .addConditionNext(condition_Stop_simu_record_is_recording, commandStopSimuRecord)
                .addConditionNext(condition_Stop_simu_record_is_idle, null);

        byte code_Stop_simu_record_stopped = commandStopSimuRecord.cmd[4];
        byte[][] condition_Stop_simu_record_did_stopped = {{3, CardRecorderCommand.CMD_STOP_SIMU_RECORD}, {4, code_Stop_simu_record_stopped}};
        // A matched stop reply and the default next both lead to the confirming status query.
        commandStopSimuRecord.addConditionNext(condition_Stop_simu_record_did_stopped, commandCheckSimuRecord)
                .setDefaultNext(commandCheckSimuRecord);
        byte code_Stop_simu_record_check = commandCheckSimuRecord.cmd[4];
        byte[][] condition_Stop_simu_record_check_is_idle = {{3, CardRecorderCommand.CMD_GET_SIMU_RECORD_STATUS}, {4, code_Stop_simu_record_check}, {5, CardRecorderCommand.SIMU_RECORD_STATUS_IDLE}};

        byte[][] condition_Stop_simu_record_check_other = {{3, CardRecorderCommand.CMD_GET_SIMU_RECORD_STATUS}, {4, code_Stop_simu_record_check}};
        // Any confirming reply ends the chain, whether it reports idle or another status.
        commandCheckSimuRecord.retryCount(1)
                .addConditionNext(condition_Stop_simu_record_check_is_idle, null)
                .addConditionNext(condition_Stop_simu_record_check_other, null);

        // Wrapped so the simulated stop is sent only after record mode is found or set.
        return recordModeForCommand(commandGetMode);
    }

    /**
     * 切换到存储模式后执行指令，如果已经在存储模式，则直接执行。
     * Switch to storage mode and then run the command, if it is already in storage mode, run it directly.
     */
    public static CardCommandQueue.Command storageModeForCommand(final CardCommandQueue.Command command) {

        // Five helper requests. This chain sends the storage switch only after the device reports
        // record mode, then an idle record status, then an idle simulated status, in that order.
        CardCommandQueue.Command commandGetMode = new CardCommandQueue.Command(command.name, CardRecorderCommand.cmdGetDeviceMode());
        CardCommandQueue.Command commandGetRecordStatus = new CardCommandQueue.Command(command.name, CardRecorderCommand.cmdGetRecordStatus());
        CardCommandQueue.Command commandGetSimuStatus = new CardCommandQueue.Command(command.name, CardRecorderCommand.cmdGetSimuRecordStatus());
        CardCommandQueue.Command commandSetModeStorage = new CardCommandQueue.Command(command.name, CardRecorderCommand.cmdSetDeviceMode((byte) 2));
        // The switch request is built with argument 2. commandCheckStorage re-reads the mode
        // afterwards with its own byte 4.
        CardCommandQueue.Command commandCheckStorage = new CardCommandQueue.Command(command.name, CardRecorderCommand.cmdGetDeviceMode());

        // commandGetMode
        byte code_Get_storage_mode = commandGetMode.cmd[4];
        byte[][] condition_Get_storage_mode_isRecord = {{3, CardRecorderCommand.CMD_GET_DEVICE_MODE}, {4, code_Get_storage_mode}, {5, CardRecorderCommand.MODE_RECORD}};
        byte[][] condition_Get_storage_mode_isStorage = {{3, CardRecorderCommand.CMD_GET_DEVICE_MODE}, {4, code_Get_storage_mode}, {5, CardRecorderCommand.MODE_STORAGE}};
        // Storage mode, by reply or notification, runs command immediately, and record mode moves
        // on to the record-status query. A recording, paused or simulated-recording notification
        // at this point ends the chain without running command.
        commandGetMode.retryCount(1)
                .addConditionNext(condition_Get_storage_mode_isRecord, commandGetRecordStatus)
                .addConditionNext(condition_Get_storage_mode_isStorage, command)
                .addConditionNext(conditionNotifyRecordMode, commandGetRecordStatus)
                .addConditionNext(conditionNotifyStorageMode, command)
                .addConditionNext(conditionNotifyRecording, null)
                .addConditionNext(conditionNotifyRecordPause, null)
                .addConditionNext(conditionNotifySimuRecording, null);

        // commandGetRecordStatus
        byte code_Get_storage_mode_get_record_status = commandGetRecordStatus.cmd[4];
        byte[][] condition_Get_storage_mode_get_record_status_isIdle = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Get_storage_mode_get_record_status}, {5, CardRecorderCommand.RECORD_STATUS_IDLE}};
        // The rule named _simu tests RECORD_STATUS_RECORDING, and the rule named _other tests
        // RECORD_STATUS_PAUSED.
        byte[][] condition_Get_storage_mode_get_record_status_simu = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Get_storage_mode_get_record_status}, {5, CardRecorderCommand.RECORD_STATUS_RECORDING}};
        byte[][] condition_Get_storage_mode_get_record_status_other = {{3, CardRecorderCommand.CMD_GET_RECORD_STATUS}, {4, code_Get_storage_mode_get_record_status}, {5, CardRecorderCommand.RECORD_STATUS_PAUSED}};
        // Only an idle record status continues to the simulated-status check; a recording or
        // paused status ends the chain. A storage-mode notification that arrives now still runs
        // command.
        commandGetRecordStatus.retryCount(1)
                .addConditionNext(condition_Get_storage_mode_get_record_status_isIdle, commandGetSimuStatus)
                .addConditionNext(condition_Get_storage_mode_get_record_status_other, null)
                .addConditionNext(condition_Get_storage_mode_get_record_status_simu, null)
                .addConditionNext(conditionNotifyStorageMode, command)
                .addConditionNext(conditionNotifyRecording, null)
                .addConditionNext(conditionNotifyRecordPause, null)
                .addConditionNext(conditionNotifySimuRecording, null);

        // commandGetSimuStatus
        byte code_Get_storage_mode_get_record_simu_status = commandGetSimuStatus.cmd[4];
        byte[][] condition_Get_storage_mode_get_record_simu_status_isIdle = {{3, CardRecorderCommand.CMD_GET_SIMU_RECORD_STATUS}, {4, code_Get_storage_mode_get_record_simu_status}, {5, CardRecorderCommand.SIMU_RECORD_STATUS_IDLE}};
        // The _other rule has no position-5 row, so any other simulated status for this request
        // ends the chain.
        byte[][] condition_Get_storage_mode_get_record_simu_status_other = {{3, CardRecorderCommand.CMD_GET_SIMU_RECORD_STATUS}, {4, code_Get_storage_mode_get_record_simu_status}};
        // An idle simulated status leads to commandSetModeStorage, which is the only route to the
        // switch request in this chain.
        commandGetSimuStatus.retryCount(1)
                .addConditionNext(condition_Get_storage_mode_get_record_simu_status_isIdle, commandSetModeStorage)
                .addConditionNext(condition_Get_storage_mode_get_record_simu_status_other, null)
                .addConditionNext(conditionNotifyStorageMode, command)
                .addConditionNext(conditionNotifyRecording, null)
                .addConditionNext(conditionNotifyRecordPause, null)
                .addConditionNext(conditionNotifySimuRecording, null);

        // commandSetModeStorage
        commandSetModeStorage.retryCount(1)
                .responseTimeout(1000)
                .addConditionNext(conditionNotifyStorageMode, command)
                .addConditionNext(conditionNotifyRecordMode, null)
                .addConditionNext(conditionNotifyRecording, null)
                .addConditionNext(conditionNotifyRecordPause, null)
                .addConditionNext(conditionNotifySimuRecording, null)
                .setDefaultNext(commandCheckStorage);

        // commandCheckStorage
        byte code_Get_storage_mode_check = commandCheckStorage.cmd[4];
        // commandSetModeStorage, configured just above with a 1000 response timeout, runs command
        // on a storage-mode notification and ends on record-mode or recording notifications.
        // Otherwise it falls back to this confirming query.
        byte[][] condition_Get_storage_mode_check_isStorage = {{3, CardRecorderCommand.CMD_GET_DEVICE_MODE}, {4, code_Get_storage_mode_check}, {5, CardRecorderCommand.MODE_STORAGE}};
        byte[][] condition_Get_storage_mode_check_other = {{3, CardRecorderCommand.CMD_GET_DEVICE_MODE}, {4, code_Get_storage_mode_check}};
        // The confirming query runs command only on a storage-mode reply or notification; any
        // other mode or a recording notification ends the chain. A full path from record mode
        // runs: mode query, record idle, simulated idle, set storage, check storage, command.
        commandCheckStorage.retryCount(1)
                .responseTimeout(1000)
                .addConditionNext(condition_Get_storage_mode_check_isStorage, command)
                .addConditionNext(condition_Get_storage_mode_check_other, null)
                .addConditionNext(conditionNotifyStorageMode, command)
                .addConditionNext(conditionNotifyRecordMode, null)
                .addConditionNext(conditionNotifyRecording, null)
                .addConditionNext(conditionNotifyRecordPause, null)
                .addConditionNext(conditionNotifySimuRecording, null);

        // Returns the mode query as head; command is reached only through a storage-mode result.
        return commandGetMode;
    }

    /**
     * 删除文件，如果有多个文件需要删除，则每个文件都执行一遍
     * Delete file, if there are multiple files to delete, then each file will be executed
     *
     * @param cardFileInfos 需要删除的记录
     * @param cardFileInfos Records that need to be deleted
     */
    public static CardCommandQueue.Command deleteFiles(CardFileInfo... cardFileInfos) {
        // Null or empty input yields null rather than a chain, so callers must handle a null head.
        if (cardFileInfos == null || cardFileInfos.length == 0) return null;
        // firstCommand keeps the head of the delete sequence. preCommand trails one file behind so
        // that each new delete request can be linked from the one before it.
        CardCommandQueue.Command firstCommand = null;
        CardCommandQueue.Command preCommand = null;

        for (CardFileInfo cardFileInfo : cardFileInfos) {
            // Each file gets its own delete request, with its path encoded by String.getBytes();
            // every element and its cardPath must be non-null.
            CardCommandQueue.Command commandDeleteFile = new CardCommandQueue.Command(COMMAND_DELETE_FILE, CardRecorderCommand.cmdDeleteFile(cardFileInfo.cardPath.getBytes()));
            if (firstCommand == null) {
                firstCommand = commandDeleteFile;
            } else {
                // Links the previous delete to this one both on FILE_OPT_SUCCESS and through the
                // default next, so a failed delete still moves on to the next file. A record-mode,
                // recording, paused or simulated-recording notification ends the sequence.
                byte code_Delete_record_did_deleted = preCommand.cmd[4];
                byte[][] condition_Delete_record_did_deleted = {{3, CardRecorderCommand.CMD_DELETE_FILE}, {4, code_Delete_record_did_deleted}, {5, CardRecorderCommand.FILE_OPT_SUCCESS}};
                preCommand.retryCount(1)
                        .addConditionNext(condition_Delete_record_did_deleted, commandDeleteFile)
                        .setDefaultNext(commandDeleteFile)
                        .addConditionNext(conditionNotifyRecordMode, null)
                        .addConditionNext(conditionNotifyRecording, null)
                        .addConditionNext(conditionNotifyRecordPause, null)
                        .addConditionNext(conditionNotifySimuRecording, null);
            }
            // Example with files A, B, C: the loop links A to B and B to C, and C stays in
            // preCommand for the tail link below. With a single file the else branch never runs,
            // and the one request is both head and tail.
            preCommand = commandDeleteFile;
        }

        // After the last delete, the file structure is read once, however many files were deleted.
        CardCommandQueue.Command commandGetFileStruct = new CardCommandQueue.Command(COMMAND_DELETE_FILE, CardRecorderCommand.cmdGetFileStruct());
        byte code_Get_record_delete_did_deleted = commandGetFileStruct.cmd[4];
        // These rules test position 8 instead of 5. Value 0 ends the chain; value 1 is passed to
        // addConditionTimeoutDelay instead of naming a next command.
        byte[][] condition_Delete_record_get_file_struct = {{3, CardRecorderCommand.CMD_GET_FILE_STRUCT}, {4, code_Get_record_delete_did_deleted}, {8, 0}};
        byte[][] condition_Delete_record_get_file_struct_timeout = {{3, CardRecorderCommand.CMD_GET_FILE_STRUCT}, {4, code_Get_record_delete_did_deleted}, {8, 1}};
        commandGetFileStruct.retryCount(1)
                .responseTimeout(1000)
                .addConditionNext(condition_Delete_record_get_file_struct, null)
                .addConditionTimeoutDelay(condition_Delete_record_get_file_struct_timeout)
                .addConditionNext(conditionNotifyRecordMode, null)
                .addConditionNext(conditionNotifyRecording, null)
                .addConditionNext(conditionNotifyRecordPause, null)
                .addConditionNext(conditionNotifySimuRecording, null);

        // preCommand now holds the last delete request, or the only one for a single file; its
        // success or default leads to the structure read.
        byte code_Delete_record_did_deleted_all = preCommand.cmd[4];
        byte[][] condition_Delete_record_did_deleted_all = {{3, CardRecorderCommand.CMD_DELETE_FILE}, {4, code_Delete_record_did_deleted_all}, {5, CardRecorderCommand.FILE_OPT_SUCCESS}};
        preCommand.retryCount(1)
                .addConditionNext(condition_Delete_record_did_deleted_all, commandGetFileStruct)
                .addConditionNext(conditionNotifyRecordMode, null)
                .addConditionNext(conditionNotifyRecording, null)
                .addConditionNext(conditionNotifyRecordPause, null)
                .addConditionNext(conditionNotifySimuRecording, null)
                .setDefaultNext(commandGetFileStruct);
        // storageModeForCommand prepends the mode checks, so the first delete is sent only once
        // storage mode is reported.
        return storageModeForCommand(firstCommand);
    }


    /**
     * 重命名文件
     * Rename file
     *
     * @param cardFileInfo    文件信息
     * @param cardFileInfo    File information
     * @param cardChangedName 文件修改后的名称
     * @param cardChangedName The name of the file after modification
     */
    public static CardCommandQueue.Command renameFile(CardFileInfo cardFileInfo, String cardChangedName) {
        // Both the current path and the new name are encoded with the platform default charset;
        // neither cardFileInfo.cardPath nor cardChangedName may be null.
        CardCommandQueue.Command command = new CardCommandQueue.Command(COMMAND_RENAME_FILE,
                CardRecorderCommand.cmdChangeFileName(cardFileInfo.cardPath.getBytes(), cardChangedName.getBytes()));

        CardCommandQueue.Command commandGetFileStruct = new CardCommandQueue.Command(COMMAND_RENAME_FILE,
                CardRecorderCommand.cmdGetFileStruct());
        byte code_rename_did_changed = command.cmd[4];
        byte[][] condition_rename_did_get_file_struct = {{3, CardRecorderCommand.CMD_CHANGE_FILE_NAME}, {4, code_rename_did_changed}, {5, CardRecorderCommand.FILE_OPT_SUCCESS}};

        // Success and the default both lead to the file-structure read; a record-mode or recording
        // notification ends the chain instead.
        command.retryCount(1)
                .addConditionNext(condition_rename_did_get_file_struct, commandGetFileStruct)
                .addConditionNext(conditionNotifyRecordMode, null)
                .addConditionNext(conditionNotifyRecording, null)
                .addConditionNext(conditionNotifyRecordPause, null)
                .addConditionNext(conditionNotifySimuRecording, null)
                .setDefaultNext(commandGetFileStruct);
        byte code_rename_did_get_file_struct = commandGetFileStruct.cmd[4];
        // These use the same position-8 rules as deleteFiles: 0 ends the chain, and 1 goes to
        // addConditionTimeoutDelay.
        byte[][] condition_rename_get_file_struct_succeed = {{3, CardRecorderCommand.CMD_GET_FILE_STRUCT}, {4, code_rename_did_get_file_struct}, {8, 0}};
        byte[][] condition_rename_did_get_file_struct_timeout = {{3, CardRecorderCommand.CMD_GET_FILE_STRUCT}, {4, code_rename_did_get_file_struct}, {8, 1}};
        commandGetFileStruct.retryCount(1)
                .responseTimeout(1000)
                .addConditionNext(condition_rename_get_file_struct_succeed, null)
                .addConditionTimeoutDelay(condition_rename_did_get_file_struct_timeout)
                .addConditionNext(conditionNotifyRecordMode, null)
                .addConditionNext(conditionNotifyRecording, null)
                .addConditionNext(conditionNotifyRecordPause, null)
                .addConditionNext(conditionNotifySimuRecording, null);

        // Wrapped so the rename request is sent only after storage mode is reported.
        return storageModeForCommand(command);
    }

    /**
     * 刷新文件结构/强制刷新文件结构
     * Refresh file structure / force refresh file structure
     */
    public static CardCommandQueue.Command refreshFileStructure() {
        CardCommandQueue.Command command = new CardCommandQueue.Command(COMMAND_REFRESH_FILE_STRUCTURE, CardRecorderCommand.cmdRefreshFileStruct());
        // The refresh reply rule expects T_CARD_REFRESH_OK at position 5 for this request's byte
        // 4.
        byte code_refresh_did_refresh = command.cmd[4];
        byte[][] condition_refresh_did_refresh = {{3, CardRecorderCommand.CMD_REFRESH_FILE_STRUCT}, {4, code_refresh_did_refresh}, {5, CardRecorderCommand.T_CARD_REFRESH_OK}};
        // updateFileStructure() is called twice here, building two separate chains: one after a
        // T_CARD_REFRESH_OK reply and one as the default. Each has its own storageModeForCommand
        // prefix, so the mode is checked again after the refresh, and each reads the battery field
        // when it is built.
        command.retryCount(1)
                .sendDelay(1000)
                .responseTimeout(1000)
                .addConditionNext(condition_refresh_did_refresh, updateFileStructure())
                .setDefaultNext(updateFileStructure());

        // The refresh request is itself preceded by the storage-mode checks.
        return storageModeForCommand(command);
    }

    /**
     * 更新文件结构
     * Update file structure
     */
    public static CardCommandQueue.Command updateFileStructure() {

        // The sequence is a file-structure read, then storage info, then optionally a battery
        // read, all behind the storage-mode checks.
        CardCommandQueue.Command commandGetFileStruct = new CardCommandQueue.Command(COMMAND_UPDATE_FILE_STRUCTURE, CardRecorderCommand.cmdGetFileStruct());

        byte code_update_struct = commandGetFileStruct.cmd[4];
        // Position 8 value 0 continues to the storage-info request; value 1 goes to
        // addConditionTimeoutDelay.
        byte[][] condition_update_struct = {{3, CardRecorderCommand.CMD_GET_FILE_STRUCT}, {4, code_update_struct}, {8, 0}};
        byte[][] condition_update_struct_timeout = {{3, CardRecorderCommand.CMD_GET_FILE_STRUCT}, {4, code_update_struct}, {8, 1}};

        CardCommandQueue.Command commandGetStorageInfo = new CardCommandQueue.Command(COMMAND_UPDATE_FILE_STRUCTURE, CardRecorderCommand.cmdGetStorageInfo());
        // The storage-info reply rule has only the type and byte-4 rows, so any storage-info reply
        // for this request matches.
        byte[][] condition_update_storage_info_succeed = {{3, CardRecorderCommand.CMD_GET_STORAGE_INFO}, {4, commandGetStorageInfo.cmd[4]}};
        // A record-mode or recording notification ends the chain before storage info is requested.
        commandGetFileStruct.retryCount(1)
                .sendDelay(1000)
                .responseTimeout(1000)
                .addConditionNext(condition_update_struct, commandGetStorageInfo)
                .addConditionTimeoutDelay(condition_update_struct_timeout)
                .addConditionNext(conditionNotifyRecordMode, null)
                .addConditionNext(conditionNotifyRecording, null)
                .addConditionNext(conditionNotifyRecordPause, null)
                .addConditionNext(conditionNotifySimuRecording, null);

        // the battery level is still unknown, so read it after the storage info
        if (CardManager.getInstance().status.battery == -1) {
            // This branch is decided when updateFileStructure is called, not when the chain runs,
            // so it reflects status.battery at call time.
            CardCommandQueue.Command commandGetBattery = new CardCommandQueue.Command(COMMAND_UPDATE_FILE_STRUCTURE, CardRecorderCommand.cmdGetBatteryLevel());
            byte[][] condition_update_get_level = {{3, CardRecorderCommand.CMD_GET_BATTERY_LEVEL}, {4, commandGetBattery.cmd[4]}};
            // Storage info leads to the battery read on a matching reply or by default; the
            // battery reply or default then ends the chain.
            commandGetStorageInfo.retryCount(1)
                    .addConditionNext(condition_update_storage_info_succeed, commandGetBattery)
                    .setDefaultNext(commandGetBattery);
            commandGetBattery.retryCount(1)
                    .addConditionNext(condition_update_get_level, null)
                    .setDefaultNext(null);
        } else {
            // With a known battery value, the storage-info step is the last one, on a matching
            // reply or by default.
            commandGetStorageInfo.retryCount(1)
                    .addConditionNext(condition_update_storage_info_succeed, null)
                    .setDefaultNext(null);
        }

        // The file-structure read becomes the tail of the storage-mode prefix, and the mode query
        // is returned as head.
        return storageModeForCommand(commandGetFileStruct);
    }

    /**
     * 连接成功后的初始化流程
     * Initialization process after a successful connection
     */
    public static CardCommandQueue.Command firstConnect() {
        // Builds a fixed startup sequence: battery level, battery status, cross-app state, storage
        // info, file-response config set and get, then the full updateFileStructure chain.
        CardCommandQueue.Command commandGetBattery = new CardCommandQueue.Command(COMMAND_FIRST_CONNECT, CardRecorderCommand.cmdGetBatteryLevel());
        CardCommandQueue.Command commandGetBatteryStatus = new CardCommandQueue.Command(COMMAND_FIRST_CONNECT, CardRecorderCommand.cmdGetBatteryStatus());
        // The set request is built with false, and the shared reply rule below expects
        // FILE_RESP_DISABLE at position 5.
        CardCommandQueue.Command commandSetFileRespConfig = new CardCommandQueue.Command(COMMAND_FIRST_CONNECT, CardRecorderCommand.cmdSetFileRespConfig(false));
        CardCommandQueue.Command commandGetFileRespConfig = new CardCommandQueue.Command(COMMAND_FIRST_CONNECT, CardRecorderCommand.cmdGetFileRespConfig());
        CardCommandQueue.Command commandEnterCrossAppInst = new CardCommandQueue.Command(COMMAND_FIRST_CONNECT, CardRecorderCommand.cmdCrossAppState());
        CardCommandQueue.Command commandGetStorageInfo = new CardCommandQueue.Command(COMMAND_FIRST_CONNECT, CardRecorderCommand.cmdGetStorageInfo());

        // updateFileStructure() runs now, before any command of this chain is sent. Its battery
        // branch therefore sees status.battery as it is at this call, and the battery read at the
        // start of this chain does not affect which branch it built.
        CardCommandQueue.Command updateFileStruct = updateFileStructure();

        byte[][] condition_get_battery = {{3, CardRecorderCommand.CMD_GET_BATTERY_LEVEL}, {4, commandGetBattery.cmd[4]}};

        // This is the only step here with retryCount(2) and a 100 send delay. A matching reply,
        // any battery-level notification or the default all lead to the battery-status query, so
        // the chain moves on whatever the outcome.
        commandGetBattery.retryCount(2)
                .sendDelay(100)
                .addConditionNext(condition_get_battery, commandGetBatteryStatus)
                .addConditionNext(conditionNotifyBatteryLevel, commandGetBatteryStatus)
                .setDefaultNext(commandGetBatteryStatus);

        byte[][] condition_get_battery_status = {{3, CardRecorderCommand.CMD_GET_BATTERY_STATUS}, {4, commandGetBatteryStatus.cmd[4]}};
        // Each later step likewise continues on its reply rule, a matching notification where one
        // is listed, or the default next, so an unmatched reply does not stop the startup
        // sequence.
        commandGetBatteryStatus.retryCount(1)
                .addConditionNext(condition_get_battery_status, commandEnterCrossAppInst)
                .addConditionNext(conditionNotifyBatteryStatus, commandEnterCrossAppInst)
                .setDefaultNext(commandEnterCrossAppInst);

        byte[][] condition_cross_app_inst = {{3, CardRecorderCommand.CMD_CROSS_APP_STATE}, {4, commandEnterCrossAppInst.cmd[4]}};
        // The cross-app state step hands over to storage info; its reply rule checks only
        // positions 3 and 4.
        commandEnterCrossAppInst.retryCount(1)
                .addConditionNext(condition_cross_app_inst, commandGetStorageInfo)
                .setDefaultNext(commandGetStorageInfo);

        byte[][] condition_get_storage_info = {{3, CardRecorderCommand.CMD_GET_STORAGE_INFO}, {4, commandGetStorageInfo.cmd[4]}};
        commandGetStorageInfo.retryCount(1)
                .addConditionNext(condition_get_storage_info, commandSetFileRespConfig)
                .setDefaultNext(commandSetFileRespConfig);

        // condition_get_info matches the header byte at position 0 and FILE_RESP_DISABLE at
        // position 5, with no command-type or position-4 row, so the same rule serves both the set
        // and the get request.
        byte[][] condition_get_info = {{0, CardRecorderCommand.HEAD_CMD}, {5, CardRecorderCommand.FILE_RESP_DISABLE}};
        commandSetFileRespConfig.retryCount(1)
                .addConditionNext(condition_get_info, commandGetFileRespConfig)
                .setDefaultNext(commandGetFileRespConfig);

        // The config read hands over to updateFileStruct, whose head is the storage-mode query.
        commandGetFileRespConfig.retryCount(1)
                .addConditionNext(condition_get_info, updateFileStruct)
                .setDefaultNext(updateFileStruct);

        // Returns the battery request as head. This head has no mode-helper prefix; the mode
        // checks begin only at updateFileStruct.
        return commandGetBattery;
    }
}
