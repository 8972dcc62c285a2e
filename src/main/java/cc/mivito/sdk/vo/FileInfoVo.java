package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * An uploaded file: the name it is stored under, its size in bytes and its download address.
 */
public class FileInfoVo implements Serializable {

    /**
     * Fixed so that instances serialized before still read back; a new value makes reading them
     * throw InvalidClassException.
     */
    private static final long serialVersionUID = 1857775403344143773L;

    private String name;

    private long size;

    private String url;

    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public long getSize () {
        return size;
    }

    public void setSize (long size) {
        this.size = size;
    }

    public String getUrl () {
        return url;
    }

    public void setUrl (String url) {
        this.url = url;
    }
}
