package cc.mivito.ausdom.db;

/**
 * 推送日志: one alarm push received for a camera (table PushLog). createTime is the push's UTC
 * time in seconds; fileType and fileRecfps describe the recording that goes with the alarm.
 */
public class PushLog {

    private int id;
    private String deviceId;
    /**
     * Seconds, unlike DeviceLog.createTime. Multiply by 1000 before building a java.util.Date from
     * it.
     */
    private long createTime;
    private String logType;
    private int pushType;
    private int pushStatus;
    private String status;
    private String fileType;
    private String fileRecfps;
    /** Selection on the log screen while editing; not stored. */
    private transient boolean selectedLog;

    /**
     * Only a getter. The database assigns the id when the row is saved.
     */
    public int getId() {
        return id;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileRecfps() {
        return fileRecfps;
    }

    public void setFileRecfps(String fileRecfps) {
        this.fileRecfps = fileRecfps;
    }

    /**
     * Being transient, the flag is false on every entry read back from the table. A selection
     * lasts only while those objects live.
     */
    public boolean getSelectedLog() {
        return selectedLog;
    }

    public void setSelectedLog(boolean selectedLog) {
        this.selectedLog = selectedLog;
    }
}
