/*
 * Maps short engine codes to fixed tables of Support entries, each pairing the code with a
 * Language and a numeric priority, and reports whether a code has any entries. Callers pass a code
 * to getSupports, which uses a string switch to pick one private builder per known code. Each
 * builder constructs a fresh list on every call, so nothing is cached or shared between calls.
 * isSupport and supportsToLanguage are thin layers over that result. The only mutable state read
 * here is the static enableGoogleOfflineTts flag, which decides at call time whether the C8 table
 * is filled or empty, and priorities compare through Support.isPrior, where the smaller number
 * wins.
 */
package link.zhidou.translate.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * All members are static and the class holds no instance state. Every answer it gives is rebuilt
 * from the literal tables below, plus the one flag for C8.
 */
public class SupportedLanguage {
    /**
     * Priority 0 is the smallest value in use, so isPrior treats it as preferred. An entry with
     * MAX is prior to one with HIGH because 0 < 1.
     */
    public static final int MAX = 0;
    /**
     * Priority 1: an entry with HIGH loses an isPrior comparison to a MAX entry. Against another
     * HIGH entry, isPrior returns false in both directions, so neither wins.
     */
    public static final int HIGH = 1;

    /**
     * Read on every call to getGoogleOfflineTtsSupports rather than captured once, so flipping it
     * changes what getSupports("C8") and isSupport("C8") return from the next call on. While it is
     * false, which is the default, C8 reports no languages at all.
     */
    public static boolean enableGoogleOfflineTts = false;
    public static boolean enableGoogleVoiceSearch = false;
    public static boolean enableGoogleVoiceSearchOnline = false;

    /**
     * Table for code D6. Every entry uses MAX, so no D6 entry is prior to another. The list ends
     * with Language.none_none, which is included like any other entry and therefore also appears
     * in the output of supportsToLanguage for this code.
     */
    private static List<Support> getDogOcrSupports() {
        // Arrays.asList returns a fixed-size list backed by a new array. Callers may replace
        // elements with set, but add or remove throws UnsupportedOperationException. The Support
        // objects are also newly built on each call, so changes a caller makes never reach later
        // lookups.
        return Arrays.asList(
                new Support("D6", Language.zh_CN, MAX),
                new Support("D6", Language.zh_HK, MAX),
                new Support("D6", Language.zh_HKT, MAX),
                new Support("D6", Language.zh_TW, MAX),
                new Support("D6", Language.en_US, MAX),
                new Support("D6", Language.fr_FR, MAX),
                new Support("D6", Language.de_DE, MAX),
                new Support("D6", Language.ja_JP, MAX),
                new Support("D6", Language.ru_RU, MAX),
                new Support("D6", Language.es_ES, MAX),
                new Support("D6", Language.ko_KR, MAX),
                new Support("D6", Language.ar_EG, MAX),
                new Support("D6", Language.sq_AL, MAX),
                new Support("D6", Language.am_ET, MAX),
                new Support("D6", Language.az_AZ, MAX),
                new Support("D6", Language.et_EE, MAX),
                new Support("D6", Language.eu_ES, MAX),
                new Support("D6", Language.bs_BA, MAX),
                new Support("D6", Language.fa_IR, MAX),
                new Support("D6", Language.km_KH, MAX),
                new Support("D6", Language.ka_GE, MAX),
                new Support("D6", Language.gu_IN, MAX),
                new Support("D6", Language.kk_KZ, MAX),
                new Support("D6", Language.gl_ES, MAX),
                new Support("D6", Language.kn_IN, MAX),
                new Support("D6", Language.lo_LA, MAX),
                new Support("D6", Language.lt_LT, MAX),
                new Support("D6", Language.ml_IN, MAX),
                new Support("D6", Language.ms_MY, MAX),
                new Support("D6", Language.mk_MK, MAX),
                new Support("D6", Language.mn_MN, MAX),
                new Support("D6", Language.my_MM, MAX),
                new Support("D6", Language.pa_Guru_IN, MAX),
                new Support("D6", Language.si_LK, MAX),
                new Support("D6", Language.sw_TZ, MAX),
                new Support("D6", Language.te_IN, MAX),
                new Support("D6", Language.uz_UZ, MAX),
                new Support("D6", Language.uk_UA, MAX),
                new Support("D6", Language.su_ID, MAX),
                new Support("D6", Language.hy_AM, MAX),
                new Support("D6", Language.jv_ID, MAX),
                new Support("D6", Language.zu_ZA, MAX),
                new Support("D6", Language.ar_LY, MAX),
                new Support("D6", Language.ur_PK, MAX),
                new Support("D6", Language.cs_CZ, MAX),
                new Support("D6", Language.da_DK, MAX),
                new Support("D6", Language.nl_NL, MAX),
                new Support("D6", Language.fi_FI, MAX),
                new Support("D6", Language.el_GR, MAX),
                new Support("D6", Language.it_IT, MAX),
                new Support("D6", Language.nb_NO, MAX),
                new Support("D6", Language.pl_PL, MAX),
                new Support("D6", Language.pt_PT, MAX),
                new Support("D6", Language.sv_SE, MAX),
                new Support("D6", Language.tr_TR, MAX),
                new Support("D6", Language.ro_RO, MAX),
                new Support("D6", Language.sk_SK, MAX),
                new Support("D6", Language.af_ZA, MAX),
                new Support("D6", Language.bn_BD, MAX),
                new Support("D6", Language.bg_BG, MAX),
                new Support("D6", Language.ca_ES, MAX),
                new Support("D6", Language.hr_HR, MAX),
                new Support("D6", Language.fil_PH, MAX),
                new Support("D6", Language.he_IL, MAX),
                new Support("D6", Language.hi_IN, MAX),
                new Support("D6", Language.hu_HU, MAX),
                new Support("D6", Language.is_IS, MAX),
                new Support("D6", Language.id_ID, MAX),
                new Support("D6", Language.lv_LV, MAX),
                new Support("D6", Language.mr_IN, MAX),
                new Support("D6", Language.ne_NP, MAX),
                new Support("D6", Language.ta_IN, MAX),
                new Support("D6", Language.sr_RS, MAX),
                new Support("D6", Language.th_TH, MAX),
                new Support("D6", Language.vi_VN, MAX),
                new Support("D6", Language.sl_SI, MAX),
                new Support("D6", Language.none_none, MAX)
        );
    }

