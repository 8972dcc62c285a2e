package cc.mivito.ausdom.db;

/**
 * 设备日志: one log entry read from a camera (table DeviceLog). createTime is in milliseconds;
 * logType and status hold the device's type codes as decimal strings.
 */
public class DeviceLog {

    private int id;
    private String deviceId;
    private long createTime;
    private String logType;
    private String status;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Milliseconds here, whereas PushLog.createTime holds seconds. Convert one before comparing
     * entries from the two tables.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
