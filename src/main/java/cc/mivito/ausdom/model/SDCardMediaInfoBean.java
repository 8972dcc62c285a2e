/*
 * A plain holder for one SD-card recording, filled through its setters and read through its
 * getters. Nothing here ties the fields to each other: the sort key, the date and time parts and
 * the device's event time are each set by the caller, and this class does not keep them
 * consistent.
 */
package cc.mivito.ausdom.model;

import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;

/**
 * One recording on the camera's SD card: display name, size label, the device's event time (used
 * to ask for playback or deletion), its parts, and the sort key yyyyMMddHHmmss as a number.
 */
public class SDCardMediaInfoBean {

    private String fileName;
    private String fileSize;
    /**
     * Kept in the device's own time structure, so it can be handed back to the camera unchanged.
     */
    private AVIOCtrlDefine.STimeDay eventTime;
    /**
     * A 14-digit yyyyMMddHHmmss value is far above int's limit of about 2.1 billion, so it needs a
     * long.
     */
    private long timeValue;
    /**
     * These six parts are stored on their own and are not derived from eventTime or timeValue in
     * this class.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public AVIOCtrlDefine.STimeDay getEventTime() {
        return eventTime;
    }

    public void setEventTime(AVIOCtrlDefine.STimeDay eventTime) {
        this.eventTime = eventTime;
    }

    public long getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(long timeValue) {
        this.timeValue = timeValue;
    }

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

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
