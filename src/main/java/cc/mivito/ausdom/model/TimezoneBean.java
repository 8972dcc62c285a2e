/*
 * Holds a timezone name and a selection flag. The constructor sets only the name, and the flag
 * stays false until setSelected changes it.
 */
package cc.mivito.ausdom.model;

public class TimezoneBean {
    private String timezoneName;//国家时区名称
    private boolean isSelected = false;//是否选择

    public TimezoneBean(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
