package link.zhidou.zdlibrary.string;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern BLUETOOTH_ADDRESS = Pattern.compile("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$|^[0-9A-Fa-f]{12}$");

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05"; hours are not wrapped at 24.
     */
    public static String getTimeStr(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * Bytes as hex pairs joined by the separator, e.g. {0x0a, 0xff} with ", " gives "0A, FF".
     */
    public static String toHexString(byte[] data, String separator) {
        if (data == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0 && separator != null) sb.append(separator);
            sb.append(String.format(Locale.US, "%02X", data[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Local time as year-month-day hour:minute:second with the given separators, e.g. with "-",
     * " ", ":" it gives "2024-05-01 13:04:05".
     */
    public static String formatYearMonthDayHourMinuteSeconds(long timeMs, String dateSeparator,
                                                             String middleSeparator, String timeSeparator) {
        String pattern = "yyyy'" + dateSeparator + "'MM'" + dateSeparator + "'dd'" + middleSeparator
                + "'HH'" + timeSeparator + "'mm'" + timeSeparator + "'ss";
        return new SimpleDateFormat(pattern.replace("''", ""), Locale.US).format(new Date(timeMs));
    }

    /**
     * A byte count in the largest fitting unit, e.g. 1536 gives "1.50KB".
     */
    public static String getStorageSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = Math.max(0, bytes);
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? String.format(Locale.US, "%d%s", (long) size, units[0])
                : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /**
     * "key=value" pairs joined by the separator.
     */
    public static String map2String(Map<String, String> map, String separator) {
        if (map == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public static boolean isBluetoothAddress(String str) {
        return str != null && BLUETOOTH_ADDRESS.matcher(str).matches();
    }
}
