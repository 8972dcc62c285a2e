/*
 * Plain holder for one cached camera row: every field is private and is set and read only through
 * its getter and setter, with no checks, conversions or derived values between them.
 */
package cc.mivito.ausdom.db;

/**
 * A camera of the account as last read from the server (table CameraList), kept so the device
 * list can be shown when the server cannot be reached. Fields and accessors mirror
 * model.CameraBean; the camera's UID is the column device_id.
 */
public class CameraList {

    /**
     * Row key; this class has no getter or setter for it, and a new object holds 0.
     */
    private int id;
    /**
     * Holds the camera UID but is reached through getDeviceId and setDeviceId; the field name
     * stays device_id.
     */
    private String device_id;
    private String device_mac;
    private String device_name;
    /**
     * create_date and liveNo are long, so their setters accept values beyond the int range, and
     * their accessors apply no unit conversion.
     */
    private long create_date;
    private long liveNo;
    /**
     * master and the other int settings below are stored exactly as passed, since no setter checks
     * a range; a new object reads 0 for each of them.
     */
    private int master;
    /**
     * Kept as a string, unlike the int settings, and null until setMode is called.
     */
    private String mode;
    private String device_sn;
    /**
     * Reached through getCameraPassword and setCameraPassword, whose names differ from the
     * field's.
     */
    private String device_pwd;
    private int remoteWakeup;
    private int remoteUnlock;
    private int talkEnable;
    private int logEnable;
    /**
     * A string, like mode, rather than an int flag; null until set.
     */
    private String wifiMode;
    private int cvrDay;
    private int sensitivityFlag;
    private int cloudStore;
    private int cvrType;
    /**
     * The four strings from here to bucket are held as given, and each stays null until its setter
     * runs.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String endPoint;
    private String bucket;
    private int wifiConfig;
    /**
     * A primitive boolean, so isDst returns false until setDst is called.
     */
    private boolean dst;

    public String getDeviceId() {
        return device_id;
    }

    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }

    public String getDeviceMac() {
        return device_mac;
    }

    public void setDeviceMac(String device_mac) {
        this.device_mac = device_mac;
    }

    public String getDeviceName() {
        return device_name;
    }

    public void setDeviceName(String device_name) {
        this.device_name = device_name;
    }

    public long getCreateDate() {
        return create_date;
    }

    public void setCreateDate(long create_date) {
        this.create_date = create_date;
    }

    public long getLiveNo() {
        return liveNo;
    }

    public void setLiveNo(long liveNo) {
        this.liveNo = liveNo;
    }

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * These accessors keep the field's underscore (getDevice_sn, setDevice_sn), unlike the
     * camel-case accessors around them, so callers must use that spelling.
     */
    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getCameraPassword() {
        return device_pwd;
    }

    public void setCameraPassword(String device_pwd) {
        this.device_pwd = device_pwd;
    }

    public int getRemoteWakeup() {
        return remoteWakeup;
    }

    public void setRemoteWakeup(int remoteWakeup) {
        this.remoteWakeup = remoteWakeup;
    }

    public int getRemoteUnlock() {
        return remoteUnlock;
    }

    public void setRemoteUnlock(int remoteUnlock) {
        this.remoteUnlock = remoteUnlock;
    }

    public int getTalkEnable() {
        return talkEnable;
    }

    public void setTalkEnable(int talkEnable) {
        this.talkEnable = talkEnable;
    }

    public int getLogEnable() {
        return logEnable;
    }

    public void setLogEnable(int logEnable) {
        this.logEnable = logEnable;
    }

    public String getWifiMode() {
        return wifiMode;
    }

    public void setWifiMode(String wifiMode) {
        this.wifiMode = wifiMode;
    }

    public int getCvrDay() {
        return cvrDay;
    }

    public void setCvrDay(int cvrDay) {
        this.cvrDay = cvrDay;
    }

    public int getSensitivityFlag() {
        return sensitivityFlag;
    }

    public void setSensitivityFlag(int sensitivityFlag) {
        this.sensitivityFlag = sensitivityFlag;
    }

    public int getCloudStore() {
        return cloudStore;
    }

    public void setCloudStore(int cloudStore) {
        this.cloudStore = cloudStore;
    }

    public int getCvrType() {
        return cvrType;
    }

    public void setCvrType(int cvrType) {
        this.cvrType = cvrType;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public int getWifiConfig() {
        return wifiConfig;
    }

    public void setWifiConfig(int wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public boolean isDst() {
        return dst;
    }

    public void setDst(boolean dst) {
        this.dst = dst;
    }
}
