/*
 * Parses and reformats date strings with SimpleDateFormat, building a new formatter on every call.
 * A parse failure prints its stack trace and yields null, or for convertDateFormat the input
 * string unchanged.
 */
package com.jalriza.shab.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtils {

    /**
     * Reads the text as UTC with US locale rules, so month and day names in the pattern must be
     * English.
     */
    public static Date parseUtcDate(String format,String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String convertDateFormat(String inputFormat, String outputFormat, String dateString) {

        // Input is read as UTC and written in the device zone: in a UTC+3 zone, an input of 10:00
        // becomes 13:00. Both formatters use the default locale.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
        inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputFormat, Locale.getDefault());
        outputDateFormat.setTimeZone(TimeZone.getDefault());

        try {
            dateString = outputDateFormat.format((inputDateFormat.parse(dateString)).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }
    /**
     * No time zone is set here, so the text is read in the device's default zone with English
     * names.
     */
    public static Date parseEnglishDate(String format,String outputFormat, String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
           e.printStackTrace();
        }
        return null;
    }
}