    /**
     * Table for code A9. The first five entries (zh_CN, zh_TW, zh_HK, zh_HKT, en_US) carry HIGH,
     * and every later one carries MAX, so within this table those five lose an isPrior comparison
     * against the rest. Against the AIF entry for zh_CN, which is MAX, the A9 entry is not prior
     * because 1 < 0 is false, while the AIF entry is prior because 0 < 1.
     */
    private static List<Support> getDogSttSupports() {
        // The order written here is the order supportsToLanguage returns. Reordering entries
        // changes any language list built from this table, even though lookups by engine code are
        // unaffected.
        return Arrays.asList(
                new Support("A9", Language.zh_CN, HIGH),
                new Support("A9", Language.zh_TW, HIGH),
                new Support("A9", Language.zh_HK, HIGH),
                new Support("A9", Language.zh_HKT, HIGH),
                new Support("A9", Language.en_US, HIGH),
                new Support("A9", Language.en_AU, MAX),
                new Support("A9", Language.en_CA, MAX),
                new Support("A9", Language.en_GB, MAX),
                new Support("A9", Language.en_GH, MAX),
                new Support("A9", Language.en_IE, MAX),
                new Support("A9", Language.en_KE, MAX),
                new Support("A9", Language.en_NG, MAX),
                new Support("A9", Language.en_PH, MAX),
                new Support("A9", Language.en_ZA, MAX),
                new Support("A9", Language.en_TZ, MAX),
                new Support("A9", Language.en_IN, MAX),
                new Support("A9", Language.en_NZ, MAX),
                new Support("A9", Language.ar_EG, MAX),
                new Support("A9", Language.ar_SA, MAX),
                new Support("A9", Language.ar_IL, MAX),
                new Support("A9", Language.ar_JO, MAX),
                new Support("A9", Language.ar_AE, MAX),
                new Support("A9", Language.ar_BH, MAX),
                new Support("A9", Language.ar_DZ, MAX),
                new Support("A9", Language.ar_IQ, MAX),
                new Support("A9", Language.ar_KW, MAX),
                new Support("A9", Language.ar_MA, MAX),
                new Support("A9", Language.ar_TN, MAX),
                new Support("A9", Language.ar_OM, MAX),
                new Support("A9", Language.ar_PS, MAX),
                new Support("A9", Language.ar_QA, MAX),
                new Support("A9", Language.ar_LB, MAX),
                new Support("A9", Language.ar_LY, MAX),
                new Support("A9", Language.da_DK, MAX),
                new Support("A9", Language.de_DE, MAX),
                new Support("A9", Language.ca_ES, MAX),
                new Support("A9", Language.es_MX, MAX),
                new Support("A9", Language.es_AR, MAX),
                new Support("A9", Language.es_BO, MAX),
                new Support("A9", Language.es_CL, MAX),
                new Support("A9", Language.es_CO, MAX),
                new Support("A9", Language.es_CR, MAX),
                new Support("A9", Language.es_EC, MAX),
                new Support("A9", Language.es_SV, MAX),
                new Support("A9", Language.es_US, MAX),
                new Support("A9", Language.es_GT, MAX),
                new Support("A9", Language.es_HN, MAX),
                new Support("A9", Language.es_NI, MAX),
                new Support("A9", Language.es_PY, MAX),
                new Support("A9", Language.es_PE, MAX),
                new Support("A9", Language.es_PR, MAX),
                new Support("A9", Language.es_DO, MAX),
                new Support("A9", Language.es_UY, MAX),
                new Support("A9", Language.es_VE, MAX),
                new Support("A9", Language.eu_ES, MAX),
                new Support("A9", Language.fil_PH, MAX),
                new Support("A9", Language.gl_ES, MAX),
                new Support("A9", Language.pt_BR, MAX),
                new Support("A9", Language.pt_PT, MAX),
                new Support("A9", Language.ru_RU, MAX),
                new Support("A9", Language.sv_SE, MAX),
                new Support("A9", Language.cs_CZ, MAX),
                new Support("A9", Language.hu_HU, MAX),
                new Support("A9", Language.ro_RO, MAX),
                new Support("A9", Language.th_TH, MAX),
                new Support("A9", Language.vi_VN, MAX),
                new Support("A9", Language.el_GR, MAX),
                new Support("A9", Language.bg_BG, MAX),
                new Support("A9", Language.es_PA, MAX),
                new Support("A9", Language.sl_SI, MAX),
                new Support("A9", Language.es_ES, MAX),
                new Support("A9", Language.nb_NO, MAX),
                new Support("A9", Language.hi_IN, MAX),
                new Support("A9", Language.sk_SK, MAX),
                new Support("A9", Language.ko_KR, MAX),
                new Support("A9", Language.ja_JP, MAX),
                new Support("A9", Language.de_AT, MAX),
                new Support("A9", Language.de_CH, MAX),
                new Support("A9", Language.fr_FR, MAX),
                new Support("A9", Language.fr_CH, MAX),
                new Support("A9", Language.fr_CA, MAX),
                new Support("A9", Language.he_IL, MAX),
                new Support("A9", Language.id_ID, MAX),
                new Support("A9", Language.tr_TR, MAX),
                new Support("A9", Language.uk_UA, MAX),
                new Support("A9", Language.bn_BD, MAX),
                new Support("A9", Language.bn_IN, MAX),
                new Support("A9", Language.ms_MY, MAX),
                new Support("A9", Language.fa_IR, MAX),
                new Support("A9", Language.sr_RS, MAX),
                new Support("A9", Language.ur_PK, MAX),
                new Support("A9", Language.ur_IN, MAX),
                new Support("A9", Language.af_ZA, MAX),
                new Support("A9", Language.am_ET, MAX),
                new Support("A9", Language.hy_AM, MAX),
                new Support("A9", Language.az_AZ, MAX),
                new Support("A9", Language.ka_GE, MAX),
                new Support("A9", Language.gu_IN, MAX),
                new Support("A9", Language.hr_HR, MAX),
                new Support("A9", Language.zu_ZA, MAX),
                new Support("A9", Language.is_IS, MAX),
                new Support("A9", Language.it_IT, MAX),
                new Support("A9", Language.jv_ID, MAX),
                new Support("A9", Language.kn_IN, MAX),
                new Support("A9", Language.km_KH, MAX),
                new Support("A9", Language.lv_LV, MAX),
                new Support("A9", Language.lt_LT, MAX),
                new Support("A9", Language.ml_IN, MAX),
                new Support("A9", Language.mr_IN, MAX),
                new Support("A9", Language.nl_NL, MAX),
                new Support("A9", Language.ne_NP, MAX),
                new Support("A9", Language.pl_PL, MAX),
                new Support("A9", Language.si_LK, MAX),
                new Support("A9", Language.su_ID, MAX),
                new Support("A9", Language.sw_TZ, MAX),
                new Support("A9", Language.sw_KE, MAX),
                new Support("A9", Language.fi_FI, MAX),
                new Support("A9", Language.ta_IN, MAX),
                new Support("A9", Language.ta_SG, MAX),
                new Support("A9", Language.ta_LK, MAX),
                new Support("A9", Language.ta_MY, MAX),
                new Support("A9", Language.te_IN, MAX),
                new Support("A9", Language.my_MM, MAX),
                new Support("A9", Language.lo_LA, MAX),
                new Support("A9", Language.sq_AL, MAX),
                new Support("A9", Language.ar_YE, MAX),
                new Support("A9", Language.bs_BA, MAX),
                new Support("A9", Language.nl_BE, MAX),
                new Support("A9", Language.en_SG, MAX),
                new Support("A9", Language.en_PK, MAX),
                new Support("A9", Language.en_HK, MAX),
                new Support("A9", Language.et_EE, MAX),
                new Support("A9", Language.fr_BE, MAX),
                new Support("A9", Language.it_CH, MAX),
                new Support("A9", Language.kk_KZ, MAX),
                new Support("A9", Language.mk_MK, MAX),
                new Support("A9", Language.mn_MN, MAX),
                new Support("A9", Language.pa_Guru_IN, MAX),
                new Support("A9", Language.uz_UZ, MAX),
                new Support("A9", Language.es_CU, MAX),
                new Support("A9", Language.ga_IE, MAX),
                new Support("A9", Language.cy_GB, MAX),
                new Support("A9", Language.ps_AF, MAX),
                new Support("A9", Language.rw_RW, MAX),
                new Support("A9", Language.ar_SY, MAX),
                new Support("A9", Language.es_GQ, MAX),
                new Support("A9", Language.mt_MT, MAX),
                new Support("A9", Language.so_SO, MAX),
                new Support("A9", Language.ar_MR, MAX),
                new Support("A9", Language.xh_ZA, MAX)
        );
    }

