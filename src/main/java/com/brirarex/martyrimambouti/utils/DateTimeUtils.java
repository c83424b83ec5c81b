/*
 * Formats, parses and compares dates and times using SimpleDateFormat patterns built fresh on
 * every call with an English locale. Most methods either turn a Date or epoch milliseconds into
 * text, or parse text back under a given pattern. Parse failures are handled three ways: some
 * methods throw IllegalArgumentException, others quietly fall back to the current time. The
 * clock-time helpers work on "HH:mm" strings as minutes since midnight, so a range check can wrap
 * past midnight.
 */
package com.brirarex.martyrimambouti.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {


   /**
    * Resolves to "MM-dd-yyyy" even though the constant is declared below, because a static final
    * String constant is inlined at compile time.
    */
   static String DATE_APP_FORMAT = DateTimeUtils.DATEFORMAT_MM_dd_yyyy;
    static String DATE_SERVER_FORMAT = DateTimeUtils.DATEFORMAT_yyyy_MM_dd_slash;

    public static final String DATEFORMAT_yyyyMMdd = "yyyyMMdd";
    public static final String DATEFORMAT_yyyy_MM_dd = "yyyy-MM-dd";
    public static final String DATEFORMAT_yyyy_MM_dd_slash = "yyyy/MM/dd";
    public static final String DATEFORMAT_dd_MM_yyyy = "dd-MM-yyyy";
    public static final String DATEFORMAT_MM_dd_yyyy = "MM-dd-yyyy";



    public static final String TIMEFORMAT_HHmm     = "HH:mm";
    public static final String TIMEFORMAT_hhmmaa   = "hh:mmaa";
    public static final String TIMEFORMAT_HHmmss    = "HH:mm:ss";

    public static int getTimeDifferenceInHours(long startTime)
    {
        long currentTime = java.util.Calendar.getInstance().getTimeInMillis();
        // Whole hours are kept by truncating integer division, so 5,400,000 ms gives 5400 s and
        // then 1 hour. A startTime in the future gives a negative or zero result.
        long timeDiff = currentTime - startTime;
        timeDiff = timeDiff / 1000;
        timeDiff = timeDiff / 60 / 60; //in Hrs
        return (int)timeDiff;
    }

    // Returns the number of minutes since midnight for an "HH:mm" string
    public static int convertTimeToMinutes(String time)
    {

        // Anything after a second colon, such as seconds, is ignored. Text with no colon fails
        // with an array index exception, and non-digits fail with NumberFormatException.
        String[] timeParts = time.split(":");

        int hours = Integer.parseInt(timeParts[0]);
        int minutes = Integer.parseInt(timeParts[1]);

        // For example, "09:30" gives 9 * 60 + 30 = 570.
        return hours * 60 + minutes;
    }

    public static boolean TimeInRange(String firstTime, String lastTime, String referenceTime)
    {
        int startMinutes = convertTimeToMinutes(firstTime);

        int endMinutes = convertTimeToMinutes(lastTime);

        int referenceMinutes = convertTimeToMinutes(referenceTime);
        // A range whose end is before its start crosses midnight, so the end moves into the next
        // day. For 22:00 to 02:00 with reference 01:00, start 1320, end 120 becomes 1560 and
        // reference 60 becomes 1500, which is inside. Both bounds are inclusive.
        if (endMinutes < startMinutes)
        {
            endMinutes += 1440; // 1440 minutes in a full day
            if (referenceMinutes < startMinutes) referenceMinutes+=1440; // so this needs to be bigger
        }

        return (referenceMinutes >= startMinutes && referenceMinutes <= endMinutes);

    }

    public static Date GetUTCdatetimeAsDate()
    {
        String format = "yyyy-MM-dd HH:mm:ss";
        //note: doesn't check for null
        return StringDateToDate(GetUTCdatetimeAsString(format), format);
    }

    /**
     * note: doesn't check for null
     */
    public static String GetUTCdatetimeAsString(String format)
    {
        final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }



    /**
     * note: doesn't check for null
     */
    public static String GetCurrentDateAsString(String format)
    {
        final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return sdf.format(new Date());
    }


    public static long GetCurrentDateAsLong( )
    {
        return new Date().getTime();
    }






    public static String DateToString(Date d , String format)
    {
        final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return sdf.format(d);
    }

    public static long StringDateToLong(String StrDate, String format)
    {

        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);





        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // over instead of failing.
            dateToReturn = dateFormat.parse(StrDate);
        }
        catch (ParseException e)
        {
            // Text that does not match the format has no time to give.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return dateToReturn.getTime();
    }


    public static Date StringDateToDate(String StrDate, String format)
    {

        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);





        try {
            dateToReturn = dateFormat.parse(StrDate);
        }
        catch (ParseException e)
        {
            // Unparseable text yields the current time rather than an error, so callers cannot
            // tell a bad string from "now".
            dateToReturn = new Date();
        }
        return dateToReturn;
    }

    public static long daysDiff(long from , long to)
    {
        // Rounds to the nearest whole day, so a 23- or 25-hour span across a clock change still
        // counts as 1. For example, 129,600,000 ms (1.5 days) rounds to 2.
        return Math.round((to-from)/86400000.0); // 1d = 24 * 60 * 60 * 1,000
    }

    public static long secondsDiff(long from , long to)
    {
        // Math.round rounds halves up: 1499 ms gives 1 and 1500 ms gives 2.
        return Math.round((to-from)/1000.0);
    }

    public static String convertDateTimeFormat(String d , String fromFormat, String toFormat)
    {
        final SimpleDateFormat format = new SimpleDateFormat(fromFormat, Locale.ENGLISH);
        Date date;
        try {

            date = format.parse(d);
        } catch (ParseException e)     {
            // Unparseable input has no date to convert.
            throw new IllegalArgumentException(e.getMessage(), e);
        }


        SimpleDateFormat
                postFormater = new SimpleDateFormat(toFormat, Locale.ENGLISH);

        return postFormater.format(date);
    }




    public static Date makeDate(int Year,int Month,int Day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so Month 0 is January. Only the date fields change, and
        // the time of day stays at the moment of the call.
        calendar.set(Year, Month , Day);
        return calendar.getTime();
    }


    public static String getCurrentDateInDefaultFormat() {
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_APP_FORMAT, Locale.ENGLISH);
        return sdf.format(new Date());
    }

    public static String getDateInDefaultFormat(int Year, int Month, int Day , boolean toFromServer) {
       // A true flag formats for the server as "yyyy/MM/dd", and a false flag formats for the app
       // as "MM-dd-yyyy".
       if (toFromServer)
           return DateToString(makeDate(Year, Month, Day), DATE_SERVER_FORMAT);
        else
           return DateToString(makeDate(Year, Month, Day), DATE_APP_FORMAT);
    }

    public static Date getDateFromFacebookString(String fbDate) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.getDefault());
        Date date = new Date();
        try {
            date = dateFormat.parse(fbDate);
        } catch (ParseException e) {
            // On failure the stack trace is printed and the current time, set before the parse, is
            // returned.
            e.printStackTrace();
        }
        return date;
    }


}
