package cc.mivito.ausdom.model;

/**
 * A photo or video file of the local album: name, full path, last-modified time (ms) and whether
 * it is selected in edit mode.
 */
public class MediaInfoBean {

    public String name;
    public String path;
    public long lastModified;
    private boolean seleted;

    /**
     * Every value is taken as given and nothing is checked, so name or path may be null.
     */
    public MediaInfoBean(String name, String path, long lastModified, boolean seleted) {
        this.name = name;
        this.path = path;
        // Milliseconds, as File.lastModified gives them.
        this.lastModified = lastModified;
        this.seleted = seleted;
    }

    public String getPath() {
        return path;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
