/*
 * Shifts a Date by a target zone's UTC offset, taken either from a "+HH:MM"/"-HH:MM" string or
 * from a time-zone ID. It returns null for a null date or a blank zone.
 */
package cc.mivito.sdk.commons;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期工具
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * 时间转换到相关时区
     *
     * @param date     需要转换的时间
     * @param timeZone 目标时区 格式：+08:00 东8区 -08:00 西8区 +12:00 东12区
     *                 格式：Asia/Shanghai，Europe/Lisbon，参照 TimeZone.getAvailableIDs()
     * @return 转换后的时间，参数为空时返回null
     */
    public static Date converToTimeZone(Date date, String timeZone) {
        if (date == null || timeZone == null || timeZone.trim().length() == 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The split needs both parts, so "+08" without a colon fails. For "-05:30", h is -5, the
        // minutes become -30, and -330 minutes are added.
        if (timeZone != null && (timeZone.startsWith("+") || timeZone.startsWith("-"))) {
            String[] datePatterns = timeZone.split(":");
            int h = Integer.parseInt(datePatterns[0]);
            int m = Integer.parseInt(datePatterns[1]);
            int t = h >= 0 ? 1 : -1;
            m *= t;
            m += h * 60;
            calendar.add(Calendar.MINUTE, m);
        } else {
            calendar.setTimeZone(TimeZone.getTimeZone(timeZone));
            // Adds the zone's standard plus daylight offset in effect at the given time; for
            // Asia/Shanghai that is 28,800,000 ms. An unknown ID resolves to GMT and gives no
            // shift.
            calendar.add(Calendar.MILLISECOND, calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
        }
        return new Date(calendar.getTimeInMillis());
    }

}
