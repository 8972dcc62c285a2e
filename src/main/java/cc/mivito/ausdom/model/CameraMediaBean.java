/*
 * One recorded media entry: an event time, an int event type and a selection flag. The constructor
 * sets all three, and setters can change them afterwards.
 */
package cc.mivito.ausdom.model;

import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;

/**
 * 视频文件
 */
public class CameraMediaBean {
    private AVIOCtrlDefine.STimeDay eventTime;//事件时间
    private int eventType;//事件类型
    /**
     * The false initializer has no lasting effect, because the only constructor always assigns
     * this field from its argument.
     */
    private boolean isSeleted = false;//是否选择
    public CameraMediaBean(AVIOCtrlDefine.STimeDay eventTime,int eventType,boolean isSeleted) {
        this.eventTime = eventTime;
        this.eventType = eventType;
        this.isSeleted = isSeleted;
    }

    public AVIOCtrlDefine.STimeDay getEventTime() {
        return eventTime;
    }

    public void setEventTime(AVIOCtrlDefine.STimeDay eventTime) {
        this.eventTime = eventTime;
    }

    public boolean isSeleted() {
        return isSeleted;
    }

    public void setSeleted(boolean seleted) {
        isSeleted = seleted;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
