package link.zhidou.free.talk.utils;

import android.icu.text.Transliterator;
import android.os.Build;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Latin spelling of a text for sorting and index letters: Chinese characters become their pinyin,
 * accents are dropped, all upper case. "中文" gives "ZHONG WEN", "Español" gives "ESPANOL".
 */
public final class PinYinUtil {

    private static Transliterator sHanToLatin;

    private PinYinUtil() {}

    public static String getPinyin(String text) {
        if (text == null) return "";
        String latin = text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            synchronized (PinYinUtil.class) {
                if (sHanToLatin == null) {
                    sHanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                }
                latin = sHanToLatin.transliterate(text);
            }
        } else {
            latin = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        }
        return latin.trim().toUpperCase(Locale.ROOT);
    }
}
