/*
 * Carries the splash advert's page link, display length and end time, all as strings, so a caller
 * must parse time_length and end itself and handle null or non-numeric text.
 */
package android.decorate.raltetor.com.bean;

/**
 * 启动页广告。end 为截止时间（秒级时间戳），time_length 为展示秒数。
 */
public class AdvertData {

    private String h5_url;
    private String time_length;
    /**
     * Because end is in seconds, it must be compared with a clock value in seconds, such as
     * System.currentTimeMillis() / 1000, and not with milliseconds.
     */
    private String end;

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getTime_length() {
        return time_length;
    }

    public void setTime_length(String time_length) {
        this.time_length = time_length;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
