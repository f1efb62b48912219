/*
 * Formats whole numbers with a thousands separator chosen from the language index that
 * LanguageTable detected. It also maps the lan_code resource to a default country name, which
 * stays empty where one language is spoken in several countries. getLocale reads the device's
 * primary locale in a way that works before and after API level 24.
 */
package com.bellatro.wordsearchfree;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

final class NumberFormatter {

    /**
     * Walks the digits from right to left, putting the separator in front before each fourth
     * digit. For example, "1234567" with ',' becomes "1,234,567". An empty input returns "".
     */
    private static String groupDigits(String digitStr, char groupSeparator) {
        StringBuilder figOut = new StringBuilder();
        if (digitStr.length() > 0) {
            int cnt = 0, sz = digitStr.length() - 1;
            for (int i = sz; i >= 0; i--) {
                // The separator is added only when another digit follows, so "123" gets no leading
                // separator.
                if (cnt == 3) {
                    figOut.insert(0, groupSeparator);
                    cnt = 0;
                }
                char achar = digitStr.charAt(i);
                figOut.insert(0, achar);
                cnt++;
            }
        }
        return figOut.toString();
    }

    static String formatNumber(long value) {
        String digits = Long.toString(value);
        // These case numbers are the indices set in LanguageTable.detectLanguageIndex. Index 0,
        // where no code matched, falls to the default and gets no grouping.
        switch (LanguageTable.getLanguageIndex()) {
            case 3: //danish dot
            case 4: //german dot
            case 8: //indonesian dot
            case 9: //italian dot
            case 12://dutch dot
            case 15://portuguese dot
            case 18://Turkey
                return groupDigits(digits, '.');
            case 2://czech, space
            case 6://finnish, space
            case 7://french, space
            case 13://norwegian, space
            case 14://polish, space
            case 16://russian, space
            case 17://swedish, space
                // U+2009 is a thin space, so "1234567" becomes "1 234 567" with narrow gaps.
                return groupDigits(digits, '\u2009');
            case 1://english comma
            case 5: //spanish comma
            case 10: //japanese comma
            case 11: //korea comma
            case 19://china comma
            case 20: //taiwan comma
                return groupDigits(digits, ',');
            default://unknown language, no grouping
                return digits;
        }
    }

    static Locale getLocale(Context context) {
        // API level 24 and later expose a locale list, and the first entry is used. Older levels
        // only have the single locale field.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                context.getResources().getConfiguration().getLocales().get(0) :
                context.getResources().getConfiguration().locale;
    }

    /**
     * Returns "" both for the languages given no single country here and for any code not listed.
     */
    static String getCountryName() {
        String countryName = "";
        String langCode = LanguageTable.getLanguageCode();
        if (langCode.contentEquals("EN")) {
            countryName = ""; //no default country since not unique
        } else if (langCode.contentEquals("CS")) {
            countryName = "Czech Republic";
        } else if (langCode.contentEquals("DA")) {
            countryName = "Denmark";
        } else if (langCode.contentEquals("DE")) {
            countryName = "Germany";
        } else if (langCode.contentEquals("ES")) {
            countryName = "";
        } else if (langCode.contentEquals("FI")) {
            countryName = "Finland";
        } else if (langCode.contentEquals("FR")) {
            countryName = "";
        } else if (langCode.contentEquals("HI")) {
            countryName = "";
        } else if (langCode.contentEquals("IN")) {
            countryName = "Indonesia";
        } else if (langCode.contentEquals("IT")) {
            countryName = "Italy";
        } else if (langCode.contentEquals("JA")) {
            countryName = "Japan";
        } else if (langCode.contentEquals("KO")) {
            countryName = "South Korea";
        } else if (langCode.contentEquals("NL")) {
            countryName = "Netherlands";
        } else if (langCode.contentEquals("NO")) {
            countryName = "Norway";
        } else if (langCode.contentEquals("PL")) {
            countryName = "Poland";
        } else if (langCode.contentEquals("PT")) {
            countryName = "";
        } else if (langCode.contentEquals("RU")) {
            countryName = "Russia";
        } else if (langCode.contentEquals("SV")) {
            countryName = "Sweden";
        } else if (langCode.contentEquals("TR")) {
            countryName = "Turkey";
        } else if (langCode.contentEquals("zh-rCN")) {
            countryName = "China";
        } else if (langCode.contentEquals("zh-rTW")) {
            countryName = "";
        }
        return countryName;
    }

}
