/*
 * Maps language names, BCP-47 tags and language-identifier output onto one fixed set of constants,
 * and orders them for display. Lookups work in two stages: first an exact match on the constant
 * name, then a match on the language part alone. The language part is found by primary() and, for
 * identifier tags, passed through normalize(). Both lookup paths and getPriority rank the COMMON
 * languages first, so a bare language part resolves to its common variant. toTag() is the reverse
 * mapping, and fromBCP47LanguageCode compares tags against it before it falls back to language
 * parts.
 */
package link.zhidou.translate.engine;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import link.zhidou.free.talk.R;

/**
 * The languages the engines know, named language_REGION (pa_Guru_IN adds a script). resIdDesc is
 * the string shown for a language. none_none stands for "no language chosen" (auto recognize).
 */
public enum Language {
    af_ZA(R.string.translate_engine_lang_af_ZA),
    am_ET(R.string.translate_engine_lang_am_ET),
    ar_AE(R.string.translate_engine_lang_ar_AE),
    ar_BH(R.string.translate_engine_lang_ar_BH),
    ar_DZ(R.string.translate_engine_lang_ar_DZ),
    ar_EG(R.string.translate_engine_lang_ar_EG),
    ar_IL(R.string.translate_engine_lang_ar_IL),
    ar_IQ(R.string.translate_engine_lang_ar_IQ),
    ar_JO(R.string.translate_engine_lang_ar_JO),
    ar_KW(R.string.translate_engine_lang_ar_KW),
    ar_LB(R.string.translate_engine_lang_ar_LB),
    ar_LY(R.string.translate_engine_lang_ar_LY),
    ar_MA(R.string.translate_engine_lang_ar_MA),
    ar_MR(R.string.translate_engine_lang_ar_MR),
    ar_OM(R.string.translate_engine_lang_ar_OM),
    ar_PS(R.string.translate_engine_lang_ar_PS),
    ar_QA(R.string.translate_engine_lang_ar_QA),
    ar_SA(R.string.translate_engine_lang_ar_SA),
    ar_SY(R.string.translate_engine_lang_ar_SY),
    ar_TN(R.string.translate_engine_lang_ar_TN),
    ar_YE(R.string.translate_engine_lang_ar_YE),
    az_AZ(R.string.translate_engine_lang_az_AZ),
    bg_BG(R.string.translate_engine_lang_bg_BG),
    bn_BD(R.string.translate_engine_lang_bn_BD),
    bn_IN(R.string.translate_engine_lang_bn_IN),
    bs_BA(R.string.translate_engine_lang_bs_BA),
    ca_ES(R.string.translate_engine_lang_ca_ES),
    cs_CZ(R.string.translate_engine_lang_cs_CZ),
    cy_GB(R.string.translate_engine_lang_cy_GB),
    da_DK(R.string.translate_engine_lang_da_DK),
    de_AT(R.string.translate_engine_lang_de_AT),
    de_CH(R.string.translate_engine_lang_de_CH),
    de_DE(R.string.translate_engine_lang_de_DE),
    el_GR(R.string.translate_engine_lang_el_GR),
    en_AU(R.string.translate_engine_lang_en_AU),
    en_CA(R.string.translate_engine_lang_en_CA),
    en_GB(R.string.translate_engine_lang_en_GB),
    en_GH(R.string.translate_engine_lang_en_GH),
    en_HK(R.string.translate_engine_lang_en_HK),
    en_IE(R.string.translate_engine_lang_en_IE),
    en_IN(R.string.translate_engine_lang_en_IN),
    en_KE(R.string.translate_engine_lang_en_KE),
    en_NG(R.string.translate_engine_lang_en_NG),
    en_NZ(R.string.translate_engine_lang_en_NZ),
    en_PH(R.string.translate_engine_lang_en_PH),
    en_PK(R.string.translate_engine_lang_en_PK),
    en_SG(R.string.translate_engine_lang_en_SG),
    en_TZ(R.string.translate_engine_lang_en_TZ),
    en_US(R.string.translate_engine_lang_en_US),
    en_ZA(R.string.translate_engine_lang_en_ZA),
    es_AR(R.string.translate_engine_lang_es_AR),
    es_BO(R.string.translate_engine_lang_es_BO),
    es_CL(R.string.translate_engine_lang_es_CL),
    es_CO(R.string.translate_engine_lang_es_CO),
    es_CR(R.string.translate_engine_lang_es_CR),
    es_CU(R.string.translate_engine_lang_es_CU),
    es_DO(R.string.translate_engine_lang_es_DO),
    es_EC(R.string.translate_engine_lang_es_EC),
    es_ES(R.string.translate_engine_lang_es_ES),
    es_GQ(R.string.translate_engine_lang_es_GQ),
    es_GT(R.string.translate_engine_lang_es_GT),
    es_HN(R.string.translate_engine_lang_es_HN),
    es_MX(R.string.translate_engine_lang_es_MX),
    es_NI(R.string.translate_engine_lang_es_NI),
    es_PA(R.string.translate_engine_lang_es_PA),
    es_PE(R.string.translate_engine_lang_es_PE),
    es_PR(R.string.translate_engine_lang_es_PR),
    es_PY(R.string.translate_engine_lang_es_PY),
    es_SV(R.string.translate_engine_lang_es_SV),
    es_US(R.string.translate_engine_lang_es_US),
    es_UY(R.string.translate_engine_lang_es_UY),
    es_VE(R.string.translate_engine_lang_es_VE),
    et_EE(R.string.translate_engine_lang_et_EE),
    eu_ES(R.string.translate_engine_lang_eu_ES),
    fa_IR(R.string.translate_engine_lang_fa_IR),
    fi_FI(R.string.translate_engine_lang_fi_FI),
    fil_PH(R.string.translate_engine_lang_fil_PH),
    fr_BE(R.string.translate_engine_lang_fr_BE),
    fr_CA(R.string.translate_engine_lang_fr_CA),
    fr_CH(R.string.translate_engine_lang_fr_CH),
    fr_FR(R.string.translate_engine_lang_fr_FR),
    ga_IE(R.string.translate_engine_lang_ga_IE),
    gl_ES(R.string.translate_engine_lang_gl_ES),
    gu_IN(R.string.translate_engine_lang_gu_IN),
    he_IL(R.string.translate_engine_lang_he_IL),
    hi_IN(R.string.translate_engine_lang_hi_IN),
    hr_HR(R.string.translate_engine_lang_hr_HR),
    hu_HU(R.string.translate_engine_lang_hu_HU),
    hw_CN(R.string.translate_engine_lang_hw_CN),
    hy_AM(R.string.translate_engine_lang_hy_AM),
    id_ID(R.string.translate_engine_lang_id_ID),
    is_IS(R.string.translate_engine_lang_is_IS),
    it_CH(R.string.translate_engine_lang_it_CH),
    it_IT(R.string.translate_engine_lang_it_IT),
    ja_JP(R.string.translate_engine_lang_ja_JP),
    jv_ID(R.string.translate_engine_lang_jv_ID),
    ka_GE(R.string.translate_engine_lang_ka_GE),
    kk_KZ(R.string.translate_engine_lang_kk_KZ),
    km_KH(R.string.translate_engine_lang_km_KH),
    kn_IN(R.string.translate_engine_lang_kn_IN),
    ko_KR(R.string.translate_engine_lang_ko_KR),
    lo_LA(R.string.translate_engine_lang_lo_LA),
    lt_LT(R.string.translate_engine_lang_lt_LT),
    lv_LV(R.string.translate_engine_lang_lv_LV),
    mk_MK(R.string.translate_engine_lang_mk_MK),
    ml_IN(R.string.translate_engine_lang_ml_IN),
    mn_MN(R.string.translate_engine_lang_mn_MN),
    mr_IN(R.string.translate_engine_lang_mr_IN),
    ms_MY(R.string.translate_engine_lang_ms_MY),
    mt_MT(R.string.translate_engine_lang_mt_MT),
    my_MM(R.string.translate_engine_lang_my_MM),
    nb_NO(R.string.translate_engine_lang_nb_NO),
    ne_NP(R.string.translate_engine_lang_ne_NP),
    nl_BE(R.string.translate_engine_lang_nl_BE),
    nl_NL(R.string.translate_engine_lang_nl_NL),
    pa_Guru_IN(R.string.translate_engine_lang_pa_Guru_IN),
    pl_PL(R.string.translate_engine_lang_pl_PL),
    ps_AF(R.string.translate_engine_lang_ps_AF),
    pt_BR(R.string.translate_engine_lang_pt_BR),
    pt_PT(R.string.translate_engine_lang_pt_PT),
    ro_RO(R.string.translate_engine_lang_ro_RO),
    ru_RU(R.string.translate_engine_lang_ru_RU),
    rw_RW(R.string.translate_engine_lang_rw_RW),
    si_LK(R.string.translate_engine_lang_si_LK),
    sk_SK(R.string.translate_engine_lang_sk_SK),
    sl_SI(R.string.translate_engine_lang_sl_SI),
    so_SO(R.string.translate_engine_lang_so_SO),
    sq_AL(R.string.translate_engine_lang_sq_AL),
    sr_RS(R.string.translate_engine_lang_sr_RS),
    su_ID(R.string.translate_engine_lang_su_ID),
    sv_SE(R.string.translate_engine_lang_sv_SE),
    sw_KE(R.string.translate_engine_lang_sw_KE),
    sw_TZ(R.string.translate_engine_lang_sw_TZ),
    ta_IN(R.string.translate_engine_lang_ta_IN),
    ta_LK(R.string.translate_engine_lang_ta_LK),
    ta_MY(R.string.translate_engine_lang_ta_MY),
    ta_SG(R.string.translate_engine_lang_ta_SG),
    te_IN(R.string.translate_engine_lang_te_IN),
    th_TH(R.string.translate_engine_lang_th_TH),
    tr_TR(R.string.translate_engine_lang_tr_TR),
    ug_CN(R.string.translate_engine_lang_ug_CN),
    uk_UA(R.string.translate_engine_lang_uk_UA),
    ur_IN(R.string.translate_engine_lang_ur_IN),
    ur_PK(R.string.translate_engine_lang_ur_PK),
    uz_UZ(R.string.translate_engine_lang_uz_UZ),
    vi_VN(R.string.translate_engine_lang_vi_VN),
    xh_ZA(R.string.translate_engine_lang_xh_ZA),
    zh_CN(R.string.translate_engine_lang_zh_CN),
    zh_HK(R.string.translate_engine_lang_zh_HK),
    zh_HKT(R.string.translate_engine_lang_zh_HKT),
    zh_TW(R.string.translate_engine_lang_zh_TW),
    zu_ZA(R.string.translate_engine_lang_zu_ZA),
    none_none(R.string.translate_engine_lang_none_none);

