/*
 * Maps country names to numeric ids and back, where an id is simply the position of the name in
 * countryNames. getCountryId scans the array for an exact match, and nameForCode indexes it behind
 * a range check. The named constants spell a few entries exactly as they appear in the array, so
 * lookups made with them succeed.
 */
package com.bellatro.wordsearchfree;

/**
 * Country names indexed by the numeric country id that LocationData, the rank server and the
 * leaderboard use. The constants are the names that LocationData.cityLocations refers to.
 */
final class CountryNames {
    /**
     * Each constant must equal an entry of countryNames character for character, since
     * getCountryId compares with equals; KOREA is "South Korea", id 92, not "North Korea", id 91.
     */
    static final String BRAZIL = "Brazil";
    static final String CHINA = "China";
    static final String DENMARK = "Denmark";
    static final String FINLAND = "Finland";
    static final String GERMANY = "Germany";
    static final String ITALY = "Italy";
    static final String JAPAN = "Japan";
    static final String KOREA = "South Korea";
    static final String NETHERLANDS = "Netherlands";
    static final String NORWAY = "Norway";
    static final String POLAND = "Poland";
    static final String RUSSIA = "Russia";
    static final String SPAIN = "Spain";
    static final String SWEDEN = "Sweden";

    /**
     * The position is the id, running from 0 to 196, so inserting, removing or reordering a name
     * changes the id of every later country; for example "France" is 60 and "UK" is 182, the ids
     * the tests give players placed in Paris and in Kent.
     */
    static final String[] countryNames = {
            "Afghanistan", "Albania", "Algeria", "Andorra", "Angola", "Anguilla", "Argentina",
            "Armenia", "Aruba", "Australia", "Austria", "Azerbaijan", "Bahamas", "Bahrain",
            "Bangladesh", "Barbados", "Belarus", "Belgium", "Belize", "Benin", "Bhutan", "Bolivia",
            "Bosnia and Herzegovina", "Brazil", "Brunei", "Bulgaria", "Burkina Faso", "Burundi",
            "Cambodia", "Cameroon", "Canada", "Cape Verde", "Central African Republic", "Chad",
            "Chile", "China", "Colombia", "Congo (Kinshasa)", "Costa Rica", "Ivory Coast",
            "Croatia", "Cuba", "Cyprus", "Czech Republic", "Denmark", "Djibouti",
            "Dominican Republic", "Dominica", "East Timor", "Ecuador", "Egypt", "El Salvador",
            "Equatorial Guinea", "Eritrea", "Estonia", "Ethiopia", "Falkland Islands",
            "Faroe Islands", "Fiji", "Finland", "France", "Gabon", "Georgia", "Germany", "Ghana",
            "Gibraltar", "Greece", "Greenland", "Grenada", "Guadeloupe", "Guam", "Guatemala",
            "Guinea", "Guinea-Bissau", "Haiti", "Honduras", "Hong Kong", "Hungary", "Iceland",
            "India", "Indonesia", "Iran", "Iraq", "Ireland", "Israel", "Italy", "Jamaica", "Japan",
            "Jordan", "Kazakhstan", "Kenya", "North Korea", "South Korea", "Kuwait", "Kyrgyzstan",
            "Laos", "Latvia", "Lebanon", "Lesotho", "Liberia", "Libya", "Liechtenstein",
            "Lithuania", "Luxembourg", "Macedonia", "Madagascar", "Malawi", "Malaysia", "Maldives",
            "Mali", "Malta", "Marshall Islands", "Mauritania", "Mauritius", "Mexico", "Moldova",
            "Monaco", "Mongolia", "Montenegro", "Montserrat", "Morocco", "Mozambique", "Myanmar",
            "Namibia", "Nepal", "Netherlands", "New Caledonia", "New Zealand", "Nicaragua", "Niger",
            "Nigeria", "Norway", "Oman", "Pakistan", "Palestine", "Panama", "Papua New Guinea",
            "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "Puerto Rico", "Qatar",
            "Romania", "Russia", "Rwanda", "Saint Lucia", "San Marino", "Saudi Arabia", "Senegal",
            "Serbia", "Seychelles", "Sierra Leone", "Singapore", "Slovakia", "Slovenia",
            "Solomon Islands", "Somalia", "South Africa", "South Sudan", "Spain", "Sri Lanka",
            "Sudan", "Suriname", "Swaziland", "Sweden", "Switzerland", "Syria", "Taiwan",
            "Tajikistan", "Tanzania", "Thailand", "Togo", "Tonga", "Trinidad and Tobago", "Tunisia",
            "Turkey", "Turkmenistan", "Uganda", "Ukraine", "UAE", "UK", "USA", "Uruguay",
            "US Virgin Islands", "Uzbekistan", "Venezuela", "Vietnam", "Yemen", "Zambia",
            "Zanzibar", "Zimbabwe", "England", "Scotland", "Wales", "Northern Ireland"
    };

    /** Returns the id of the named country, or -1 when the name is not in the list. */
    static int getCountryId(String name) {
        // Linear search with case-sensitive equals: "uk" or a null name matches nothing and yields
        // -1, and "Dominica" matches only id 47, never the longer "Dominican Republic" at 46.
        for (int i = 0; i < countryNames.length; i++) {
            if (countryNames[i].equals(name)) return i;
        }
        return -1;
    }

    /** Returns the name for an id, or "Unknown" when the id is outside the list. */
    static String nameForCode(int id) {
        // Both ends are checked, so -1 from getCountryId and 197, one past "Northern Ireland",
        // each give "Unknown" instead of throwing.
        return (id >= 0 && id < countryNames.length) ? countryNames[id] : "Unknown";
    }
}
