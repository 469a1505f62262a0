/*
 * Gives the rest of the code one logging call, d, taking any number of message strings.
 */
package com.brarazo.secret.diary.Utils;

/**
 * Class to log
 */

public class Logs {
    private static final String LogTag = "Aman";


    public static void d(String... message) {
    }


}
