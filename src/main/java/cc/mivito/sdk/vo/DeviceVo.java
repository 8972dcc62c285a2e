/*
 * Plain serializable device record used by both the device check and the console; a field never
 * set reads null if it is a string and 0 if it is a number.
 */
package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * A camera as the device check knows it: its uid, model and Wi-Fi module; the console's device
 * record adds its id, serial, MAC, supplier, model and ROM ids, production date (ms) and lot, and
 * its power status (online, offline or sleeping).
 */
public class DeviceVo implements Serializable {

    private static final long serialVersionUID = 3023266921716451482L;

    /**
     * String uid and numeric id are separate keys; neither is derived from the other here.
     */
    private String uid;

    private String model;

    /**
     * wifiMode and wifiConfig have the same names and types as in LiveVo, so values can be copied
     * across directly.
     */
    private String wifiMode;

    private int wifiConfig;

    private long id;

    private String sn;

    private String mac;

    /**
     * This and the next two ids are plain longs with no link checked here; each reads 0 when
     * unset.
     */
    private long customerId;

    private long modelId;

    private long romId;

    /**
     * Epoch milliseconds as a long, so new Date(productDate) gives the date directly, with no
     * scaling, unlike CloudInfoVo's seconds.
     */
    private long productDate;

    private String productLot;

    /**
     * A string here, while LiveVo.status is an int, so the two cannot be compared without
     * conversion.
     */
    private String status;

    public String getUid () {
        return uid;
    }

    public void setUid (String uid) {
        this.uid = uid;
    }

    public String getModel () {
        return model;
    }

    public void setModel (String model) {
        this.model = model;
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

    public long getId () {
        return id;
    }

    public void setId (long id) {
        this.id = id;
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

    public long getCustomerId () {
        return customerId;
    }

    public void setCustomerId (long customerId) {
        this.customerId = customerId;
    }

    public long getModelId () {
        return modelId;
    }

    public void setModelId (long modelId) {
        this.modelId = modelId;
    }

    public long getRomId () {
        return romId;
    }

    public void setRomId (long romId) {
        this.romId = romId;
    }

    public long getProductDate () {
        return productDate;
    }

    public void setProductDate (long productDate) {
        this.productDate = productDate;
    }

    public String getProductLot () {
        return productLot;
    }

    public void setProductLot (String productLot) {
        this.productLot = productLot;
    }

    public String getStatus () {
        return status;
    }

    public void setStatus (String status) {
        this.status = status;
    }
}
