/*
 * Builds InputFilter instances that strip line breaks, strip whitespace or cap the text's UTF-8
 * byte length, plus helpers that attach those filters and drive the soft keyboard. Each filter is
 * a lambda that returns null when it leaves the inserted text untouched, or a replacement sequence
 * when it changes it. addFilter appends a filter after any the EditText already has, so existing
 * filters stay in place. The class holds no state, and each call builds a new filter instance.
 */
package link.zhidou.zdwidget.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Input filters and keyboard helpers for edit texts.
 */
public final class EditTextUtil {

    private EditTextUtil() {
    }

    /**
     * Drops line breaks from typed or pasted text.
     */
    public static InputFilter getDisableLineBreakFilter() {
        // Every '\r' and every '\n' is removed individually, so "a\r\nb" becomes "ab", and a lone
        // '\n' is dropped as well.
        return removing("\r\n");
    }

    /**
     * Drops spaces (and other whitespace) from typed or pasted text.
     */
    public static InputFilter getDisableSpaceFilter() {
        // The builder is created lazily at the first whitespace character, pre-filled with the
        // characters before it. With no whitespace it stays null, and the input is accepted
        // unchanged. For "a b" it starts as "a" at index 1, then gets 'b' appended, giving "ab".
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = null;
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    if (sb == null) {
                        sb = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (sb != null) {
                    sb.append(source.charAt(i));
                }
            }
            return sb;
        };
    }

    /**
     * Keeps the whole text within maxBytes bytes of UTF-8, cutting the inserted text at a
     * character boundary.
     */
    public static InputFilter getMaxByteCountFilter(int maxBytes) {
        return (source, start, end, dest, dstart, dend) -> {
            // Counts the bytes of the text that will survive the edit: everything before dstart
            // plus everything after dend. The selected range being replaced is left out of this
            // count.
            int kept = utf8Length(dest.subSequence(0, dstart)) + utf8Length(dest.subSequence(dend, dest.length()));
            int room = maxBytes - kept;
            // When the surviving text already fills the limit or exceeds it, all of the insertion
            // is rejected.
            if (room <= 0) {
                return "";
            }
            int used = 0;
            int i = start;
            while (i < end) {
                // Steps by code point so a surrogate pair is measured and kept as one unit and
                // never split. For example, with maxBytes 10 and 8 bytes kept, inserting "é中"
                // gives a room of 2. 'é' uses those 2 bytes, '中' would need 3 more, so only "é" is
                // returned.
                int cp = Character.codePointAt(source, i);
                int n = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
                if (used + n > room) {
                    return source.subSequence(start, i);
                }
                used += n;
                i += Character.charCount(cp);
            }
            // Everything fit, so returning null accepts the original text with its spans intact.
            return null;
        };
    }

    public static void disableLineBreak(EditText editText) {
        addFilter(editText, getDisableLineBreakFilter());
    }

    public static void disableSpace(EditText editText) {
        addFilter(editText, getDisableSpaceFilter());
    }

    /**
     * Lets the text wrap over several lines while the keyboard shows the Done action instead of
     * a line break key.
     */
    public static void enableMultilineAction(EditText editText) {
        // Sets the raw input type rather than calling setInputType. This tells the keyboard the
        // field is plain text without the multi-line flag, so it offers the action key, while the
        // view's own line handling is left alone.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // These two calls make the view wrap long text onto as many lines as it needs, even though
        // the keyboard treats it as single-line input.
        editText.setHorizontallyScrolling(false);
        editText.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * Shows (requesting focus) or hides the soft keyboard for the edit text.
     */
    public static void showIME(EditText editText, boolean show) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and in that case the call does nothing.
        if (imm == null) {
            return;
        }
        if (show) {
            // Focus is requested first because the input method service shows the keyboard only
            // for the view it is serving.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private static InputFilter removing(String chars) {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (chars.indexOf(c) >= 0) {
                    if (sb == null) {
                        sb = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (sb != null) {
                    sb.append(c);
                }
            }
            return sb;
        };
    }

    private static int utf8Length(CharSequence s) {
        return s.toString().getBytes(StandardCharsets.UTF_8).length;
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] filters = editText.getFilters();
        // Copies the current filters into an array one longer and puts the new filter last, so
        // filters such as a length limit already on the view still run. Calling the same helper
        // twice adds the filter twice.
        InputFilter[] more = Arrays.copyOf(filters, filters.length + 1);
        more[filters.length] = filter;
        editText.setFilters(more);
    }
}
