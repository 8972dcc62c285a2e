/*
 * Extends Camera with per-device data: network identity, name and serial, feature flags, storage
 * settings and a preview image. Getters and setters copy values straight in and out with no
 * validation. Most fields are also public, so callers can bypass the accessors. The class
 * implements Serializable, but the preview Bitmap is transient, so Java serialization leaves it
 * out.
 */
package cc.mivito.ausdom.model;

import android.graphics.Bitmap;

import cc.mivito.ausdom.deviceManager.control.Camera;

import java.io.Serializable;

public class CameraBean extends Camera implements Serializable {

    public long liveNo;

    public int talkEnable;

    /**
     * Starts at -1, while every other int field here starts at 0, so an untouched bean returns -1
     * from getRemoteWakeup.
     */
    public int remoteWakeup = -1;

    public int remoteUnlock;

    public int cloudStore;

    public int sensitivityFlag;//灵敏度

    public int cvrDay;//录制天数

    public String wifiMode;

    public int logEnable;

    /**
     * 视频预览
     */
    public transient Bitmap snapshot;

    public long create_date;

    public int device_status;

    public String device_id;

    /**
     * device_sn and device_name start as empty strings, so their getters return "" rather than
     * null until set. The other String fields start as null.
     */
    public String device_sn = "";

    public String device_name = "";

    public String device_ip;

    public String device_mac;

    /**
     * This field is read and written through getCameraPassword and setCameraPassword, not through
     * accessors named after the field.
     */
    public String device_pwd;

    public int master;

    public String mode;

    private int wifiConfig;

    /**
     * bucket, endPoint, accessKeyId and accessKeySecret are private and reachable only through
     * their accessors. Each is stored as given, with no check that the four are set together.
     */
    private String bucket;

    private String endPoint;

    private String accessKeyId;

    private String accessKeySecret;

    private int cvrType;

    public int getWifiConfig() {
        return wifiConfig;
    }

    public void setWifiConfig(int wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public int getCvrType() {
        return cvrType;
    }

    public void setCvrType(int cvrType) {
        this.cvrType = cvrType;
    }

    /**
     * A private flag declared among the accessors. It defaults to false and is read through isDst.
     */
    private boolean dst;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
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

    public int getCloudStore() {
        return cloudStore;
    }

    public void setCloudStore(int cloudStore) {
        this.cloudStore = cloudStore;
    }

    public int getSensitivityFlag() {
        return sensitivityFlag;
    }

    public void setSensitivityFlag(int sensitivityFlag) {
        this.sensitivityFlag = sensitivityFlag;
    }

    public int getCvrDay() {
        return cvrDay;
    }

    public void setCvrDay(int cvrDay) {
        this.cvrDay = cvrDay;
    }

    public String getWifiMode() {
        return wifiMode;
    }

    public void setWifiMode(String wifiMode) {
        this.wifiMode = wifiMode;
    }

    public int getLogEnable() {
        return logEnable;
    }

    public void setLogEnable(int logEnable) {
        this.logEnable = logEnable;
    }

    public int getTalkEnable() {
        return talkEnable;
    }

    public void setTalkEnable(int talkEnable) {
        this.talkEnable = talkEnable;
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

    public long getLiveNo() {
        return liveNo;
    }

    public void setLiveNo(long liveNo) {
        this.liveNo = liveNo;
    }

    /**
     * These accessors use camel-case names for the snake-case create_date field. The same pattern
     * applies to the device_status, device_id, device_name, device_ip and device_mac accessors
     * below.
     */
    public long getCreateDate() {
        return create_date;
    }

    public void setCreateDate(long create_date) {
        this.create_date = create_date;
    }

    public int getDeviceStatus() {
        return device_status;
    }

    public void setDeviceStatus(int device_status) {
        this.device_status = device_status;
    }

    public String getDeviceId() {
        return device_id;
    }

    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }

    public String getDeviceName() {
        return device_name;
    }

    public void setDeviceName(String device_name) {
        this.device_name = device_name;
    }

    public String getDeviceIp() {
        return device_ip;
    }

    public void setDeviceIp(String device_ip) {
        this.device_ip = device_ip;
    }

    public String getDeviceMac() {
        return device_mac;
    }

    public void setDeviceMac(String device_mac) {
        this.device_mac = device_mac;
    }

    public String getCameraPassword() {
        return device_pwd;
    }

    public void setCameraPassword(String device_pwd) {
        this.device_pwd = device_pwd;
    }

    public Bitmap getSnapshot() {
        return snapshot;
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
     * Unlike the other device accessors, this one keeps the field's snake-case name.
     */
    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    /**
     * The stored image is transient, so it does not survive Java serialization. After
     * deserialization getSnapshot returns null until this setter is called again.
     */
    public void setSnapshot(Bitmap snapshot) {
        this.snapshot = snapshot;
    }

    public boolean isDst() {
        return dst;
    }

    public void setDst(boolean dst) {
        this.dst = dst;
    }
}
