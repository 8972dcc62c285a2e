/*
 * Serializable data holder with no logic of its own: it only stores the values for one schedule
 * slot, and callers read and set each field directly through its getter and setter. The weekday
 * getters are named isSelected... but return the int flag rather than a boolean, so callers
 * compare them with 1.
 */
package cc.mivito.ausdom.model;

import java.io.Serializable;

/**
 * One slot of a camera's alarm-push schedule, as carried in the 13-byte records of the device's
 * arming reply: whether the slot is in use (show) and switched on (open), start and end time as
 * two-digit strings, and one flag per weekday (1 = applies; selectedSeventh is Sunday).
 */
public class CustomContentBean implements Serializable {

    /**
     * show and open are int flags rather than booleans. Code that reads them compares them with 1,
     * in the same way as the weekday flags.
     */
    private int show;
    private int open;
    /**
     * The times are kept as text. Code that needs numbers must parse them, and any of the four may
     * be null until it is set.
     */
    private String startHour;
    private String startMin;
    private String endHour;
    private String endMin;
    /**
     * Seven per-day flags, one field per weekday. Each flag is separate, so any number of days can
     * be selected for the same time range.
     */
    private int selectedOne;
    private int selectedTwo;
    private int selectedthree;
    private int selectedFour;
    private int selectedFive;
    private int selectedSix;
    private int selectedSeventh;

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getStartHour() {
        return startHour;
    }

    public void setStartHour(String startHour) {
        this.startHour = startHour;
    }

    public String getStartMin() {
        return startMin;
    }

    public void setStartMin(String startMin) {
        this.startMin = startMin;
    }

    public String getEndHour() {
        return endHour;
    }

    public void setEndHour(String endHour) {
        this.endHour = endHour;
    }

    public String getEndMin() {
        return endMin;
    }

    public void setEndMin(String endMin) {
        this.endMin = endMin;
    }

    /**
     * Returns the raw int flag, not a boolean, despite the is prefix.
     */
    public int isSelectedOne() {
        return selectedOne;
    }

    public void setSelectedOne(int selectedOne) {
        this.selectedOne = selectedOne;
    }

    public int isSelectedTwo() {
        return selectedTwo;
    }

    public void setSelectedTwo(int selectedTwo) {
        this.selectedTwo = selectedTwo;
    }

    public int isSelectedthree() {
        return selectedthree;
    }

    public void setSelectedthree(int selectedthree) {
        this.selectedthree = selectedthree;
    }

    public int isSelectedFour() {
        return selectedFour;
    }

    public void setSelectedFour(int selectedFour) {
        this.selectedFour = selectedFour;
    }

    public int isSelectedFive() {
        return selectedFive;
    }

    public void setSelectedFive(int selectedFive) {
        this.selectedFive = selectedFive;
    }

    public int isSelectedSix() {
        return selectedSix;
    }

    public void setSelectedSix(int selectedSix) {
        this.selectedSix = selectedSix;
    }

    public int isSelectedSeventh() {
        return selectedSeventh;
    }

    public void setSelectedSeventh(int selectedSeventh) {
        this.selectedSeventh = selectedSeventh;
    }
}
