package link.zhidou.free.talk.ble;

/**
 * 蓝牙异常原因
 *
 */
public enum Cause {
    /**
     * 正常
     */
    NORMAL,
    /**
     * 蓝牙关闭
     */
    BLUETOOTH_DISABLED,
    /**
     * 缺少蓝牙 SCAN 权限
     */
    LACK_BLUETOOTH_SCAN,
    /**
     * 缺少蓝牙 CONNECT 权限
     */
    LACK_BLUETOOTH_CONNECT
}