    /**
     * Table for code BE: the same languages in the same order as the A9 table, but every entry is
     * MAX. No BE entry is prior to another, and each one is prior to any HIGH entry it is compared
     * with, such as A9's zh_CN.
     */
    private static List<Support> getDogTransSupports() {
        // Support does not override equals, so a BE entry and an A9 entry for the same language
        // are distinct objects and compare unequal. Matching across tables, or across two calls
        // for the same table, has to compare the language field instead.
        return Arrays.asList(
                new Support("BE", Language.zh_CN, MAX),
                new Support("BE", Language.zh_TW, MAX),
                new Support("BE", Language.zh_HK, MAX),
                new Support("BE", Language.zh_HKT, MAX),
                new Support("BE", Language.en_US, MAX),
                new Support("BE", Language.en_AU, MAX),
                new Support("BE", Language.en_CA, MAX),
                new Support("BE", Language.en_GB, MAX),
                new Support("BE", Language.en_GH, MAX),
                new Support("BE", Language.en_IE, MAX),
                new Support("BE", Language.en_KE, MAX),
                new Support("BE", Language.en_NG, MAX),
                new Support("BE", Language.en_PH, MAX),
                new Support("BE", Language.en_ZA, MAX),
                new Support("BE", Language.en_TZ, MAX),
                new Support("BE", Language.en_IN, MAX),
                new Support("BE", Language.en_NZ, MAX),
                new Support("BE", Language.ar_EG, MAX),
                new Support("BE", Language.ar_SA, MAX),
                new Support("BE", Language.ar_IL, MAX),
                new Support("BE", Language.ar_JO, MAX),
                new Support("BE", Language.ar_AE, MAX),
                new Support("BE", Language.ar_BH, MAX),
                new Support("BE", Language.ar_DZ, MAX),
                new Support("BE", Language.ar_IQ, MAX),
                new Support("BE", Language.ar_KW, MAX),
                new Support("BE", Language.ar_MA, MAX),
                new Support("BE", Language.ar_TN, MAX),
                new Support("BE", Language.ar_OM, MAX),
                new Support("BE", Language.ar_PS, MAX),
                new Support("BE", Language.ar_QA, MAX),
                new Support("BE", Language.ar_LB, MAX),
                new Support("BE", Language.ar_LY, MAX),
                new Support("BE", Language.da_DK, MAX),
                new Support("BE", Language.de_DE, MAX),
                new Support("BE", Language.ca_ES, MAX),
                new Support("BE", Language.es_MX, MAX),
                new Support("BE", Language.es_AR, MAX),
                new Support("BE", Language.es_BO, MAX),
                new Support("BE", Language.es_CL, MAX),
                new Support("BE", Language.es_CO, MAX),
                new Support("BE", Language.es_CR, MAX),
                new Support("BE", Language.es_EC, MAX),
                new Support("BE", Language.es_SV, MAX),
                new Support("BE", Language.es_US, MAX),
                new Support("BE", Language.es_GT, MAX),
                new Support("BE", Language.es_HN, MAX),
                new Support("BE", Language.es_NI, MAX),
                new Support("BE", Language.es_PY, MAX),
                new Support("BE", Language.es_PE, MAX),
                new Support("BE", Language.es_PR, MAX),
                new Support("BE", Language.es_DO, MAX),
                new Support("BE", Language.es_UY, MAX),
                new Support("BE", Language.es_VE, MAX),
                new Support("BE", Language.eu_ES, MAX),
                new Support("BE", Language.fil_PH, MAX),
                new Support("BE", Language.gl_ES, MAX),
                new Support("BE", Language.pt_BR, MAX),
                new Support("BE", Language.pt_PT, MAX),
                new Support("BE", Language.ru_RU, MAX),
                new Support("BE", Language.sv_SE, MAX),
                new Support("BE", Language.cs_CZ, MAX),
                new Support("BE", Language.hu_HU, MAX),
                new Support("BE", Language.ro_RO, MAX),
                new Support("BE", Language.th_TH, MAX),
                new Support("BE", Language.vi_VN, MAX),
                new Support("BE", Language.el_GR, MAX),
                new Support("BE", Language.bg_BG, MAX),
                new Support("BE", Language.es_PA, MAX),
                new Support("BE", Language.sl_SI, MAX),
                new Support("BE", Language.es_ES, MAX),
                new Support("BE", Language.nb_NO, MAX),
                new Support("BE", Language.hi_IN, MAX),
                new Support("BE", Language.sk_SK, MAX),
                new Support("BE", Language.ko_KR, MAX),
                new Support("BE", Language.ja_JP, MAX),
                new Support("BE", Language.de_AT, MAX),
                new Support("BE", Language.de_CH, MAX),
                new Support("BE", Language.fr_FR, MAX),
                new Support("BE", Language.fr_CH, MAX),
                new Support("BE", Language.fr_CA, MAX),
                new Support("BE", Language.he_IL, MAX),
                new Support("BE", Language.id_ID, MAX),
                new Support("BE", Language.tr_TR, MAX),
                new Support("BE", Language.uk_UA, MAX),
                new Support("BE", Language.bn_BD, MAX),
                new Support("BE", Language.bn_IN, MAX),
                new Support("BE", Language.ms_MY, MAX),
                new Support("BE", Language.fa_IR, MAX),
                new Support("BE", Language.sr_RS, MAX),
                new Support("BE", Language.ur_PK, MAX),
                new Support("BE", Language.ur_IN, MAX),
                new Support("BE", Language.af_ZA, MAX),
                new Support("BE", Language.am_ET, MAX),
                new Support("BE", Language.hy_AM, MAX),
                new Support("BE", Language.az_AZ, MAX),
                new Support("BE", Language.ka_GE, MAX),
                new Support("BE", Language.gu_IN, MAX),
                new Support("BE", Language.hr_HR, MAX),
                new Support("BE", Language.zu_ZA, MAX),
                new Support("BE", Language.is_IS, MAX),
                new Support("BE", Language.it_IT, MAX),
                new Support("BE", Language.jv_ID, MAX),
                new Support("BE", Language.kn_IN, MAX),
                new Support("BE", Language.km_KH, MAX),
                new Support("BE", Language.lv_LV, MAX),
                new Support("BE", Language.lt_LT, MAX),
                new Support("BE", Language.ml_IN, MAX),
                new Support("BE", Language.mr_IN, MAX),
                new Support("BE", Language.nl_NL, MAX),
                new Support("BE", Language.ne_NP, MAX),
                new Support("BE", Language.pl_PL, MAX),
                new Support("BE", Language.si_LK, MAX),
                new Support("BE", Language.su_ID, MAX),
                new Support("BE", Language.sw_TZ, MAX),
                new Support("BE", Language.sw_KE, MAX),
                new Support("BE", Language.fi_FI, MAX),
                new Support("BE", Language.ta_IN, MAX),
                new Support("BE", Language.ta_SG, MAX),
                new Support("BE", Language.ta_LK, MAX),
                new Support("BE", Language.ta_MY, MAX),
                new Support("BE", Language.te_IN, MAX),
                new Support("BE", Language.my_MM, MAX),
                new Support("BE", Language.lo_LA, MAX),
                new Support("BE", Language.sq_AL, MAX),
                new Support("BE", Language.ar_YE, MAX),
                new Support("BE", Language.bs_BA, MAX),
                new Support("BE", Language.nl_BE, MAX),
                new Support("BE", Language.en_SG, MAX),
                new Support("BE", Language.en_PK, MAX),
                new Support("BE", Language.en_HK, MAX),
                new Support("BE", Language.et_EE, MAX),
                new Support("BE", Language.fr_BE, MAX),
                new Support("BE", Language.it_CH, MAX),
                new Support("BE", Language.kk_KZ, MAX),
                new Support("BE", Language.mk_MK, MAX),
                new Support("BE", Language.mn_MN, MAX),
                new Support("BE", Language.pa_Guru_IN, MAX),
                new Support("BE", Language.uz_UZ, MAX),
                new Support("BE", Language.es_CU, MAX),
                new Support("BE", Language.ga_IE, MAX),
                new Support("BE", Language.cy_GB, MAX),
                new Support("BE", Language.ps_AF, MAX),
                new Support("BE", Language.rw_RW, MAX),
                new Support("BE", Language.ar_SY, MAX),
                new Support("BE", Language.es_GQ, MAX),
                new Support("BE", Language.mt_MT, MAX),
                new Support("BE", Language.so_SO, MAX),
                new Support("BE", Language.ar_MR, MAX),
                new Support("BE", Language.xh_ZA, MAX)
        );
    }

