package link.zhidou.appdata.exception;

/**
 * A device-signed request was asked for a device that has no cached device login.
 */
public class DeviceNotLoggedInException extends Exception {

    public DeviceNotLoggedInException(String message) {
        super(message);
    }
}
