/*
 * Parses a service error description into a numeric code and a message. It first tries a JSON
 * object. If that fails, it falls back to digits at the start of the text.
 */
package link.zhidou.translate.engine.engines;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The error a service puts in a status description: {"code": 8, "message": "..."}, or a text
 * starting with the code ("8: ..."). Anything else has code -1.
 */
public class ErrMessage {
    /**
     * This allows leading spaces and a minus sign. For example, "  -3: timeout" captures -3.
     */
    private static final Pattern LEADING_CODE = Pattern.compile("^\\s*(-?\\d+)");

    private final int code;
    private final String message;

    private ErrMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ErrMessage from(String description) {
        if (TextUtils.isEmpty(description)) {
            return new ErrMessage(-1, "");
        }
        try {
            // Text that is not a JSON object makes this throw. That includes plain text and a bare
            // number such as "8", and the catch below handles it.
            JsonObject json = JsonParser.parseString(description).getAsJsonObject();
            // A "code" member that is not numeric throws as well, so the text parse takes over.
            int code = json.has("code") ? json.get("code").getAsInt() : -1;
            // Without a "message" member, the whole description is kept as the message.
            String message = json.has("message") ? json.get("message").getAsString() : description;
            return new ErrMessage(code, message);
        } catch (RuntimeException notJson) {
            Matcher matcher = LEADING_CODE.matcher(description);
            if (matcher.find()) {
                try {
                    // Too many digits overflow int and throw. For example, "99999999999: x" ends
                    // with code -1.
                    return new ErrMessage(Integer.parseInt(matcher.group(1)), description);
                } catch (NumberFormatException ignored) {
                }
            }
            return new ErrMessage(-1, description);
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