    /**
     * Table for code CH, covering the A9 languages plus one extra entry: zh_HKT appears twice,
     * first with HIGH and then with MAX.
     */
    private static List<Support> getDogTtsSupports() {
        // supportsToLanguage keeps both zh_HKT entries, so its result for CH lists zh_HKT twice. A
        // lookup that stops at the first zh_HKT match sees HIGH. A scan that starts from null and
        // keeps the candidate for which isPrior holds first takes the HIGH entry, because
        // isPrior(null) is true. It then switches to the MAX entry, because 0 < 1.
        return Arrays.asList(
                new Support("CH", Language.zh_CN, MAX),
                new Support("CH", Language.zh_HKT, HIGH),
                new Support("CH", Language.zh_TW, MAX),
                new Support("CH", Language.zh_HK, MAX),
                new Support("CH", Language.zh_HKT, MAX),
                new Support("CH", Language.en_US, MAX),
                new Support("CH", Language.en_AU, MAX),
                new Support("CH", Language.en_CA, MAX),
                new Support("CH", Language.en_GB, MAX),
                new Support("CH", Language.en_GH, MAX),
                new Support("CH", Language.en_IE, MAX),
                new Support("CH", Language.en_KE, MAX),
                new Support("CH", Language.en_NG, MAX),
                new Support("CH", Language.en_PH, MAX),
                new Support("CH", Language.en_ZA, MAX),
                new Support("CH", Language.en_TZ, MAX),
                new Support("CH", Language.en_IN, MAX),
                new Support("CH", Language.en_NZ, MAX),
                new Support("CH", Language.ar_EG, MAX),
                new Support("CH", Language.ar_SA, MAX),
                new Support("CH", Language.ar_IL, MAX),
                new Support("CH", Language.ar_JO, MAX),
                new Support("CH", Language.ar_AE, MAX),
                new Support("CH", Language.ar_BH, MAX),
                new Support("CH", Language.ar_DZ, MAX),
                new Support("CH", Language.ar_IQ, MAX),
                new Support("CH", Language.ar_KW, MAX),
                new Support("CH", Language.ar_MA, MAX),
                new Support("CH", Language.ar_TN, MAX),
                new Support("CH", Language.ar_OM, MAX),
                new Support("CH", Language.ar_PS, MAX),
                new Support("CH", Language.ar_QA, MAX),
                new Support("CH", Language.ar_LB, MAX),
                new Support("CH", Language.ar_LY, MAX),
                new Support("CH", Language.da_DK, MAX),
                new Support("CH", Language.de_DE, MAX),
                new Support("CH", Language.ca_ES, MAX),
                new Support("CH", Language.es_MX, MAX),
                new Support("CH", Language.es_AR, MAX),
                new Support("CH", Language.es_BO, MAX),
                new Support("CH", Language.es_CL, MAX),
                new Support("CH", Language.es_CO, MAX),
                new Support("CH", Language.es_CR, MAX),
                new Support("CH", Language.es_EC, MAX),
                new Support("CH", Language.es_SV, MAX),
                new Support("CH", Language.es_US, MAX),
                new Support("CH", Language.es_GT, MAX),
                new Support("CH", Language.es_HN, MAX),
                new Support("CH", Language.es_NI, MAX),
                new Support("CH", Language.es_PY, MAX),
                new Support("CH", Language.es_PE, MAX),
                new Support("CH", Language.es_PR, MAX),
                new Support("CH", Language.es_DO, MAX),
                new Support("CH", Language.es_UY, MAX),
                new Support("CH", Language.es_VE, MAX),
                new Support("CH", Language.eu_ES, MAX),
                new Support("CH", Language.fil_PH, MAX),
                new Support("CH", Language.gl_ES, MAX),
                new Support("CH", Language.pt_BR, MAX),
                new Support("CH", Language.pt_PT, MAX),
                new Support("CH", Language.ru_RU, MAX),
                new Support("CH", Language.sv_SE, MAX),
                new Support("CH", Language.cs_CZ, MAX),
                new Support("CH", Language.hu_HU, MAX),
                new Support("CH", Language.ro_RO, MAX),
                new Support("CH", Language.th_TH, MAX),
                new Support("CH", Language.vi_VN, MAX),
                new Support("CH", Language.el_GR, MAX),
                new Support("CH", Language.bg_BG, MAX),
                new Support("CH", Language.es_PA, MAX),
                new Support("CH", Language.sl_SI, MAX),
                new Support("CH", Language.es_ES, MAX),
                new Support("CH", Language.nb_NO, MAX),
                new Support("CH", Language.hi_IN, MAX),
                new Support("CH", Language.sk_SK, MAX),
                new Support("CH", Language.ko_KR, MAX),
                new Support("CH", Language.ja_JP, MAX),
                new Support("CH", Language.de_AT, MAX),
                new Support("CH", Language.de_CH, MAX),
                new Support("CH", Language.fr_FR, MAX),
                new Support("CH", Language.fr_CH, MAX),
                new Support("CH", Language.fr_CA, MAX),
                new Support("CH", Language.he_IL, MAX),
                new Support("CH", Language.id_ID, MAX),
                new Support("CH", Language.tr_TR, MAX),
                new Support("CH", Language.uk_UA, MAX),
                new Support("CH", Language.bn_BD, MAX),
                new Support("CH", Language.bn_IN, MAX),
                new Support("CH", Language.ms_MY, MAX),
                new Support("CH", Language.fa_IR, MAX),
                new Support("CH", Language.sr_RS, MAX),
                new Support("CH", Language.ur_PK, MAX),
                new Support("CH", Language.ur_IN, MAX),
                new Support("CH", Language.af_ZA, MAX),
                new Support("CH", Language.am_ET, MAX),
                new Support("CH", Language.hy_AM, MAX),
                new Support("CH", Language.az_AZ, MAX),
                new Support("CH", Language.ka_GE, MAX),
                new Support("CH", Language.gu_IN, MAX),
                new Support("CH", Language.hr_HR, MAX),
                new Support("CH", Language.zu_ZA, MAX),
                new Support("CH", Language.is_IS, MAX),
                new Support("CH", Language.it_IT, MAX),
                new Support("CH", Language.jv_ID, MAX),
                new Support("CH", Language.kn_IN, MAX),
                new Support("CH", Language.km_KH, MAX),
                new Support("CH", Language.lv_LV, MAX),
                new Support("CH", Language.lt_LT, MAX),
                new Support("CH", Language.ml_IN, MAX),
                new Support("CH", Language.mr_IN, MAX),
                new Support("CH", Language.nl_NL, MAX),
                new Support("CH", Language.ne_NP, MAX),
                new Support("CH", Language.pl_PL, MAX),
                new Support("CH", Language.si_LK, MAX),
                new Support("CH", Language.su_ID, MAX),
                new Support("CH", Language.sw_TZ, MAX),
                new Support("CH", Language.sw_KE, MAX),
                new Support("CH", Language.fi_FI, MAX),
                new Support("CH", Language.ta_IN, MAX),
                new Support("CH", Language.ta_SG, MAX),
                new Support("CH", Language.ta_LK, MAX),
                new Support("CH", Language.ta_MY, MAX),
                new Support("CH", Language.te_IN, MAX),
                new Support("CH", Language.my_MM, MAX),
                new Support("CH", Language.lo_LA, MAX),
                new Support("CH", Language.sq_AL, MAX),
                new Support("CH", Language.ar_YE, MAX),
                new Support("CH", Language.bs_BA, MAX),
                new Support("CH", Language.nl_BE, MAX),
                new Support("CH", Language.en_SG, MAX),
                new Support("CH", Language.en_PK, MAX),
                new Support("CH", Language.en_HK, MAX),
                new Support("CH", Language.et_EE, MAX),
                new Support("CH", Language.fr_BE, MAX),
                new Support("CH", Language.it_CH, MAX),
                new Support("CH", Language.kk_KZ, MAX),
                new Support("CH", Language.mk_MK, MAX),
                new Support("CH", Language.mn_MN, MAX),
                new Support("CH", Language.pa_Guru_IN, MAX),
                new Support("CH", Language.uz_UZ, MAX),
                new Support("CH", Language.es_CU, MAX),
                new Support("CH", Language.ga_IE, MAX),
                new Support("CH", Language.cy_GB, MAX),
                new Support("CH", Language.ps_AF, MAX),
                new Support("CH", Language.rw_RW, MAX),
                new Support("CH", Language.ar_SY, MAX),
                new Support("CH", Language.es_GQ, MAX),
                new Support("CH", Language.mt_MT, MAX),
                new Support("CH", Language.so_SO, MAX),
                new Support("CH", Language.ar_MR, MAX),
                new Support("CH", Language.xh_ZA, MAX)
        );
    }

