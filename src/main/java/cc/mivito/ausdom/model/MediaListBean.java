package cc.mivito.ausdom.model;

/**
 * One camera's folder in the local album: the camera, the folder path and how many files of the
 * album's kind (photos or videos) it holds, as a decimal string.
 */
public class MediaListBean {

    /**
     * deviceId has a setter only; this class never reads it back.
     */
    private String deviceId;
    private String deviceName;
    private String deviceSN;
    private String folderPath;
    /**
     * A decimal string such as "12". Parse it before doing arithmetic, and expect null until it is
     * set.
     */
    private String total;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
