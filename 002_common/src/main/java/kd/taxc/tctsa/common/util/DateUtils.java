/*
 * Static date helpers built on Calendar and SimpleDateFormat, using the JVM default time zone, and
 * yyyy-MM-dd unless a pattern is given. Parsing comes in two forms: stringToDate throws on bad
 * text, and stringToDate2 wraps it to return null instead. trunc formats and then parses back,
 * which drops whatever the pattern does not keep. The month helpers start from getDayFirst, so
 * their results carry no time of day except where getLastDateOfMonth2 sets one.
 */
package kd.taxc.tctsa.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，默认格式 yyyy-MM-dd
 */
public class DateUtils {
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String YYYYMMDD_CHINESE = "yyyy年MM月dd日";

    /**
     * 当天零点
     */
    public static Date getDayFirst(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date stringToDate(String str) {
        return stringToDate(str, YYYY_MM_DD);
    }

    /**
     * 空串返回null，格式不符抛出异常
     */
    public static Date stringToDate(String str, String pattern) {
        if (str == null || str.trim().isEmpty()) {
            return null;
        }
        try {
            // SimpleDateFormat is not thread-safe, so each call makes its own. The text is trimmed
            // before parsing, so " 2024-03-05 " parses.
            return new SimpleDateFormat(pattern).parse(str.trim());
        } catch (ParseException e) {
            // stringToDate2 relies on this exception type to turn bad text into null.
            throw new IllegalArgumentException(str, e);
        }
    }

    public static Date stringToDate2(String str) {
        return stringToDate2(str, YYYY_MM_DD);
    }

    /**
     * 空串或格式不符返回null
     */
    public static Date stringToDate2(String str, String pattern) {
        try {
            return stringToDate(str, pattern);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String format(Date date) {
        return format(date, YYYY_MM_DD);
    }

    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 当月第一天零点
     */
    public static Date getFirstDateOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDayFirst(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * 当月最后一天零点
     */
    public static Date getLastDateOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDayFirst(date));
        // getActualMaximum follows the month and leap year; for example, February 2024 gives 29
        // and April gives 30.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * 当月最后一天 23:59:59
     */
    public static Date getLastDateOfMonth2(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Milliseconds stay 0 from getDayFirst, so the result is 23:59:59.000 on the last day.
        calendar.setTime(getLastDateOfMonth(date));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    public static int getDayOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 月份，1-12
     */
    public static int getMonthOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts January as 0, hence the +1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 相差月数：endDate 的年月减去 startDate 的年月
     */
    public static int getMonthDiff(Date endDate, Date startDate) {
        Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        // Days are ignored. For end 2024-03-31 and start 2023-11-01 the result is (2024-2023)*12 +
        // 2 - 10 = 4, where 2 and 10 are the zero-based months. A later start gives a negative
        // count.
        return (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
    }

    public static Date addYear(Date date, int years) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, years);
        return calendar.getTime();
    }

    /**
     * 按格式截断，如 yyyy-MM-dd 去掉时分秒
     */
    public static Date trunc(Date date, String pattern) {
        // A null date formats to null and parses back to null. With pattern yyyy-MM, 2024-03-15
        // 10:30 becomes 2024-03-01 00:00.
        return stringToDate(format(date, pattern), pattern);
    }
}