    /**
     * Table for code D8: twelve languages, all MAX, each of which also appears in the D6 table.
     */
    private static List<Support> getGoogleOfflineOcrSupports() {
        // Same fixed-size, fresh-per-call list as the other builders, so callers cannot grow it to
        // add a language at runtime.
        return Arrays.asList(
                new Support("D8", Language.zh_CN, MAX),
                new Support("D8", Language.zh_TW, MAX),
                new Support("D8", Language.en_US, MAX),
                new Support("D8", Language.ja_JP, MAX),
                new Support("D8", Language.ko_KR, MAX),
                new Support("D8", Language.fr_FR, MAX),
                new Support("D8", Language.es_ES, MAX),
                new Support("D8", Language.de_DE, MAX),
                new Support("D8", Language.hi_IN, MAX),
                new Support("D8", Language.vi_VN, MAX),
                new Support("D8", Language.pt_PT, MAX),
                new Support("D8", Language.id_ID, MAX)
        );
    }

    /**
     * The builder for code A6 always returns an empty list. As a result, getSupports("A6") gives
     * the same result as an unknown code, and isSupport("A6") is false, even though A6 has its own
     * switch case.
     */
    private static List<Support> getGoogleOfflineSttSupports() {
        // Collections.emptyList is immutable, so any add throws UnsupportedOperationException.
        // Callers that want to extend the result must copy it first.
        return Collections.emptyList();
    }

