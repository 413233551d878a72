/*
 * Formats in the device's default locale and time zone; a new SimpleDateFormat on each call means
 * that non-thread-safe class is never shared.
 */
package com.bririnex.messenger.message.news.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * A millisecond timestamp as local date and time, for example "2026-12-16 09:30".
     */
    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
