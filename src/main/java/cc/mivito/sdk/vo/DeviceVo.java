package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * A camera as the device check knows it: its uid, model and Wi-Fi module.
 */
public class DeviceVo implements Serializable {

    private static final long serialVersionUID = 3023266921716451482L;

    private String uid;

    private String model;

    private String wifiMode;

    private int wifiConfig;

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

}