    /**
     * Table for code BG, all HIGH. Its twenty languages are the sixteen of the AIF table in the
     * same order, followed by ro_RO, tr_TR, cs_CZ and pl_PL, which are the four languages of the
     * ASH table.
     */
    private static List<Support> getGoogleOfflineTransSupport() {
        // Because every entry here is HIGH, a BG entry is never prior to a MAX entry from another
        // table for the same language. Two BG entries never win against each other either.
        return Arrays.asList(
                new Support("BG", Language.zh_CN, HIGH),
                new Support("BG", Language.zh_TW, HIGH),
                new Support("BG", Language.en_US, HIGH),
                new Support("BG", Language.ja_JP, HIGH),
                new Support("BG", Language.ko_KR, HIGH),
                new Support("BG", Language.ru_RU, HIGH),
                new Support("BG", Language.fr_FR, HIGH),
                new Support("BG", Language.es_ES, HIGH),
                new Support("BG", Language.de_DE, HIGH),
                new Support("BG", Language.th_TH, HIGH),
                new Support("BG", Language.ar_SA, HIGH),
                new Support("BG", Language.hi_IN, HIGH),
                new Support("BG", Language.vi_VN, HIGH),
                new Support("BG", Language.pt_PT, HIGH),
                new Support("BG", Language.id_ID, HIGH),
                new Support("BG", Language.it_IT, HIGH),
                new Support("BG", Language.ro_RO, HIGH),
                new Support("BG", Language.tr_TR, HIGH),
                new Support("BG", Language.cs_CZ, HIGH),
                new Support("BG", Language.pl_PL, HIGH)
        );
    }

