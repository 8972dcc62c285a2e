/*
 * Holds one alarm log entry as four strings for time, video link, image link and type. The getters
 * and setters do no parsing, and every field is null until set.
 */
package cc.mivito.ausdom.model;

public class LogBean {
    /**
     * Kept as a String, so comparing two values compares text, not points in time.
     */
    private String logTime;//告警时间
    private String logVidUrl;//告警视频html
    private String logImgUrl;//告警图片html
    private String logType;//告警类型


    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getLogVidUrl() {
        return logVidUrl;
    }

    public void setLogVidUrl(String logVidUrl) {
        this.logVidUrl = logVidUrl;
    }

    public String getLogImgUrl() {
        return logImgUrl;
    }

    public void setLogImgUrl(String logImgUrl) {
        this.logImgUrl = logImgUrl;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }
}