    /**
     * Languages offered first in lists; the rest follow in declaration order.
     */
    private static final Language[] COMMON = {
            zh_CN, en_US, ja_JP, ko_KR, fr_FR, ru_RU, de_DE, es_ES, pt_PT, ar_EG, zh_TW, zh_HK,
            hi_IN, it_IT, th_TH, vi_VN
    };

    /**
     * String resource id of the label shown for this language in lists.
     */
    public final int resIdDesc;

    Language(int resIdDesc) {
        this.resIdDesc = resIdDesc;
    }

    /**
     * Looks a language up by its name ("en_US"). A name that is not a constant falls back to the
     * first language of the same language part ("en_XX" gives en_US), then to en_US. A null or
     * empty name gives none_none.
     */
    public static Language from(String name) {
        // Null and "" both count as empty and give none_none, the "no language chosen" value,
        // never en_US.
        if (TextUtils.isEmpty(name)) {
            return none_none;
        }
        // The exact match is case-sensitive and expects underscores, so "en_GB" hits here while
        // "en-GB" and "EN_gb" go on to the fallback.
        for (Language language : values()) {
            if (language.name().equals(name)) {
                return language;
            }
        }
        // Only the part before the first separator is kept, lower-cased, so "en-GB" becomes "en"
        // and resolves to en_US rather than en_GB.
        final String lang = primary(name.replace('-', '_'));
        // COMMON is searched before declaration order, so "es" gives es_ES rather than es_AR and
        // "ar" gives ar_EG rather than ar_AE.
        for (Language language : COMMON) {
            if (primary(language.name()).equalsIgnoreCase(lang)) {
                return language;
            }
        }
        // Language parts that have no common entry resolve to their first declared variant, for
        // example "ta" to ta_IN and "fil" to fil_PH.
        for (Language language : values()) {
            if (primary(language.name()).equalsIgnoreCase(lang)) {
                return language;
            }
        }
        // Reached only when no constant shares the language part, for example "xx_YY".
        return en_US;
    }

