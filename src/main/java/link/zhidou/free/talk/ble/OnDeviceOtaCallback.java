package link.zhidou.free.talk.ble;

/**
 * Told once when a firmware update of the connected device ends, with its result code.
 */
public interface OnDeviceOtaCallback {

    void onOtaEnd(int code);
}
