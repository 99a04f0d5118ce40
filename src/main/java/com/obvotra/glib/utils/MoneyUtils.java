/*
 * Parses each operand into a BigDecimal, computes exactly, then rounds once to two places with
 * HALF_UP.
 */
package com.obvotra.glib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic on decimal strings. Results have two decimals ("0.00", "-1.50").
 */
public class MoneyUtils {

    public static class Algorithm {

        public static String add(String a, String b) {
            return scale(num(a).add(num(b)));
        }

        public static String subtract(String a, String b) {
            return scale(num(a).subtract(num(b)));
        }

        public static String multiply(String a, String b) {
            return scale(num(a).multiply(num(b)));
        }

        private static BigDecimal num(String s) {
            // Null, empty or blank text counts as zero; any other text that is not a number throws
            // NumberFormatException.
            return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
        }

        private static String scale(BigDecimal v) {
            // toPlainString avoids exponent form; 1.005 becomes 1.01 and 2.5 becomes 2.50.
            return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
    }
}
