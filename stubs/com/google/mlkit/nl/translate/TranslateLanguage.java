// Stand-in for com.google.mlkit.nl.translate.TranslateLanguage of ML Kit (not served on Maven
// Central): the language codes of on-device translation.
package com.google.mlkit.nl.translate;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class TranslateLanguage {
    private static final List<String> ALL = Arrays.asList("af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de",
            "el", "en", "eo", "es", "et", "fa", "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is",
            "it", "ja", "ka", "kn", "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru", "sk",
            "sl", "sq", "sv", "sw", "ta", "te", "th", "tl", "tr", "uk", "ur", "vi", "zh");

    private TranslateLanguage() {
    }

    /** The code of the language of a BCP-47 tag, null when on-device translation lacks it. */
    @Nullable
    public static String fromLanguageTag(String languageTag) {
        if (languageTag == null || languageTag.isEmpty()) return null;
        String language = Locale.forLanguageTag(languageTag.replace('_', '-')).getLanguage();
        if (language.equals("iw")) language = "he";
        if (language.equals("in")) language = "id";
        if (language.equals("nb")) language = "no";
        if (language.equals("fil")) language = "tl";
        return ALL.contains(language) ? language : null;
    }
}
