/*
 * Converts between epoch timestamps, Date objects and date text in a set of fixed patterns, and
 * builds relative Chinese labels such as today, yesterday or minutes ago. Three shared formatters
 * are set to GMT or UTC once in the static block and are used only from synchronized methods,
 * because a SimpleDateFormat keeps mutable state while it works; the other methods build a fresh
 * formatter on each call, in the default zone unless they set one. The label methods parse
 * "yyyy-MM-dd HH:mm:ss" text and compare calendar fields through getOffectDay, getOffectHour and
 * getOffectMinutes, each built on the coarser one. Parse failures are printed and become null,
 * zero, an empty string or the input text.
 */
package cc.mivito.ausdom.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public final static String dateFormatYMD = "yyyy-MM-dd";
    public final static String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    public final static String dateFormatYMDHM = "yyyy-MM-dd HH:mm";
    public final static String dateFormatHMS = "HH:mm:ss";
    public final static String dateFormatHM = "HH:mm";
    public final static String dateFormatHHMMSS = "HHmmss";
    public final static String dateFormatYYMMDD = "yyyyMMdd";
    public final static String dateFormatYYMMDDHHMMSS = "yyyyMMddHHmmss";

    /**
     * Shared GMT formatter, used by dateToString, getTime, formatIntDate(int) and
     * formatStringDate, which are all static synchronized, so calls on it never interleave.
     */
    private static final DateFormat df = new SimpleDateFormat(dateFormatYMDHMS);
    private static final DateFormat utcDf_CN = new SimpleDateFormat(dateFormatYMDHMS);
    /**
     * Gives the same UTC instant as utcDf_CN, but with the month first.
     */
    private static final DateFormat utcDf_EN = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    static {
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        utcDf_CN.setTimeZone(TimeZone.getTimeZone("UTC"));
        utcDf_EN.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Formats in UTC rather than the device zone, in the default locale's medium date and time
     * style; a null argument throws NullPointerException when it is unboxed.
     */
    public static String toMediumDateTimeString(Long time) {
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time.longValue()));
    }

    public static String toLongDateString(long time) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /**
     * 计算过去的时间
     *
     * @param now
     * @return
     */
    public static int calLastedTime(Date now)
    {
        // Gives the seconds from the argument up to the current time, truncated toward zero: an
        // argument 1500 ms in the past gives 1, and a future one gives a negative count.
        Date one=new Date();
        long time1=now.getTime();
        long time2=one.getTime();
        long diff=time2-time1;
        return (int)(diff/1000);
    }

    /**
     * Formats the current time in the default zone; it returns null only if formatting throws.
     */
    public static String getCurrentDate(){
        String dateString = null;
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            GregorianCalendar gc = new GregorianCalendar();
            dateString = sdf.format(gc.getTime());
        }catch(Exception e){
            e.printStackTrace();
        }
        return dateString;
    }

    public static String getCurrentDate(String format){
        String dateString = null;

        try {
            // An invalid pattern throws IllegalArgumentException here, which is caught, so the
            // method returns null.
            SimpleDateFormat sdf = new SimpleDateFormat(format);

            GregorianCalendar gc = new GregorianCalendar();
            dateString = sdf.format(gc.getTime());
        }catch(Exception e){
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * 将Date类型时间转换成String类型
     * @param date
     * @return
     */
    public static synchronized String dateToString(Date date){
        return df.format(date);
    }
    public static String formatDateS(long time){
        Date data = new Date(time);
        // Uses the default zone, with Chinese year, month and day markers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return sdf.format(data);
    }
    /**
     * 将String类型时间转换成Long类型时间戳
     * @param StrTime
     * @return
     */
    public static synchronized long getTime(String StrTime){
        // Returns 0 when the text does not parse as "yyyy-MM-dd HH:mm:ss", which cannot be told
        // apart from the epoch itself; the text is read as GMT, so "1970-01-01 00:00:01" gives
        // 1000.
        long ts = 0;
        try
        {
            Date date = df.parse(StrTime);
            ts = date.getTime();
        }catch (ParseException e)
        {
            e.printStackTrace();
        }
        return ts;
    }

    public static synchronized String utcTimestampToDateString_CN(long timestamp){
        return utcDf_CN.format(new Date(timestamp));
    }

    public static synchronized String utcTimestampToDateString_EN(long timestamp){
        return utcDf_EN.format(new Date(timestamp));
    }

    public static String getTiemstampToLocalTime(long time){

        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTimeInMillis(time);
        // Moves the instant forward by the default zone's raw and DST offsets, read at that
        // instant, and then formats it in UTC, so the text shows local wall-clock time; in a UTC+8
        // zone an input of 0 gains 28,800,000 ms and prints 08:00:00.
        cal.add(Calendar.MILLISECOND, cal.get(Calendar.ZONE_OFFSET) +cal.get(Calendar.DST_OFFSET));

        String currentLanguage = Locale.getDefault().getLanguage();
        String format = "";
        // A Chinese default language gets year-first output; every other language gets
        // month/day/year.
        if("zh".equalsIgnoreCase(currentLanguage)){
            format = "yyyy-MM-dd HH:mm:ss";
        }else{
            format = "MM/dd/yyyy HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(cal.getTime());
    }

    public static synchronized String formatIntDate(int time){
        // The argument is in seconds and is widened to long before the multiplication, so the
        // product cannot overflow int.
        return df.format(new Date((long)time*1000));

    }

    /**
     * This overload takes milliseconds and uses the UTC formatter, so formatIntDate(5) shows five
     * seconds past the epoch while formatIntDate(5L) shows five milliseconds.
     */
    public static synchronized String formatIntDate(long time){
        return utcDf_CN.format(new Date(time));

    }

    public static long getSecondTimestampTwo(Date date){
        if (null == date) {
            return 0;
        }
        // Whole seconds, truncated by the division; the string round trip gives back the same
        // number.
        String timestamp = String.valueOf(date.getTime()/1000);
        return Long.parseLong(timestamp);
    }

    public static synchronized String formatStringDate(String time){
        // The text must be a decimal count of seconds that fits in an int; otherwise
        // NumberFormatException propagates to the caller.
        long times = Long.valueOf(time).longValue();
        int temp = Integer.parseInt(time);
        return df.format(new Date((long)temp*1000));

    }
    public static final Date getDate(final long ts) {
        // ts is in seconds.
        final Date date = new Date(ts * 1000L);
        return date;
    }
    public static final String getStandardFormatTime3(final Date date) {
        // Date only, in the default zone.
        final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        final String time = dateformat.format(date);
        return time;
    }

    /**
     * Takes epoch seconds as text that fits in an int and returns the Chinese name of that weekday
     * in the default zone, or null if the weekday could not be read.
     */
    public static String changeweek(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        long temp = Long.valueOf(time).longValue();
        int empo = Integer.parseInt(time);
        String date = sdf.format(new Date((long)empo*1000));
        int weekday = 0;
        try {
            // The formatted text is parsed back to fill the Calendar; dropping the milliseconds
            // does not change the day.
            Date date1 = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date1);

            weekday = cal.get(Calendar.DAY_OF_WEEK);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String week =null;

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; weekday keeps the value 0 after a
        // failed parse, which matches no branch.
        if (weekday ==1) {
            week =  "星期日";
        }else if(weekday ==2){
            week =    "星期一";
        }  else if(weekday ==3){
            week =    "星期二";
        }  else if(weekday ==4){
            week =   "星期三";
        }  else if(weekday ==5){
            week =   "星期四";
        }else if(weekday ==6){
            week =   "星期五";
        }else if(weekday ==7){
            week =   "星期六";
        }
        return week;
    }


    public static String formatDateS2(long time){
        Date data = new Date(time);
        // Time of day only, in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(data);
    }

    public static String timeStampConversionHHMMSS(long timestamp){

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatHHMMSS);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // UTC with no separators: 3,661,000 ms gives "010101".
        return sdf.format(new Date(timestamp));
    }

    public static String formatDateS3(long time){
        Date data = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYMD);
        return sdf.format(data);
    }

    public static int formatDateYYMMDD_INT(long time){

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYYMMDD);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The UTC yyyyMMdd text is read as an int, so 0 gives 19700101; any four-digit year fits
        // in an int.
        return Integer.parseInt(sdf.format(new Date(time)));
    }

    public static String formatDateYYMMDD_Cloud(long time){
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYYMMDD);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The same digits as formatDateYYMMDD_INT, kept as text.
        return sdf.format(new Date(time));
    }

    public static String formatDateS4(long time){

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYYMMDDHHMMSS);
        // Fourteen UTC digits, from year to second.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(time));
    }

    public static String formatDateS(Date date){
        // The Date overload of formatDateS, with the same default-zone pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return sdf.format(date);
    }
    public static String getTimeDesc(String strTime){
        String timeStr = strTime;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar today = Calendar.getInstance();
        Calendar oldtime = Calendar.getInstance();
        try {
            Date strDate = format.parse(strTime);
            oldtime.setTime(strDate);
            today.setTime(new Date());

            // A positive offset means strTime falls on an earlier calendar day than today, and a
            // negative one a later day; only 0, -1 and -2 get a prefix, and any other offset or a
            // parse failure returns the input unchanged.
            int aDay = getOffectDay(today.getTimeInMillis(), oldtime.getTimeInMillis());

            if (aDay == 0) {
                timeStr = "今天" + getStringByFormat(strTime, dateFormatHMS);
            } else if (aDay == -1) {
                timeStr = "明天" + getStringByFormat(strTime, dateFormatHMS);
            } else if (aDay == -2) {
                timeStr = "后天" + getStringByFormat(strTime, dateFormatHMS);
            }
        }catch(Exception e) {

        }

        return timeStr;
    }
    public static String formatDateStr2Desc(String time, String fmt) {
        String timeStr = null;
        SimpleDateFormat format = new SimpleDateFormat(dateFormatYMDHMS);
        Calendar today = Calendar.getInstance();
        Calendar oldtime = Calendar.getInstance();
        try {
            Date strDate = format.parse(time);
            oldtime.setTime(strDate);
            today.setTime(new Date());

            int aDay = getOffectDay(today.getTimeInMillis(), oldtime.getTimeInMillis());
            if (aDay == 0) {
                // Hours are counted by hour-of-day field, not by elapsed time: at 10:05, a time of
                // 09:55 gives 1, so it shows the today prefix with 09:55.
                int hour = getOffectHour(today.getTimeInMillis(), oldtime.getTimeInMillis());

                if (hour > 0) {
                    timeStr = "今天" + getStringByFormat(time, dateFormatHM);
                } else if (hour >= 0) {
                    if (hour == 0) {
                        // At 10:30, a time of 10:05 gives 30 - 5 = 25, which yields "25分钟前"; a
                        // difference of 0 yields the just-now label.
                        int minutes = getOffectMinutes(today.getTimeInMillis(), oldtime.getTimeInMillis());
                        if (minutes > 0) {
                            timeStr = minutes + "分钟前";
                        } else if (minutes >= 0)
                        {
                            timeStr = "刚刚";
                        }
                    }
                }
            } else if (aDay > 0) {
                if (aDay == 1) {
                    timeStr = "昨天" + getStringByFormat(time, fmt);
                } else if (aDay == 2) {
                    timeStr = "前天" + getStringByFormat(time, fmt);
                }
            }
            // Any case left without a label, such as a later time on the same day or a gap of
            // three or more days, returns the input text unchanged.
            if (timeStr == null) {
                getStringByFormat(time, fmt);
                timeStr = time;
            }

        } catch (Exception e) {

            // Text that does not parse as "yyyy-MM-dd HH:mm:ss" is returned as given.
            return time;
        }

        return timeStr;
    }
    public static int getOffectMinutes(long currentTimeMillis, long oldTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(oldTime);
        // Counts minute-field boundaries crossed, not elapsed minutes: 11:00 against 10:59 gives 0
        // - 59 + 1 * 60 = 1.
        return calendar.get(Calendar.MINUTE)
                - calendar2.get(Calendar.MINUTE) +
                getOffectHour(currentTimeMillis, oldTime) * 60;
    }
    public static int getOffsetSeconds(Date early, Date later) {
        // Elapsed seconds truncated toward zero; the result is negative when later comes before
        // early.
        return (int) ((later.getTime() - early.getTime()) / 1000);
    }
    public static int getOffsetMinutes(Date early, Date later) {
        // Truncates toward zero: 119 seconds gives 1.
        return getOffsetSeconds(early, later) / 60;
    }
    /**
     * @param currentTimeMillis
     * @param oldTime
     * @return 两个时间之间相差的小时数
     */
    public static int getOffectHour(long currentTimeMillis, long oldTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(oldTime);

        // With now at 01:00 and oldTime at 23:00 on the previous day, this gives 1 - 23 + 1 * 24 =
        // 2.
        return calendar.get(Calendar.HOUR_OF_DAY)
                - calendar2.get(Calendar.HOUR_OF_DAY) +
                getOffectDay(currentTimeMillis, oldTime) * 24;
    }
    public static String getStringByFormat(String dateString, String formatType){
        String str = null;
        try{
            GregorianCalendar gc = new GregorianCalendar();
            // The input must be "yyyy-MM-dd HH:mm:ss" text, read in the default zone; a parse
            // failure or a bad formatType returns null.
            gc.setTime(new SimpleDateFormat(dateFormatYMDHMS).parse(dateString));

            SimpleDateFormat sdf = new SimpleDateFormat(formatType);

            str = sdf.format(gc.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    public static int getOffectDay(long currentTimeMillis, long oldTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTimeMillis);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(oldTime);
        int yearOffect = cal.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        int day = cal.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        // Across one year boundary, the length of the earlier year is added: with now on day 1 and
        // oldTime on day 365 of a 365-day year, the result is 1 - 365 + 365 = 1; with the dates
        // swapped, 365 - 1 - 365 = -1.
        if (yearOffect > 0)
            return day - day2 + cal2.getActualMaximum(Calendar.DAY_OF_YEAR);
        else if (yearOffect < 0)
            return day - day2 - cal.getActualMaximum(Calendar.DAY_OF_YEAR);
        return day - day2;
    }

    public static Date getDateByFormat(String day, String dateFormat){
        Date date = null;
        SimpleDateFormat dd = new SimpleDateFormat(dateFormat);
        try {
            // Parses in the default zone with the caller's pattern; the method returns null on
            // failure.
            date = dd.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static CharSequence getCreateTime(String dateTime) {
        try {
            SimpleDateFormat df = new SimpleDateFormat(dateFormatYMD);
            GregorianCalendar gcs = new GregorianCalendar();
            String day = df.format(gcs.getTime());
            // If the part before the first space equals today's date in the default zone, only the
            // part after it is returned, so today's date followed by " 08:15:00" becomes
            // "08:15:00"; null input or a missing time part throws, and the exception is caught,
            // so the input comes back unchanged.
            if (day.equals(dateTime.split(" ")[0])) {
                dateTime = dateTime.split(" ")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }
    public static String getTime3(final String strinput) {
        final SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
        String strret = "";
        try {
            // Lenient parsing accepts short fields, so "9:5" comes back as "09:05"; text that does
            // not parse gives an empty string.
            final Date input = dateformat.parse(strinput);
            strret = dateformat.format(input);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strret;
    }
    public static String getCurrentTimeZone() {
        // Uses only the raw offset and ignores daylight saving; a UTC+8 default zone gives
        // "GMT+08:00".
        return createGmtOffsetString(true, true, TimeZone.getDefault().getRawOffset());
    }
    public static String createGmtOffsetString(boolean includeGmt,
                                               boolean includeMinuteSeparator, int offsetMillis) {
        // The offset is truncated to whole minutes, and the sign is split off so that the hour and
        // minute parts are never negative: -19,800,000 ms gives -330 minutes, written as
        // "GMT-05:30".
        int offsetMinutes = offsetMillis / 60000;
        String result;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        result = builder.toString();
        return result;
    }
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Left-pads with zeros up to count digits; a longer value is written out in full.
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }


    public static String getLocalTime(long timestamp,boolean isAppBefore) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (isAppBefore){
            // Calendar.add clamps the day of the month, so day 31 becomes the last day of a
            // shorter previous month; the result is formatted in the default zone.
            calendar.add(Calendar.MONTH, -1);
        }
        return simple.format(calendar.getTime());
    }
}
