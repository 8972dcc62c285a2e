/*
 * Serializable bean with no logic: an id, 0 while unset, and a name, both passed through
 * unchanged.
 */
package cc.mivito.sdk.vo.console;

import java.io.Serializable;

/**
 * A Wi-Fi module that device models use.
 */
public class WiFiModelVo implements Serializable {

    private static final long serialVersionUID = -7312801492959301720L;

    /**
     * The id that DeviceModelVo.wifiModel carries, stored there as an int.
     */
    private long id;

    private String name;

    public long getId () {
        return id;
    }

    public void setId (long id) {
        this.id = id;
    }

    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }
}