    /**
     * BCP-47 tag of a language: zh_CN gives "zh-CN", pa_Guru_IN "pa-Guru-IN", zh_HKT (traditional
     * Chinese of Hong Kong) "zh-Hant-HK". none_none and null give "".
     */
    public static String toTag(Language language) {
        // Callers comparing against a tag therefore get "", which never equals a non-empty tag.
        if (language == null || language == none_none) {
            return "";
        }
        // zh_HKT is not a valid tag on its own, so it is spelled with the script subtag; every
        // other constant only swaps '_' for '-'.
        if (language == zh_HKT) {
            return "zh-Hant-HK";
        }
        return language.name().replace('_', '-');
    }

    /**
     * Picks, among candidates, the language of the first tag that matches one (tags come best
     * first, as a language identifier gives them). A tag matches a candidate by its full tag, else
     * by its language part; "zh-Hant" and "zh-TW" prefer a traditional Chinese candidate.
     * "und" (undetermined) matches nothing. With no match the first candidate is returned.
     */
    public static Language fromBCP47LanguageCode(List<String> tags, List<Language> candidates) {
        // With nothing to choose from there is no first candidate to fall back to.
        if (candidates == null || candidates.isEmpty()) {
            return none_none;
        }
        if (tags != null) {
            for (String tag : tags) {
                // Empty tags and "und" (the identifier's "unknown" answer) are skipped, so the
                // next tag in the list gets a chance.
                if (TextUtils.isEmpty(tag) || "und".equalsIgnoreCase(tag)) {
                    continue;
                }
                // A full-tag match wins over anything found by language part, for example
                // "zh-Hant-HK" picks zh_HKT even when zh_TW comes earlier in the list.
                for (Language candidate : candidates) {
                    if (toTag(candidate).equalsIgnoreCase(tag)) {
                        return candidate;
                    }
                }
                // Both separators become '_' so that primary() can split "pa-Guru-IN" and
                // "pa_Guru_IN" alike; normalize then maps old codes such as "iw" to "he".
                final String lang = normalize(primary(tag.replace('_', '-').replace('-', '_')));
                // The checks are case-sensitive: "zh-Hant", "zh-TW" and "zh-HK" count as
                // traditional, while "zh-hant" does not.
                final boolean traditional = tag.contains("Hant") || tag.endsWith("TW") || tag.endsWith("HK");
                Language match = null;
                for (Language candidate : candidates) {
                    // Null candidates are skipped here; in the full-tag loop above, toTag turns
                    // them into "", which matches nothing.
                    if (candidate == null || !normalize(primary(candidate.name())).equals(lang)) {
                        continue;
                    }
                    boolean candidateTraditional = candidate == zh_TW || candidate == zh_HK || candidate == zh_HKT;
                    // For every language but Chinese, the first candidate with the same language
                    // part is returned at once.
                    if (!"zh".equals(lang) || candidateTraditional == traditional) {
                        return candidate;
                    }
                    // For Chinese, the first candidate of the other script is kept as a fallback.
                    // Example: tag "zh-Hant" with [zh_CN, zh_TW] remembers zh_CN and then returns
                    // zh_TW; with [zh_CN] alone it returns zh_CN.
                    if (match == null) {
                        match = candidate;
                    }
                }
                // If this tag matched a language part, its best candidate is returned and later
                // tags are never looked at.
                if (match != null) {
                    return match;
                }
            }
        }
        // Reached when tags is null or empty, or when no tag's language is among the candidates.
        return candidates.get(0);
    }

