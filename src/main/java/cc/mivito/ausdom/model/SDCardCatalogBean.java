package cc.mivito.ausdom.model;

import java.io.Serializable;

/**
 * One day of the camera's SD-card recording list: the date, the list type it came from (all or
 * alarm videos), a count label and the sort key yyyyMMdd as a number.
 */
public class SDCardCatalogBean implements Serializable {

    private int year;
    private int month;
    private int day;
    private int type;
    /**
     * A display label, not a number.
     */
    private String count;
    /**
     * Built from the date: 2023-04-05 gives 20230405, so a larger key is a later day.
     */
    private long timeValue;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public long getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(long timeValue) {
        this.timeValue = timeValue;
    }
}