    /**
     * Table for code C8, gated by enableGoogleOfflineTts. The if runs on each call, so there is no
     * stored C8 list that would need refreshing after the flag changes.
     */
    private static List<Support> getGoogleOfflineTtsSupports() {
        if (enableGoogleOfflineTts) {
            // When the flag is set, there are twenty-seven entries. All are MAX except zh_HKT,
            // which is HIGH and is listed only once, unlike in the CH table.
            return Arrays.asList(
                    new Support("C8", Language.zh_CN, MAX),
                    new Support("C8", Language.zh_HKT, HIGH),
                    new Support("C8", Language.zh_TW, MAX),
                    new Support("C8", Language.de_DE, MAX),
                    new Support("C8", Language.en_US, MAX),
                    new Support("C8", Language.en_GB, MAX),
                    new Support("C8", Language.fr_FR, MAX),
                    new Support("C8", Language.it_IT, MAX),
                    new Support("C8", Language.ja_JP, MAX),
                    new Support("C8", Language.ko_KR, MAX),
                    new Support("C8", Language.nl_NL, MAX),
                    new Support("C8", Language.pt_PT, MAX),
                    new Support("C8", Language.ru_RU, MAX),
                    new Support("C8", Language.sv_SE, MAX),
                    new Support("C8", Language.fi_FI, MAX),
                    new Support("C8", Language.da_DK, MAX),
                    new Support("C8", Language.nb_NO, MAX),
                    new Support("C8", Language.hu_HU, MAX),
                    new Support("C8", Language.vi_VN, MAX),
                    new Support("C8", Language.cs_CZ, MAX),
                    new Support("C8", Language.pl_PL, MAX),
                    new Support("C8", Language.tr_TR, MAX),
                    new Support("C8", Language.fil_PH, MAX),
                    new Support("C8", Language.id_ID, MAX),
                    new Support("C8", Language.es_ES, MAX),
                    new Support("C8", Language.uk_UA, MAX),
                    new Support("C8", Language.el_GR, MAX)
            );
        }
        // With the flag off, C8 reports nothing. isSupport("C8") is then false, and
        // supportsToLanguage returns an empty list for it.
        return Collections.emptyList();
    }

    /**
     * Table for code AIF: sixteen languages, all MAX, so any of them is prior to a HIGH entry for
     * the same language, such as the BG entries.
     */
    private static List<Support> getIflytekOfflineSttSupports() {
        // Order matters only for supportsToLanguage output and for first-match searches; no code
        // here sorts or deduplicates the list.
        return Arrays.asList(
                new Support("AIF", Language.zh_CN, MAX),
                new Support("AIF", Language.zh_TW, MAX),
                new Support("AIF", Language.en_US, MAX),
                new Support("AIF", Language.ja_JP, MAX),
                new Support("AIF", Language.ko_KR, MAX),
                new Support("AIF", Language.ru_RU, MAX),
                new Support("AIF", Language.fr_FR, MAX),
                new Support("AIF", Language.es_ES, MAX),
                new Support("AIF", Language.de_DE, MAX),
                new Support("AIF", Language.th_TH, MAX),
                new Support("AIF", Language.ar_SA, MAX),
                new Support("AIF", Language.hi_IN, MAX),
                new Support("AIF", Language.vi_VN, MAX),
                new Support("AIF", Language.pt_PT, MAX),
                new Support("AIF", Language.id_ID, MAX),
                new Support("AIF", Language.it_IT, MAX)
        );
    }

    /**
     * Table for code BIF: the same sixteen languages in the same order as AIF, also all MAX.
     */
    private static List<Support> getIflytekOfflineTransSupports() {
        // A BIF entry and the BG entry for the same language differ in priority: BIF uses MAX (0)
        // and BG uses HIGH (1), so BIF.isPrior(BG) is true and BG.isPrior(BIF) is false.
        return Arrays.asList(
                new Support("BIF", Language.zh_CN, MAX),
                new Support("BIF", Language.zh_TW, MAX),
                new Support("BIF", Language.en_US, MAX),
                new Support("BIF", Language.ja_JP, MAX),
                new Support("BIF", Language.ko_KR, MAX),
                new Support("BIF", Language.ru_RU, MAX),
                new Support("BIF", Language.fr_FR, MAX),
                new Support("BIF", Language.es_ES, MAX),
                new Support("BIF", Language.de_DE, MAX),
                new Support("BIF", Language.th_TH, MAX),
                new Support("BIF", Language.ar_SA, MAX),
                new Support("BIF", Language.hi_IN, MAX),
                new Support("BIF", Language.vi_VN, MAX),
                new Support("BIF", Language.pt_PT, MAX),
                new Support("BIF", Language.id_ID, MAX),
                new Support("BIF", Language.it_IT, MAX)
        );
    }

    /**
     * Table for code CIF: the AIF languages minus id_ID and it_IT, all MAX. Those two languages
     * open the C9 table, so CIF and C9 together cover exactly the BG language set.
     */
    private static List<Support> getIflytekOfflineTtsSupports() {
        // Asking CIF for it_IT finds nothing here, while the C9 table does list it_IT.
        return Arrays.asList(
                new Support("CIF", Language.zh_CN, MAX),
                new Support("CIF", Language.zh_TW, MAX),
                new Support("CIF", Language.en_US, MAX),
                new Support("CIF", Language.ja_JP, MAX),
                new Support("CIF", Language.ko_KR, MAX),
                new Support("CIF", Language.ru_RU, MAX),
                new Support("CIF", Language.fr_FR, MAX),
                new Support("CIF", Language.es_ES, MAX),
                new Support("CIF", Language.de_DE, MAX),
                new Support("CIF", Language.th_TH, MAX),
                new Support("CIF", Language.ar_SA, MAX),
                new Support("CIF", Language.hi_IN, MAX),
                new Support("CIF", Language.vi_VN, MAX),
                new Support("CIF", Language.pt_PT, MAX)
        );
    }

