package link.zhidou.free.talk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts in local time.
 */
public final class DateUtils {

    private static final String[] UTC_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
    };

    private DateUtils() {}

    /**
     * Milliseconds since the epoch as local "yyyyMMddHHmmss", e.g. for file names.
     */
    public static String longToString(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A UTC time from the server (ISO 8601, with or without milliseconds and zone; no zone means
     * UTC) as local "yyyy-MM-dd HH:mm:ss". Text in no known form is returned unchanged, null as "".
     */
    public static String utcToString(String utc) {
        if (utc == null) return "";
        String text = utc.trim();
        if (text.endsWith("Z")) {
            text = text.substring(0, text.length() - 1) + "+00:00";
        }
        for (String pattern : UTC_PATTERNS) {
            SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            parser.setLenient(false);
            try {
                Date date = parser.parse(text);
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
            } catch (ParseException ignored) {
                // next form
            }
        }
        return utc;
    }
}
