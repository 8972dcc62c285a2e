package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * A server entry of the server list: its name and base URL.
 */
public class ServerListVo implements Serializable {

    /**
     * Keep unchanged; a new value makes server lists serialized earlier fail to read back.
     */
    private static final long serialVersionUID = 3362330687409369484L;

    private String name;

    private String url;

    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public String getUrl () {
        return url;
    }

    public void setUrl (String url) {
        this.url = url;
    }
}