    /**
     * Table for code ASH: ro_RO, tr_TR, cs_CZ and pl_PL, all MAX. None of these four appears in
     * the AIF table.
     */
    private static List<Support> getSherpaOfflineSttSupport() {
        // Four entries, each built anew per call like every other table.
        return Arrays.asList(
                new Support("ASH", Language.ro_RO, MAX),
                new Support("ASH", Language.tr_TR, MAX),
                new Support("ASH", Language.cs_CZ, MAX),
                new Support("ASH", Language.pl_PL, MAX)
        );
    }

    /**
     * Table for code C9: id_ID and it_IT, followed by the four ASH languages in the same order,
     * all MAX.
     */
    private static List<Support> getSherpaOfflineTtsSupport() {
        // Six entries; every one of these languages is missing from CIF or from AIF, as noted on
        // those tables.
        return Arrays.asList(
                new Support("C9", Language.id_ID, MAX),
                new Support("C9", Language.it_IT, MAX),
                new Support("C9", Language.ro_RO, MAX),
                new Support("C9", Language.tr_TR, MAX),
                new Support("C9", Language.cs_CZ, MAX),
                new Support("C9", Language.pl_PL, MAX)
        );
    }

    /**
     * Dispatches on the exact engine code using String.equals semantics, so matching is
     * case-sensitive and a code with stray whitespace falls to default. A null engineCode throws
     * NullPointerException, because a switch on a String calls hashCode on it. The result is never
     * null: unknown codes, A6 and a disabled C8 all give an empty list. Known codes get a newly
     * built list on every call, so repeated lookups rebuild the table each time.
     */
    public static List<Support> getSupports(String engineCode) {
        // Adding an engine takes both a private builder and a case here. Without the case,
        // getSupports and isSupport treat the code as unknown.
        switch (engineCode) {
            case "D6":
                return getDogOcrSupports();
            case "D8":
                return getGoogleOfflineOcrSupports();
            case "A9":
                return getDogSttSupports();
            case "BE":
                return getDogTransSupports();
            case "CH":
                return getDogTtsSupports();
            case "BG":
                return getGoogleOfflineTransSupport();
            // This result depends on the value of enableGoogleOfflineTts at the moment of this
            // call.
            case "C8":
                return getGoogleOfflineTtsSupports();
            case "AIF":
                return getIflytekOfflineSttSupports();
            case "BIF":
                return getIflytekOfflineTransSupports();
            case "CIF":
                return getIflytekOfflineTtsSupports();
            // A6 has a case, but its builder is always empty, so callers cannot tell it apart from
            // the default branch.
            case "A6":
                return getGoogleOfflineSttSupports();
            case "ASH":
                return getSherpaOfflineSttSupport();
            case "C9":
                return getSherpaOfflineTtsSupport();
            // Any code not listed above lands here, including a lowercase variant such as "a9".
            default:
                return Collections.emptyList();
        }
    }

    /**
     * Returns true when getSupports yields at least one entry, and throws NullPointerException for
     * a null code, as getSupports does. Worked cases: "BE" gives true; "A6" gives false; "C8"
     * gives false unless enableGoogleOfflineTts is set; "xyz" gives false.
     */
    public static boolean isSupport(String engine) {
        // Emptiness is the only test, so it builds the whole table just to check it. A code whose
        // builder returns an empty list counts as unsupported, exactly like an unknown code.
        return !getSupports(engine).isEmpty();
    }

    /**
     * Projects each Support to its language in input order, one output element per input entry, so
     * duplicates are kept; for getSupports("CH") the result contains zh_HKT twice. Engine code and
     * priority are dropped. Empty input gives an empty list, and a null list or a null element
     * throws NullPointerException.
     */
    public static ArrayList<Language> supportsToLanguage(List<Support> supports) {
        // A new, mutable ArrayList, so callers may add to it or sort it without touching the
        // source table. Its final size equals supports.size().
        ArrayList<Language> languages = new ArrayList<>();
        for (Support support : supports) {
            languages.add(support.language);
        }
        return languages;
    }

    /**
     * Immutable value holder: all three fields are final and set only in the constructor. equals
     * and hashCode are not overridden, so two entries with the same code, language and priority
     * are equal only when they are the same object.
     */
    public static final class Support {
        /**
         * In every table here, this matches the switch case that returns that table; for example,
         * entries with "BE" come only from getSupports("BE").
         */
        public final String engineCode;
        /**
         * The language this entry covers; supportsToLanguage reads only this field.
         */
        public final Language language;
        /**
         * Lower is preferred by isPrior. The tables use only MAX (0) and HIGH (1).
         */
        public final int priority;

        /**
         * Stores the arguments as given, with no checks, so a null language or engine code is
         * accepted.
         */
        public Support(String engineCode, Language language, int priority) {
            this.engineCode = engineCode;
            this.language = language;
            this.priority = priority;
        }

        /**
         * Returns true when this entry wins over other. A null other always loses, which lets a
         * caller start a best-so-far search from null; otherwise, only a strictly smaller priority
         * wins. Examples: MAX against HIGH gives 0 < 1, true; HIGH against MAX gives false; MAX
         * against MAX gives false. On a tie, a caller that replaces its choice only on true keeps
         * the earlier entry.
         */
        public boolean isPrior(Support other) {
            return other == null || priority < other.priority;
        }
    }
}
