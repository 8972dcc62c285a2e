/*
 * A plain mutable holder for alarm settings: four int flags and an SD card size. Each has its own
 * getter and setter, which copy the value without checks or conversion.
 */
package cc.mivito.ausdom.model;

/**
 * 报警设置参数
 */
public class AlarmSettingBean {
    /**
     * The fields are package-private, so code in the same package can read them directly instead
     * of through the getters. Each starts at 0 until it is set.
     */
    int move_detect;
    int pir_detect;
    int alarm_push;
    int record_alarm;
    int sdcard_Size;

    public int getRecord_alarm() {
        return record_alarm;
    }

    public void setRecord_alarm(int record_alarm) {
        this.record_alarm = record_alarm;
    }

    public int getAlarm_push() {
        return alarm_push;
    }

    public void setAlarm_push(int alarm_push) {
        this.alarm_push = alarm_push;
    }

    public int getMove_detect() {
        return move_detect;
    }

    public void setMove_detect(int move_detect) {
        this.move_detect = move_detect;
    }

    public int getPir_detect() {
        return pir_detect;
    }

    public void setPir_detect(int pir_detect) {
        this.pir_detect = pir_detect;
    }

    public int getSdcard_Size() {
        return sdcard_Size;
    }

    public void setSdcard_Size(int sdcard_Size) {
        this.sdcard_Size = sdcard_Size;
    }
}
