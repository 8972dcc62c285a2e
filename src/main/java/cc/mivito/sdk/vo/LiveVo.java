/*
 * Plain serializable record of one camera, carried in lists by LiveVoPagination and
 * LiveInfoPagination and singly by LiveInfoResult; it only holds values and runs no logic, so
 * every rule about a field lies with the code that fills or reads it.
 */
package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * One camera ("live") of the user: identity, capabilities, cloud-recording keys and role.
 * Integer switches are 1 for on; master is 1 for the account that bound the camera.
 */
public class LiveVo implements Serializable {

    private static final long serialVersionUID = -274217348745252437L;

    /**
     * Numeric key of the record, kept apart from the string uid and sn.
     */
    private long liveNum;

    private String uid;

    private String sn;

    private String mac;

    private String name;

    /**
     * Camera password held as plain text in the object, so anything that logs or serializes a
     * LiveVo copies it too.
     */
    private String password;

    private String model;

    private long bindTimeStamp;

    /**
     * Unset int fields read 0, so 0 stands both for off and for a value the response left out;
     * test with == 1.
     */
    private int master;

    /**
     * An int here, unlike the string status of DeviceVo.
     */
    private int status;

    private int remoteWakeup;

    private int remoteUnlock;

    private int talkBack;

    private int deviceLogger;

    private String wifiMode;

    private int wifiConfig;

    /**
     * Also a plain int; its range is not checked here.
     */
    private int sensitivityShift;

    private int cloudStore;

    /**
     * The underscore stays in the getters, getCvr_day and getCvr_type, so bean tools see
     * properties named cvr_day and cvr_type.
     */
    private int cvr_day;

    private int cvr_type;

    /**
     * This field, accessKeySecret, endPoint and bucket are independent strings, each null when
     * unset; code that needs the cloud-recording keys should check all four.
     */
    private String accessKeyId;

    /**
     * A secret held as plain text like password, so the same care applies whenever the object is
     * printed or stored.
     */
    private String accessKeySecret;

    private String endPoint;

    private String bucket;

    /**
     * Primitive boolean read through isDst; false when unset, so a missing value looks the same as
     * an explicit false.
     */
    private boolean dst;

    /** The viewer's own UTC offset on this camera (+HH:MM, set with setupTimeZone); null if unset. */
    private String timeZone;

    public long getLiveNum () {
        return liveNum;
    }

    public void setLiveNum (long liveNum) {
        this.liveNum = liveNum;
    }

    public String getUid () {
        return uid;
    }

    public void setUid (String uid) {
        this.uid = uid;
    }

    public String getSn () {
        return sn;
    }

    public void setSn (String sn) {
        this.sn = sn;
    }

    public String getMac () {
        return mac;
    }

    public void setMac (String mac) {
        this.mac = mac;
    }

    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public String getPassword () {
        return password;
    }

    public void setPassword (String password) {
        this.password = password;
    }

    public String getModel () {
        return model;
    }

    public void setModel (String model) {
        this.model = model;
    }

    public long getBindTimeStamp () {
        return bindTimeStamp;
    }

    /**
     * Kept as a bare long whose unit is not fixed here, unlike productDate in DeviceVo, which is
     * milliseconds.
     */
    public void setBindTimeStamp (long bindTimeStamp) {
        this.bindTimeStamp = bindTimeStamp;
    }

    public int getMaster () {
        return master;
    }

    public void setMaster (int master) {
        this.master = master;
    }

    public int getStatus () {
        return status;
    }

    public void setStatus (int status) {
        this.status = status;
    }

    public int getRemoteWakeup () {
        return remoteWakeup;
    }

    public void setRemoteWakeup (int remoteWakeup) {
        this.remoteWakeup = remoteWakeup;
    }

    public int getRemoteUnlock () {
        return remoteUnlock;
    }

    public void setRemoteUnlock (int remoteUnlock) {
        this.remoteUnlock = remoteUnlock;
    }

    public int getTalkBack () {
        return talkBack;
    }

    public void setTalkBack (int talkBack) {
        this.talkBack = talkBack;
    }

    public int getDeviceLogger () {
        return deviceLogger;
    }

    public void setDeviceLogger (int deviceLogger) {
        this.deviceLogger = deviceLogger;
    }

    public String getWifiMode () {
        return wifiMode;
    }

    public void setWifiMode (String wifiMode) {
        this.wifiMode = wifiMode;
    }

    public int getWifiConfig () {
        return wifiConfig;
    }

    public void setWifiConfig (int wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public int getSensitivityShift () {
        return sensitivityShift;
    }

    public void setSensitivityShift (int sensitivityShift) {
        this.sensitivityShift = sensitivityShift;
    }

    public int getCloudStore () {
        return cloudStore;
    }

    public void setCloudStore (int cloudStore) {
        this.cloudStore = cloudStore;
    }

    public int getCvr_day () {
        return cvr_day;
    }

    public void setCvr_day (int cvr_day) {
        this.cvr_day = cvr_day;
    }

    public int getCvr_type () {
        return cvr_type;
    }

    public void setCvr_type (int cvr_type) {
        this.cvr_type = cvr_type;
    }

    public String getAccessKeyId () {
        return accessKeyId;
    }

    public void setAccessKeyId (String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret () {
        return accessKeySecret;
    }

    public void setAccessKeySecret (String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getEndPoint () {
        return endPoint;
    }

    public void setEndPoint (String endPoint) {
        this.endPoint = endPoint;
    }

    public String getBucket () {
        return bucket;
    }

    public void setBucket (String bucket) {
        this.bucket = bucket;
    }

    public boolean isDst () {
        return dst;
    }

    public void setDst (boolean dst) {
        this.dst = dst;
    }

    public String getTimeZone () {
        return timeZone;
    }

    /**
     * Stored exactly as given with no format check, so a caller must pass the +HH:MM form itself,
     * e.g. +08:00 or -05:30.
     */
    public void setTimeZone (String timeZone) {
        this.timeZone = timeZone;
    }
}
