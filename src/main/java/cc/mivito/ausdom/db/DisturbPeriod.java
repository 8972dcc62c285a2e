/*
 * Holds one do-not-disturb period as plain fields with getters and setters: start and end times as
 * separate hour and minute strings, and seven int day flags, none of them checked or converted
 * here.
 */
package cc.mivito.ausdom.db;

/**
 * 免打扰时段: a user-defined do-not-disturb period (table DisturbPeriod). Times are two-digit
 * strings ("07", "30"); each weekday flag is 1 when the period applies on that day, 0 otherwise
 * (selectedOne is Monday ... selectedSeventh is Sunday).
 */
public class DisturbPeriod {

    /**
     * Only getId exists for this field and there is no setter, so a new object reports 0.
     */
    private int id;
    /**
     * Nothing here checks the two-digit form or that the end lies after the start, so a period
     * that crosses midnight is stored as given.
     */
    private String startHour;
    private String startMin;
    private String endHour;
    private String endMin;
    /**
     * The day flags are plain ints, and their setters accept any value, not only 0 and 1.
     */
    private int selectedOne;
    private int selectedTwo;
    /**
     * The lower-case t carries into getSelectedthree and setSelectedthree, so callers must spell
     * them that way.
     */
    private int selectedthree;
    private int selectedFour;
    private int selectedFive;
    private int selectedSix;
    private int selectedSeventh;

    public int getId() {
        return id;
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

    public int getSelectedOne() {
        return selectedOne;
    }

    public void setSelectedOne(int selectedOne) {
        this.selectedOne = selectedOne;
    }

    public int getSelectedTwo() {
        return selectedTwo;
    }

    public void setSelectedTwo(int selectedTwo) {
        this.selectedTwo = selectedTwo;
    }

    public int getSelectedthree() {
        return selectedthree;
    }

    public void setSelectedthree(int selectedthree) {
        this.selectedthree = selectedthree;
    }

    public int getSelectedFour() {
        return selectedFour;
    }

    public void setSelectedFour(int selectedFour) {
        this.selectedFour = selectedFour;
    }

    public int getSelectedFive() {
        return selectedFive;
    }

    public void setSelectedFive(int selectedFive) {
        this.selectedFive = selectedFive;
    }

    public int getSelectedSix() {
        return selectedSix;
    }

    public void setSelectedSix(int selectedSix) {
        this.selectedSix = selectedSix;
    }

    public int getSelectedSeventh() {
        return selectedSeventh;
    }

    public void setSelectedSeventh(int selectedSeventh) {
        this.selectedSeventh = selectedSeventh;
    }
}
