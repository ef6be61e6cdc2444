/*
 * Static helpers that read the current date and time from the default Calendar and convert between
 * the compact yyyyMMdd pattern and the dashed patterns declared here. Each formatter is created
 * per call. The string-returning methods print the stack trace and return null when formatting or
 * parsing fails, and do not throw.
 */
package com.torrerel.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static final String YYYYMMDD_PATTERN = "yyyyMMdd";
    public static final String YYYY_MM_DD_PATTERN = "yyyy-MM-dd";
    public static final String YYYY_MM_DD_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String TIME_PATTERN = "HH:mm";

    public static int getYear(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }

    public static int getMonth() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added: January reads 0 and is returned as 1.
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前时间 HH:mm
     */
    public static String getNowTime() {
        String clientTime = null;
        try {
            // Uses the default locale and time zone; HH is the 24-hour field, so 9:05 in the
            // evening returns 21:05.
            DateFormat df = new SimpleDateFormat(TIME_PATTERN);
            clientTime = df.format(new Date());
        } catch (Exception _e) {
            _e.printStackTrace();
        }

        return clientTime;
    }

    /**
     * 获取当前时间 yyyy-MM-dd HH:mm
     */
    public static String getNowDateTime() {
        String clientTime = null;
        try {
            DateFormat df = new SimpleDateFormat(YYYY_MM_DD_TIME_PATTERN);
            clientTime = df.format(new Date());
        } catch (Exception _e) {
            _e.printStackTrace();
        }

        return clientTime;
    }

    /**
     * 格式化 如：20150606
     * @return 2015-06-06
     */
    public static String formatDateFromString(String strDate){
        String str = null;
        try {
            DateFormat df = new SimpleDateFormat(YYYYMMDD_PATTERN);
            // For 20150606 the parse yields June 6, 2015, which is reformatted as 2015-06-06;
            // input that does not parse lands in the catch, and the method returns null.
            Date date = df.parse(strDate);
            DateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_PATTERN);
            str = sdf.format(date);
        }catch (ParseException _e){
            _e.printStackTrace();
        }
        return str;
    }

    /**
     * 按年、月、日格式化为 yyyyMMdd
     */
    public static String formatDateFromCalendar(int year, int month, int date) {
        String str = null;
        try {
            Date d = new Date(year, month, date);
            DateFormat df = new SimpleDateFormat(YYYYMMDD_PATTERN);
            str = df.format(d);
        }catch (Exception _e){
            _e.printStackTrace();
        }
        return str;
    }
}