    /**
     * Sort key for language lists: the common languages first in their order, the others after
     * them in declaration order. A smaller value comes first.
     */
    public static int getPriority(Language language) {
        // COMMON has 16 entries, so common languages get keys 0 to 15 in COMMON order.
        for (int i = 0; i < COMMON.length; i++) {
            if (COMMON[i] == language) {
                return i;
            }
        }
        // Every other language gets 16 plus its ordinal (af_ZA gets 16), so it sorts after all
        // common ones. Null gets 16 plus the number of constants, which puts it after every
        // language.
        return COMMON.length + (language == null ? values().length : language.ordinal());
    }

    /**
     * "pa_Guru_IN" gives "pa" and "en" gives "en". Locale.ROOT keeps lower-casing independent of
     * the phone's locale (for example the Turkish dotless i).
     */
    private static String primary(String name) {
        final int index = name.indexOf('_');
        return (index < 0 ? name : name.substring(0, index)).toLowerCase(Locale.ROOT);
    }

    /**
     * Language identifiers use the old codes iw, in, tl and no for he, id, fil and nb.
     */
    private static String normalize(String lang) {
        // Used only on identifier tags in fromBCP47LanguageCode. from() does not normalize, so
        // there "iw" finds no constant and gives en_US.
        switch (lang) {
            case "iw":
                return "he";
            case "in":
                return "id";
            case "tl":
                return "fil";
            case "no":
                return "nb";
            default:
                return lang;
        }
    }
}
