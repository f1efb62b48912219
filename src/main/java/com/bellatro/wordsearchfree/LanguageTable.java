/*
 * Keeps the selectable languages in three parallel arrays (names, codes and regions) that share
 * one index and are filled in order by add. reset only sets languageCount back to zero, so the
 * next add calls overwrite the old entries. languageIndex is separate: detectLanguageIndex sets it
 * from the lan_code string resource, and NumberFormatter reads it to pick a digit separator.
 */
package com.bellatro.wordsearchfree;

final class LanguageTable {
    static final String[] names = new String[20]; // display names
    static final String[] codes = new String[20]; // language codes, e.g. EN
    static final String[] regions = new String[20]; // region codes, empty if none
    static int languageCount = 0; // number of languages in the 3 tables above
    private static int languageIndex; // index of the language from the lan_code resource

    /**
     * Each array holds 20 slots, so a 21st add before reset throws ArrayIndexOutOfBoundsException.
     */
    static void add(String name, String code, String region) {
        names[languageCount] = name;
        codes[languageCount] = code;
        regions[languageCount] = region;
        languageCount++;
    }

    /**
     * "zh-rTW" splits into code "zh" and region "TW", and both must match. A plain "DE" returns
     * the first entry whose code is "DE", whatever its region. When nothing matches, the result
     * falls back to index 0.
     */
    static int indexOfLanguage(String codeAndRegion) {
        if (codeAndRegion.contains("-r")) {
            int sepIdx = codeAndRegion.indexOf("-r");
            String code = codeAndRegion.substring(0, sepIdx);
            String region = codeAndRegion.substring(sepIdx + 2);
            for (int i = 0; i < codes.length; i++) {
                if (codes[i].equals(code) && regions[i].equals(region)) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < codes.length; i++) {
                if (codes[i].equals(codeAndRegion)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * This is the reverse of indexOfLanguage: code "zh" with region "CN" gives "zh-rCN", and an
     * empty region gives the bare code.
     */
    static String toTag(int index) {
        return regions[index].length() == 0
                ? codes[index]
                : codes[index] + "-r" + regions[index];
    }

    /**
     * These numbers are fixed by this chain, not by the order of add calls. An unmatched code
     * leaves languageIndex at its previous value, which starts at 0.
     */
    static void detectLanguageIndex() {
        String langCode = StringUtils.resString(R.string.lan_code);
        if (langCode.contentEquals("EN")) languageIndex = 1;
        else if (langCode.contentEquals("CS")) languageIndex = 2;
        else if (langCode.contentEquals("DA")) languageIndex = 3;
        else if (langCode.contentEquals("DE")) languageIndex = 4;
        else if (langCode.contentEquals("ES")) languageIndex = 5;
        else if (langCode.contentEquals("FI")) languageIndex = 6;
        else if (langCode.contentEquals("FR")) languageIndex = 7;
        else if (langCode.contentEquals("IN")) languageIndex = 8;
        else if (langCode.contentEquals("IT")) languageIndex = 9;
        else if (langCode.contentEquals("JA")) languageIndex = 10;
        else if (langCode.contentEquals("KO")) languageIndex = 11;
        else if (langCode.contentEquals("NL")) languageIndex = 12;
        else if (langCode.contentEquals("NO")) languageIndex = 13;
        else if (langCode.contentEquals("PL")) languageIndex = 14;
        else if (langCode.contentEquals("PT")) languageIndex = 15;
        else if (langCode.contentEquals("RU")) languageIndex = 16;
        else if (langCode.contentEquals("SV")) languageIndex = 17;
        else if (langCode.contentEquals("TR")) languageIndex = 18;
        else if (langCode.contentEquals("zh-rCN")) languageIndex = 19;
        else if (langCode.contentEquals("zh-rTW")) languageIndex = 20;
    }

    static void reset() {
        languageCount = 0;
    }

    static int getLanguageIndex() {
        return languageIndex;
    }

    static String getLanguageCode() {
        return StringUtils.resString(R.string.lan_code);
    }
}
