/*
 * Pairs a name string with an int voice value and a selection flag. The constructor sets the name
 * and voice, and isSelected stays false until setSelected is called.
 */
package cc.mivito.ausdom.model;

public class NoticeVoiceBean {
    private String timezoneName;//国家时区名称
    /**
     * A plain int with no range check in this class.
     */
    private int voice;//声音
    private boolean isSelected = false;//是否选择

    public NoticeVoiceBean(String timezoneName,int voice) {
        this.timezoneName = timezoneName;
        this.voice = voice;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
