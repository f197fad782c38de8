package link.zhidou.appdata.exception;

/**
 * An error answer whose body is missing or is not an error body.
 */
public class IllegalErrorBodyException extends Exception {

    public IllegalErrorBodyException(String message) {
        super(message);
    }

    public static IllegalErrorBodyException from(String message) {
        return new IllegalErrorBodyException(message);
    }
}
