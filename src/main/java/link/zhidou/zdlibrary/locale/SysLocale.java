/*
 * Maps Java locales onto a fixed set of twelve supported languages, each carrying an underscore
 * code, a hyphenated tag and a native display name. from() picks the constant, and toLocale()
 * turns it back into a Locale. The static helpers read or change the app's resource configuration,
 * or the system locale.
 */
package link.zhidou.zdlibrary.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 类似设置->语言
 */

public enum SysLocale implements Serializable {
    ar("ar_EG", "اللغة العربية"),
    de("de_DE", "Deutsch"),
    en("en_US", "English"),
    es("es_ES", "España"),
    fr("fr_FR", "Français"),
    ja("ja_JP", "日本語"),
    ko("ko_KR", "한국어"),
    ru("ru_RU", "Pусский"),
    ug("ug_CN", "ئۇيغۇر تىلى"),
    vi("vi_VN", "Tiếng Việt"),
    zh("zh_CN", "简体中文"),
    zh_TW("zh_TW", "繁體中文");

    /**
     * Same code with hyphens instead of underscores, e.g. "zh_TW" becomes "zh-TW".
     */
    public final String languageTag;
    public final String languageName;
    public final String displayName;

    SysLocale(String languageName, String displayName) {
        this.languageName = languageName;
        languageTag = languageName.replace("_", "-");
        this.displayName = displayName;
    }

    public static SysLocale from(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return from(language, country);
    }

    public static SysLocale from(String language, String country) {
        // Chinese is split by country: only "CN" gives zh, so "zh" with "HK", "TW" or an empty
        // country gives zh_TW.
        if ("zh".equals(language)) {
            if ("CN".equals(country)) {
                return zh;
            } else {
                return zh_TW;
            }
        } else {
            try {
                // Other languages match a constant by their lowercase language code alone, so the
                // country is ignored; a code with no constant, such as "pt", makes valueOf throw
                // and falls back to en.
                return SysLocale.valueOf(language);
            } catch (Exception e) {
                e.printStackTrace();
                return en;
            }
        }
    }

    public static SysLocale fromDefaultLocale() {
        return from(Locale.getDefault());
    }

    public Locale toLocale() {
        // Every constant's code holds one underscore, so "zh_TW" splits at index 2 into language
        // "zh" and country "TW".
        int index = languageName.indexOf("_");
        String language = languageName.substring(0, index);
        String country = languageName.substring(index + 1);
        return new Locale(language, country);
    }

    public static SysLocale getResourceLocale(Context context) {
        return SysLocale.from(context.getResources().getConfiguration().getLocales().get(0));
    }

    public static void setResourceToLocale(Context context, SysLocale sysLocale) {
        if (sysLocale == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Compared through from(), so a current locale of en_GB already counts as en and leaves
        // the configuration untouched.
        SysLocale sysLocaleFromRes = SysLocale.from(configuration.getLocales().get(0));
        if (sysLocaleFromRes == sysLocale) {
            return;
        }
        configuration.setLocale(sysLocale.toLocale());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Changes the system locale through the hidden LocalePicker API.
     *
     * @param locale locale
     */
    public static void setSystemToLocale(Locale locale) {
        try {
            // Reached by reflection on an internal class; any failure, such as the class or method
            // being absent or access being refused, is only printed.
            Class<?> forName = Class.forName("com.android.internal.app.LocalePicker");
            Method method = forName.getDeclaredMethod("updateLocale", Locale.class);
            method.invoke(null, locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
