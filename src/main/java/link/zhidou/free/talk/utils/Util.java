/*
 * Provides small static helpers: a shared yyyy-MM-dd date formatter, app-presence checks by URI
 * scheme and by package name, and mapping API error bodies to a display message. Other helpers
 * build a time-based recording file name, run regex checks for punctuation, whitespace and special
 * characters, and convert between colon-separated MAC text and a bare serial string. The only
 * shared state is the static date formatter.
 */
package link.zhidou.free.talk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import link.zhidou.appdata.bean.ApiError;
import link.zhidou.appdata.bean.ErrBody;
import link.zhidou.free.talk.R;

public class Util {

    /**
     * Used by date2Str; the default locale is read once, when the class loads.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final String CURRENCY_RMB = "¥";
    /**
     * This is the full-width dollar sign, not the ASCII one.
     */
    public static final String CURRENCY_USD = "＄";
    public static final String USD_UNIT = "USD";

    public static final String date2Str(Date date) {
        return sdf.format(date);
    }
    /**
     * 判断是否安装了支付宝
     * @return true 为已经安装
     */
    public static boolean checkAliPayInstalled(Context ctx) {
        // Asks the package manager whether any activity handles a VIEW intent for this URI scheme;
        // a non-null component means an installed app claims it.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(ctx.getPackageManager());
        return componentName != null;
    }

    public static final String errBode2Msg(Context context, ErrBody errBody) {
        // Both error codes are compared by enum name, ignoring case, and both map to the
        // device_unauthorized string; any other code shows the server's message unchanged.
        if (ApiError.INVALID_DEVICE.name().equalsIgnoreCase(errBody.getErrCode())
                || ApiError.NOT_LOGGED_IN.name().equalsIgnoreCase(errBody.getErrCode())) {
            return context.getString(R.string.device_unauthorized);
        }
        return errBody.getErrMsg();
    }

    public static String getSimultaneousInterpretationFileName() {
        long now = System.currentTimeMillis();
        String currentTime = DateUtils.longToString(now);

        String nowStr = String.valueOf(now);
        // The last six digits of the millisecond clock form the suffix; for example, 1234567890123
        // gives 890123.
        String uniqueId = nowStr.substring(nowStr.length() - 6, nowStr.length());
        return "record_" + currentTime + "_" + uniqueId;
    }

    public static boolean isOnlySpacesAndPunctuation(String str) {
        // In Java, \p{Punct} covers only ASCII punctuation, so full-width marks fail this check.
        // The + needs at least one character, so an empty string gives false.
        String regex = "^[\\s\\p{Punct}]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static final boolean isPunctuation(String str) {
        // The * quantifier lets an empty string match, so "" counts as punctuation.
        String regex = "\\p{Punct}*";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(str).matches();
    }

    public static final boolean isPureSpaceAndPunctuation(String str) {
        // matches() anchors the whole string, so this gives the same result as
        // isOnlySpacesAndPunctuation.
        String regex = "[\\s\\p{Punct}]+";
        return str.matches(regex);
    }

    public static final boolean isSpace(String parm){
        parm.replace("/^\\s*|(\\s*$)/g", "");
        // True for an empty string or a string made only of whitespace.
        if(parm.matches("\\s*")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isSpecialChar(String str) {
        // find() returns true if any one listed character, ASCII or full-width, appears anywhere
        // in the string.
        String regex="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Matcher m= Pattern.compile(regex).matcher(str);
        return m.find();
    }

    public static boolean isValidString(String s) {
        // The whole string must have one or more characters, none of them whitespace or a listed
        // symbol; the escapes at the end also exclude the backslash and the hyphen.
        String regex = "^[^\\s~!@#$%^&*()_+=<>?/,.:;{}|\\\\-]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    public static boolean isWeChatInstall(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        // Scans every installed package for an exact package-name match; flag 0 asks for no extra
        // package details.
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        if (null != pkgList) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pI = pkgList.get(i);
                if (pI.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes every colon, the reverse of sn2Mac; null or empty input gives an empty string.
     */
    public static final String mac2Sn(String displayName) {
        if (TextUtils.isEmpty(displayName)) {
            return "";
        }
        return displayName.replaceAll(":", "");
    }

    /**
     * Null or empty input gives null rather than an empty string; otherwise every colon is
     * removed.
     */
    public static final String replaceContent(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return null;
        }
        if(!topic.contains(":")){
            return topic;
        }
        return topic.replace(":", "");
    }

    /**
     * Strings shorter than 12 characters come back unchanged. Longer ones are cut into
     * two-character pieces joined by colons: AABBCCDDEEFF becomes AA:BB:CC:DD:EE:FF, and the last
     * piece of one or two characters gets no colon after it.
     */
    public static final String sn2Mac(String sn) {
        if (sn.length() < 12) {
            return sn;
        }
        StringBuilder displayNameBuilder = new StringBuilder();
        while (! sn.isEmpty()) {
            if (sn.length() > 2) {
                displayNameBuilder.append(sn.substring(0, 2));
                displayNameBuilder.append(":");
                sn = sn.substring(2);
            } else {
                displayNameBuilder.append(sn);
                sn = "";
            }
        }
        return displayNameBuilder.toString();
    }

}
