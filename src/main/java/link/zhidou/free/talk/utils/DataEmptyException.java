package link.zhidou.free.talk.utils;

/**
 * A query found no data.
 */
public class DataEmptyException extends Exception {

    public DataEmptyException(String message) {
        super(message);
    }

    public static DataEmptyException build() {
        return new DataEmptyException("data empty");
    }
}
