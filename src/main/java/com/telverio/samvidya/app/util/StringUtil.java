package com.telverio.samvidya.app.util;

import java.util.Locale;

public class StringUtil {

    /**
     * Null-safe upper-casing, independent of the device locale.
     */
    public static String toUpperCase(String value) {
        return value == null ? null : value.toUpperCase(Locale.ROOT);
    }
}
