/*
 * Formats a date with a pattern given by the caller, in the device locale. A new SimpleDateFormat
 * is built on each call, so calls from several threads share no formatter state.
 */
package com.nordaza.code.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 月-日，如 03-25
     */
    public static final String FORMATOR_MD = "MM-dd";

    public static String getDateStr(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
