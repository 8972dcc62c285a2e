/*
 * Serializable bean with no logic whose getters and setters store and return each value unchanged
 * and check nothing. Its int capability fields hold whatever is set and read as 0 when never set,
 * and roms stays null until setRoms is called.
 */
package cc.mivito.sdk.vo.console;

import java.io.Serializable;
import java.util.List;

/**
 * A device model of the console: its development code, name, type, description and the
 * capabilities its cameras get (the LiveVo values; wifiModel is a Wi-Fi module id); roms when asked for.
 */
public class DeviceModelVo implements Serializable {

    /**
     * Fixed serialization id: keep it when fields are added so earlier serialized forms still
     * load; changing it makes them fail with an InvalidClassException.
     */
    private static final long serialVersionUID = -1026913487939708472L;

    private long id;

    /**
     * The id of the DevelopmentCodeVo this model belongs to; it reads 0 while unset, and the bean
     * cannot tell an unset value from a real id of 0.
     */
    private long developmentCodeId;

    private String model;

    private String type;

    private String description;

    /**
     * This and the following int fields up to sensitivityShift are stored without any range check;
     * 0 is also what an unset field reads as, so a bean built without a setter call looks the same
     * as one set to 0.
     */
    private int remoteWakeup;

    private int remoteUnlock;

    private int wifiConfig;

    private int human;

    private int ptz;

    private int talkBack;

    private int audio;

    private int deviceLogger;

    /**
     * Unlike the capability fields around it, this holds a Wi-Fi module id, the id of a
     * WiFiModelVo, rather than a capability value.
     */
    private int wifiModel;

    private int sensitivityShift;

    /**
     * Null unless filled; the setter keeps the given list itself and the getter hands that same
     * list back, so a caller's changes to it show up in this bean.
     */
    private List<DeviceRomVo> roms;

    public long getId () {
        return id;
    }

    public void setId (long id) {
        this.id = id;
    }

    public long getDevelopmentCodeId () {
        return developmentCodeId;
    }

    public void setDevelopmentCodeId (long developmentCodeId) {
        this.developmentCodeId = developmentCodeId;
    }

    public String getModel () {
        return model;
    }

    public void setModel (String model) {
        this.model = model;
    }

    public String getType () {
        return type;
    }

    public void setType (String type) {
        this.type = type;
    }

    public String getDescription () {
        return description;
    }

    public void setDescription (String description) {
        this.description = description;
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

    public int getWifiConfig () {
        return wifiConfig;
    }

    public void setWifiConfig (int wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public int getHuman () {
        return human;
    }

    public void setHuman (int human) {
        this.human = human;
    }

    public int getPtz () {
        return ptz;
    }

    public void setPtz (int ptz) {
        this.ptz = ptz;
    }

    public int getTalkBack () {
        return talkBack;
    }

    public void setTalkBack (int talkBack) {
        this.talkBack = talkBack;
    }

    public int getAudio () {
        return audio;
    }

    public void setAudio (int audio) {
        this.audio = audio;
    }

    public int getDeviceLogger () {
        return deviceLogger;
    }

    public void setDeviceLogger (int deviceLogger) {
        this.deviceLogger = deviceLogger;
    }

    public int getWifiModel () {
        return wifiModel;
    }

    public void setWifiModel (int wifiModel) {
        this.wifiModel = wifiModel;
    }

    public int getSensitivityShift () {
        return sensitivityShift;
    }

    public void setSensitivityShift (int sensitivityShift) {
        this.sensitivityShift = sensitivityShift;
    }

    public List<DeviceRomVo> getRoms () {
        return roms;
    }

    public void setRoms (List<DeviceRomVo> roms) {
        this.roms = roms;
    }
}
