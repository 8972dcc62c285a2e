/*
 * Models one repeating alarm window as a seven-bit weekday mask plus start and end times stored as
 * minutes after midnight. The setters validate input and fill these fields, and the getters format
 * them for display. isAlarm tests a moment against the window. When start is later than end, it
 * treats the window as running past midnight into the next day.
 */
package cc.mivito.sdk.alarm;

import cc.mivito.sdk.commons.exception.AoniCloudSDKException;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class AlarmSet {

    /**
     * Accepts h:m or hh:mm, where a two-digit hour starts with 0-2 and a two-digit minute starts
     * with 0-5. "29:00" matches here but is rejected by the hour range check.
     */
    private final Pattern timePattern = Pattern.compile("^[0-2]{0,1}\\d{1}:[0-5]{0,1}\\d{1}$");

    /**
     * Read once when the class loads, so later locale changes do not switch the day names.
     */
    private static final String LANGUAGE = Locale.getDefault().getLanguage();
    private static final String[] zhWeeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] weeks = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String EVERYDAY = "everyday";
    private static final String ZHEVERYDAY = "每天";

    /**
     * Bit mask built by setWeek; 0b1111111 (127) means all seven days.
     */
    private int week;
    /**
     * Start and end are minutes after midnight, so 22:30 is 1350. Because hour 24 is allowed, the
     * largest value is 1499.
     */
    private int start;
    private int end;

    private int[] weekArray ;

    /**
     * setWeek must run first unless every day is selected, because weekArray starts null.
     */
    public String getWeeksString() {
        if (week == 0b01111111) {
            return "zh".equalsIgnoreCase(LANGUAGE) ? ZHEVERYDAY : EVERYDAY;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                if (this.weekArray[i] != 0) {
                    stringBuilder.append("zh".equalsIgnoreCase(LANGUAGE) ? zhWeeks[i] : weeks[i]);
                    stringBuilder.append(",");
                }
            }
            // Drops the trailing comma, so Mon and Fri give "Mon,Fri".
            return stringBuilder.toString().replaceAll(",$", "");
        }
    }

    public int[] getWeeks() {
        return this.weekArray;
    }

    /**
     * The output is unpadded, so 545 minutes gives "9:5", while getStartTime gives "09:05".
     */
    public String getShortStartTime(){
        return String.format("%d:%d", start / 60, start % 60);
    }

    public String getShortEndTime(){
        return String.format("%d:%d", end / 60, end % 60);
    }

    public String getStartTime() {
        return String.format("%02d:%02d", start / 60, start % 60);
    }

    public String getEndTime() {
        return String.format("%02d:%02d", end / 60, end % 60);
    }

    public void setWeek(int[] array) {
        if (array == null || array.length != 7) {
            throw new AoniCloudSDKException("参数：int[] week 数组长度错误，数字长度固定为7");
        }

        this.weekArray = array;

        week = 0;

        // 周日为最高位，周六为最低位
        for (int day : array) {
            // Each step shifts earlier days left, so {1,0,0,0,0,0,1} gives 0b1000001 = 65 (Sunday
            // and Saturday). Any nonzero entry counts as selected.
            week = (week << 0b01) + ((day == 0) ? 0 : 0b01);
        }
    }

    public void setStartTime(String startTime) {
        if (!this.timePattern.matcher(startTime).matches()) {
            throw new AoniCloudSDKException("参数：startTime 格式错误，正确格式为：hh:mm");
        }

        String[] times = startTime.split(":");
        // A two-digit part loses one leading zero before parsing, so "08:05" yields hour 8 and
        // minute 5.
        setStartTime(Integer.parseInt(times[0].length() > 1 ? times[0].replaceAll("^0", "") : times[0]), Integer.parseInt(times[1].length() > 1 ? times[1].replaceAll("^0", "") : times[1]));
    }

    /**
     * Equal start and end make a window of that single minute, because isAlarm compares both ends
     * inclusively.
     */
    public void setStartTime(int hour, int minute) {
        if (hour < 0 || hour > 24) {
            throw new AoniCloudSDKException("参数：hour 值错误，取值范围：0-24");
        }

        if (minute < 0 || minute > 59) {
            throw new AoniCloudSDKException("参数：minute 值错误，取值范围：0-59");
        }

        start = hour * 60;
        start += minute;
    }

    public void setEndTime(String endTime) {
        if (!this.timePattern.matcher(endTime).matches()) {
            throw new AoniCloudSDKException("参数：endTime 格式错误，正确格式为：hh:mm");
        }

        String[] times = endTime.split(":");
        setEndTime(Integer.parseInt(times[0].length() > 1 ? times[0].replaceAll("^0", "") : times[0]), Integer.parseInt(times[1].length() > 1 ? times[1].replaceAll("^0", "") : times[1]));
    }

    public void setEndTime(int hour, int minute) {
        if (hour < 0 || hour > 24) {
            throw new AoniCloudSDKException("参数：hour 值错误，取值范围：0-24");
        }

        if (minute < 0 || minute > 59) {
            throw new AoniCloudSDKException("参数：minute 值错误，取值范围：0-59");
        }

        end = hour * 60;
        end += minute;
    }

    public boolean isAlarm() {
        return isAlarm(new Date());
    }

    public boolean isAlarm(Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date leaves the calendar at the current time.
        if (date != null) {
            calendar.setTime(date);
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this gives 0-6.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Shift binds looser than minus, so this is 1 << (6 - day). Sunday maps to 64 and
        // Wednesday (3) to 8, matching the bit order setWeek uses.
        weekDay = 0b01 << 6 - (weekDay < 0 ? 0 : weekDay);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Same-day window with both ends inclusive, so 09:00-17:00 matches at 17:00 but not at
        // 17:01.
        if (start <= end) {
            if (((weekDay & week) > 0)) {
                minute = (hour * 60) + minute;
                if (minute >= start && minute <= end) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // 跨天时段：结束时间之前的部分属于前一天
            minute = (hour * 60) + minute;
            // The part from start until midnight is checked against the current day's bit.
            if (minute >= start) {
                if ((weekDay & week) > 0) {
                    return true;
                } else {
                    return false;
                }
            } else if (minute <= end) {
                // 周日的前一天是周六
                int previousWeek = (week >> 1) | ((week & 0b01) << 6);
                if (((weekDay & previousWeek) > 0)) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        // Reached only for an overnight window when the time falls between end and start.
        return false;
    }

}
