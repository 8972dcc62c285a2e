package cc.mivito.ausdom.model;

/**
 * A camera found by the add-camera check (scanned or typed code), carried to the Wi-Fi setup
 * steps: its UID, serial, Wi-Fi module, model and Wi-Fi configuration method.
 */
public class CameraDeviceBean {

    /**
     * The camera's UID. This and the other strings stay null until their setter is called.
     */
    private String device_id;
    private String device_sn;
    private String wifiMode;
    private String uidModel;
    /**
     * An int, so a bean whose method was never set reports 0, not null.
     */
    private int device_wifi_config;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getWifiMode() {
        return wifiMode;
    }

    public void setWifiMode(String wifiMode) {
        this.wifiMode = wifiMode;
    }

    public String getUidModel() {
        return uidModel;
    }

    public void setUidModel(String uidModel) {
        this.uidModel = uidModel;
    }

    public int getDevice_wifi_config() {
        return device_wifi_config;
    }

    public void setDevice_wifi_config(int device_wifi_config) {
        this.device_wifi_config = device_wifi_config;
    }
}
