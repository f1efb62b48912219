/*
 * Turns a number into an ordinal string for the current language: NumberFormatter formats the
 * digits, then the index from LanguageTable picks a suffix, or a prefix for index 8. Indexes that
 * are not listed return the formatted number unchanged.
 */
package com.bellatro.wordsearchfree;

final class OrdinalSuffixes {
    static String formatOrdinal(long num) {
        String result = NumberFormatter.formatNumber(num);
        // With index 1, 22 becomes the formatted number plus "nd"; with index 19 or 20 it becomes
        // the number plus 名.
        switch (LanguageTable.getLanguageIndex()) {
            case 1:
                return result + englishOrdinalSuffix(num);
            case 2:
            case 4:
            case 6:
            case 13:
            case 14:
            case 18:
                return result + dotSuffix();
            case 19:
            case 20:
                return result + "名";
            case 17:
                return result + swedishSuffix(num);
            case 16:
                return result + russianSuffix();
            case 15:
            case 9:
            case 5:
                return result + degreeSuffix();
            case 11:
                return result + wiSuffix();
            case 10:
                return result + positionSuffix();
            case 12:
                return result + eSuffix();
            case 7:
                return result + erSuffix(num);
            case 8:
                // This is the only case that puts its text before the number, giving "ke-"
                // followed by the formatted number.
                return keSuffix() + result;
            default:
                return result;
        }
    }

    // 11th to 13th (and 111th etc.) always take "th"
    private static String englishOrdinalSuffix(long num) {
        // For 112, d = 12 and m = 2, so d - m is 10 and the result is "th"; for 22, 22 - 2 = 20,
        // so the switch returns "nd".
        long d = num % 100;
        int m = (int) num % 10;

        if (d - m == 10) return "th";
        switch (m) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    private static String swedishSuffix(long num) {
        long d = num % 100;
        int m = (int) num % 10;

        // Results by example: 1, 2, 21, 22 and 32 give ":a", while 3, 11 and 12 give ":e".
        return ((m == 1 || m == 2) && d - m != 10) ? ":a" : ":e";
    }

    private static String degreeSuffix() {
        return "°";
    }

    private static String dotSuffix() {
        return ".";
    }

    private static String eSuffix() {
        return "e";
    }

    private static String erSuffix(long num) {
        // Only exactly 1 gets "er"; every other number, 21 included, gets "e".
        return (num == 1) ? "er" : "e";
    }

    private static String keSuffix() {
        return "ke-";
    }

    private static String positionSuffix() {
        return "位";
    }

    private static String wiSuffix() {
        return "위";
    }

    private static String russianSuffix() {
        return "-й";
    }

}
