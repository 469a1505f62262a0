/*
 * Holds the string constants shared across the app: SharedPreferences keys for the theme, lock
 * type, security question, numbered lock and pattern entries, first run and an hour and minute,
 * plus the theme names stored under the theme key and short field names for JSON entries. Themer
 * compares the saved theme value with the PREF_THEME_ constants, so changing one of them changes
 * which saved values it recognizes.
 */
package com.brarazo.secret.diary.Utils;

public class Keys {
    public static final String PREF_IS_THEME_CHOOSEN = "theme_choosen";
    /**
     * The value stored under this key is one of the PREF_THEME_ names below; Themer falls back to
     * pink when the key is missing or the value is not one of them.
     */
    public static final String PREF_THEME_WHICH = "which_theme";
    public static final String PREF_THEME_PURPLE = "purple";
    public static final String PREF_THEME_DARK = "dark";
    public static final String PREF_THEME_RED = "red";
    public static final String PREF_THEME_PINK = "pink";
    public static final String PREF_THEME_BROWN = "brown";
    public static final String PREF_THEME_GREEN = "green";
    /**
     * Themer maps this name to its Yellow styles and colors, and PREF_THEME_DARK to its Black
     * ones.
     */
    public static final String PREF_THEME_ORANGE = "orange";
    public static final String PREF_THEME_BLUE = "blue";
    public static final String ADS_FORCER = "zasxcd";
    public static final String ADS_FORCER_TIME2CHECK = "qwasaqsw";
    public static final String PREF_LOCKTYPE = "locktype";
    public static final String PREF_SECURITY_ANSWER = "ques_ans";
    public static final String PREF_SECURITY_QUES_INDEX = "ques_ques";
    public static final String PREF_LOCK_1 = "76";
    public static final String PREF_LOCK_2 = "43";
    public static final String PREF_LOCK_3 = "32";
    public static final String PREF_LOCK_4 = "56";
    public static final String PREF_IS_FIRST_TIME = "ff";
    public static final String PREF_PATTERE_STELTH = "stelth";
    /**
     * These short names are the JSON field names themselves, so changing one changes the key used
     * in the JSON it names.
     */
    public static final String JSON_TEXT = "t";
    public static final String JSON_BG_COLOR = "nmn";
    public static final String JSON_BG_IMAGE = "mn";
    public static final String JSON_SIZE = "s";
    public static final String JSON_COLOR = "c";
    public static final String JSON_FONT = "p";
    public static final String JSON_MUSIC = "m";
    public static final String JSON_IMAGES = "i";
    public static final String JSON_FEELING = "fee";
    public static final String JSON_TITTLE = "tt";
    public static final String PREF_PATTERN_1 = "39";
    public static final String PREF_PATTERN_2 = "3";
    public static final String PREF_PATTERN_3 = "62";
    public static final String PREF_PATTERN_4 = "59";
    public static final String PREF_PATTERN_5 = "86";
    public static final String PREF_PATTERN_6 = "35";
    public static final String PREF_PATTERN_7 = "90";
    public static final String PREF_PATTERN_8 = "17";
    public static final String PREF_PATTERN_9 = "69";

    public static final String PREF_HOUR = "hour";
    public static final String PREF_MINUTE = "minute";

    /**
     * Index 0 holds PREF_PATTERN_1 and index 8 holds PREF_PATTERN_9, so callers can reach the nine
     * keys by position and the order must be kept.
     */
    public static final String[] PREF_PATTERN = {
            PREF_PATTERN_1,
            PREF_PATTERN_2,
            PREF_PATTERN_3,
            PREF_PATTERN_4,
            PREF_PATTERN_5,
            PREF_PATTERN_6,
            PREF_PATTERN_7,
            PREF_PATTERN_8,
            PREF_PATTERN_9
    };
}
