package com.webcash.sws.comm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the outside library's conversions (stubs/): dates as yyyyMMdd strings.
 */
public class Convert {
    public static class ComDate {
        private static SimpleDateFormat format() {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setLenient(false);
            return format;
        }

        public static String today() {
            return format().format(Calendar.getInstance().getTime());
        }

        /** The date days after date (yyyyMMdd); throws on a date that does not parse. */
        public static String getAfterDate(String date, int days) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(format().parse(date));
                calendar.add(Calendar.DATE, days);
                return format().format(calendar.getTime());
            } catch (ParseException e) {
                throw new IllegalArgumentException(date, e);
            }
        }
    }
}
