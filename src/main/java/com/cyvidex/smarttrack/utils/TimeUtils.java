/*
 * Parses date and time strings from the server, the database and RSS feeds and reformats them for
 * display. Methods named Local pass the parsed Date through toLocalTime, which adds the device
 * zone's UTC offset; the others only reformat. Each call builds its own SimpleDateFormat objects
 * in the device's default zone and locale, except that getFormattedDateRss parses in English. A
 * parse failure prints the stack trace and yields an empty string, an empty DateTime, null or
 * true, depending on the method.
 */
package com.cyvidex.smarttrack.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils {


    /**
     * Shifts a time read as server time by the device zone's offset at that time, daylight saving
     * included, e.g. +5:30 adds 19800000 ms. A time without a date is read on 1 January 1970, so
     * it takes today's offset.
     */
    public static Date toLocalTime(Date serverTime) {
        // Uses the default zone; the same Calendar is then handed to addMilliseconds for the
        // arithmetic.
        Calendar calendar = Calendar.getInstance();
        // Time-only values parse to within hours of the epoch, and are negative in zones ahead of
        // UTC. For example, "02:00:00" at +5:30 is -12600000 ms, whose magnitude is under the
        // 172800000 ms of two days, so the offset is taken at the current instant instead.
        long at = Math.abs(serverTime.getTime()) < TimeUnit.DAYS.toMillis(2) ? calendar.getTimeInMillis() : serverTime.getTime();
        // Both units are milliseconds, so the value is unchanged.
        long offsetMillis = TimeUnit.MILLISECONDS.convert(calendar.getTimeZone().getOffset(at), TimeUnit.MILLISECONDS);

        // Worked case at +5:30: a parsed 10:00 becomes 15:30, which getLocalTime prints as
        // "03:30:00 PM" in an English locale.
        return addMilliseconds(calendar, serverTime, offsetMillis);
    }


    /**
     * The cast to int keeps every real zone offset, which stays well below the int range.
     */
    public static Date addMilliseconds(Calendar cal, Date date, long millis) {


        cal.setTime(date);
        // Calendar.add carries into larger fields, so 22:00 plus 5:30 lands on 03:30 of the
        // following day.
        cal.add(Calendar.MILLISECOND, (int) millis);
        return cal.getTime();

    }

    public static String getLocalTime(String timeSent) {
        // HH reads 24-hour input, while the output switches to a 12-hour clock with an AM/PM
        // marker.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat needFormatter = new SimpleDateFormat("hh:mm:ss a");
        Date parsedDate = null;
        try {
            parsedDate = toLocalTime(formatter.parse(timeSent));

        } catch (ParseException e) {
            // A failed parse leaves parsedDate null, so the method returns an empty string.
            e.printStackTrace();
        }
        String result = "";

        if (parsedDate != null) {
            result = needFormatter.format(parsedDate);
        }

        return result;
    }

    /**
     * Follows the same path as getLocalTime but prints no seconds, e.g. "03:30 PM".
     */
    public static String getLocalTimeWithoutSeconds(String timeSent) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat needFormatter = new SimpleDateFormat("hh:mm a");
        Date parsedDate = null;
        try {
            parsedDate = toLocalTime(formatter.parse(timeSent));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        String result = "";

        if (parsedDate != null) {
            result = needFormatter.format(parsedDate);
        }

        return result;
    }

    public static DateTime getDateTimeFormattedFromDb(String dateString) {
        // The text carries its own zone field Z, which fixes the instant, so no toLocalTime shift
        // is added; day and month names are read in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE LLL dd HH:mm:ss Z yyyy");
        SimpleDateFormat needDateFormatter = new SimpleDateFormat("dd MMMM yyyy");
        SimpleDateFormat needTimeFormatter = new SimpleDateFormat("hh:mm:ss a");

        Date parsedDate = null;
        try {
            parsedDate = formatter.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String resultDate = "";
        String resultTime = "";
        if (parsedDate != null) {
            resultDate = needDateFormatter.format(parsedDate);
            resultTime = needTimeFormatter.format(parsedDate);
        }

        // Both halves stay empty when parsing fails.
        return new DateTime(resultDate, resultTime);
    }

    /**
     * Unlike the string methods, this returns null rather than an empty value when parsing fails.
     */
    public static Date getDateTimeLocalWithoutFormatting(String dateTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date parsedDate = null;
        try {
            parsedDate = toLocalTime(formatter.parse(dateTime));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsedDate;

    }

    public static String getFormattedDate(String date) {
        // No zone shift here. A null date returns "" before any parsing, and "dd MMMM yyyy" gives
        // a two-digit day, the full month name and the year.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat needFormatter = new SimpleDateFormat("dd MMMM yyyy");
        Date parsedDate = null;
        if (date != null) {
            try {
                parsedDate = formatter.parse(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        String result = "";

        if (parsedDate != null) {
            result = needFormatter.format(parsedDate);
        }
        return result;
    }

    public static String getFormattedDateLocal(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat needFormatter = new SimpleDateFormat("dd MMMM yyyy");
        Date parsedDate = null;
        if (date != null) {
            try {
                // A date-only string parses to local midnight. At +5:30 the shift keeps the same
                // day (05:30), but at -5:00 it gives 19:00 of the day before, and that earlier day
                // is what gets formatted.
                parsedDate = toLocalTime(formatter.parse(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        String result = "";

        if (parsedDate != null) {
            result = needFormatter.format(parsedDate);
        }

        return result;
    }

    public static String getFormattedDateShortLocal(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // MMM gives the abbreviated month name in the default locale.
        SimpleDateFormat needFormatter = new SimpleDateFormat("dd MMM yyyy");
        Date parsedDate = null;
        if (date != null) {
            try {
                parsedDate = toLocalTime(formatter.parse(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        String result = "";

        if (parsedDate != null) {
            result = needFormatter.format(parsedDate);
        }
        return result;
    }

    /**
     * Same parse and shift as getFormattedDateLocal, but returns only the two-digit day of month.
     */
    public static String getFormattedDateDayLocal(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat needFormatter = new SimpleDateFormat("dd");
        Date parsedDate = null;
        if (date != null) {
            try {
                parsedDate = toLocalTime(formatter.parse(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        String result = "";

        if (parsedDate != null) {
            result = needFormatter.format(parsedDate);
        }
        return result;
    }

    /**
     * Returns only the abbreviated month name of the shifted date.
     */
    public static String getFormattedDateMonthLocal(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat needFormatter = new SimpleDateFormat("MMM");
        Date parsedDate = null;
        if (date != null) {
            try {
                parsedDate = toLocalTime(formatter.parse(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        String result = "";

        if (parsedDate != null) {
            result = needFormatter.format(parsedDate);
        }
        return result;
    }

    /**
     * Returns only the abbreviated weekday name of the shifted date.
     */
    public static String getFormattedDateEEELocal(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat needFormatter = new SimpleDateFormat("EEE");
        Date parsedDate = null;
        if (date != null) {
            try {
                parsedDate = toLocalTime(formatter.parse(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        String result = "";

        if (parsedDate != null) {
            result = needFormatter.format(parsedDate);
        }
        return result;
    }

    /**
     * Splits the shifted instant into a date text and a 12-hour time text; null input gives a
     * DateTime of two empty strings.
     */
    public static DateTime getFormattedDateTimeLocal(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat needDateFormatter = new SimpleDateFormat("dd MMMM yyyy");
        SimpleDateFormat needTimeFormatter = new SimpleDateFormat("hh:mm:ss a");
        Date parsedDate = null;
        if (date != null) {
            try {
                parsedDate = toLocalTime(formatter.parse(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            return new DateTime("", "");
        }
        String resultDate = "";
        String resultTime = "";
        if (parsedDate != null) {
            resultDate = needDateFormatter.format(parsedDate);
            resultTime = needTimeFormatter.format(parsedDate);
        }

        return new DateTime(resultDate, resultTime);
    }

    /**
     * Works like getFormattedDateTimeLocal, except the time omits seconds.
     */
    public static DateTime getFormattedDateTimeLocalWithoutSeconds(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat needDateFormatter = new SimpleDateFormat("dd MMMM yyyy");
        SimpleDateFormat needTimeFormatter = new SimpleDateFormat("hh:mm a");
        Date parsedDate = null;
        if (date != null) {
            try {
                parsedDate = toLocalTime(formatter.parse(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            return new DateTime("", "");
        }
        String resultDate = "";
        String resultTime = "";
        if (parsedDate != null) {
            resultDate = needDateFormatter.format(parsedDate);
            resultTime = needTimeFormatter.format(parsedDate);
        }

        return new DateTime(resultDate, resultTime);
    }

    public static String getFormattedDateTimeLocalString(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat needDateFormatter = new SimpleDateFormat("dd MMMM yyyy");
        SimpleDateFormat needTimeFormatter = new SimpleDateFormat("hh:mm:ss a");
        Date parsedDate = null;
        if (date != null) {
            try {
                parsedDate = toLocalTime(formatter.parse(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        String resultDate = "";
        String resultTime = "";
        if (parsedDate != null) {
            resultDate = needDateFormatter.format(parsedDate);
            resultTime = needTimeFormatter.format(parsedDate);
        }

        // On a parse failure both halves are empty, so the result is a single space rather than an
        // empty string.
        return resultDate + " " + resultTime;
    }

    /**
     * Reformats a 24-hour time without any zone shift, e.g. "18:45:00" becomes "06:45 PM" in an
     * English locale.
     */
    public static String getFormattedTime(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat needFormatter = new SimpleDateFormat("hh:mm a");
        Date parsedDate = null;

        try {
            parsedDate = formatter.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        String result = "";
        if (parsedDate != null) {
            result = needFormatter.format(parsedDate);
        }
        return result;
    }

    public static String getFormattedDateWithoutYear(String date) {
        // Expects day/month/year separated by slashes; the output is short weekday, day and short
        // month, with no zone shift.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat needFormatter = new SimpleDateFormat("E dd MMM");
        Date parsedDate = null;

        try {
            parsedDate = formatter.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        String result = "";

        if (parsedDate != null) {
            result = needFormatter.format(parsedDate);
        }

        return result;
    }

    /**
     * Expects RFC 822 style dates such as "Tue, 10 Jun 2003 04:00:00 GMT", with English month and
     * day names whatever the device's language.
     */
    public static String getFormattedDateRss(String rssDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        // The output uses the device zone and locale, so the displayed day follows the device's
        // zone rather than the zone written in the feed.
        SimpleDateFormat needFormatter = new SimpleDateFormat("E dd MMM");
        Date parsedDate = null;

        try {
            parsedDate = formatter.parse(rssDate);

        } catch (ParseException e) {
            Log.e("format excep", e.getMessage());
            e.printStackTrace();
        }
        String result = "";

        if (parsedDate != null) {
            result = needFormatter.format(parsedDate);
        }
        return result;
    }

    /**
     * Both strings are parsed in the same zone, so the comparison depends only on their written
     * values.
     */
    public static boolean isTimestampGreater(String serverTime, String latestTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date serverDate = null, latestDate = null;

        try {
            serverDate = formatter.parse(serverTime);
            latestDate = formatter.parse(latestTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (serverDate != null && latestDate != null) {
            // Equal timestamps count as greater: !before is true when serverTime is the same as or
            // later than latestTime.
            return !serverDate.before(latestDate);
        } else {
            // If either string fails to parse, the answer defaults to true.
            return true;
        }

    }

}
