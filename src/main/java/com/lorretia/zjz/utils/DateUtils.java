/*
 * Formats an epoch time in the device's time zone; a new formatter on each call means nothing is
 * shared between threads.
 */
package com.lorretia.zjz.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 毫秒时间戳转为 "yyyy-MM-dd HH:mm"
     */
    public static String formatTime(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeMs));
    }
}
