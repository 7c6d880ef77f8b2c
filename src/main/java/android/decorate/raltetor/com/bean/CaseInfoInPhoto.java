/*
 * Holds a summary of the case an image belongs to: its name, title image, house type, style, area
 * and price, all strings with plain accessors.
 */
package android.decorate.raltetor.com.bean;

/**
 * 图片所属案例的摘要。
 */
public class CaseInfoInPhoto {

    /**
     * Every field starts null, so a view that fills text from these getters must allow for null.
     */
    private String subject_name;
    private String subject_title_img_s;
    private String house_type_name;
    private String style_name;
    /**
     * area and price are free text with no unit or number check; code that sums or compares them
     * must parse them and handle null.
     */
    private String area;
    private String price;

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getSubject_title_img_s() {
        return subject_title_img_s;
    }

    public void setSubject_title_img_s(String subject_title_img_s) {
        this.subject_title_img_s = subject_title_img_s;
    }

    public String getHouse_type_name() {
        return house_type_name;
    }

    public void setHouse_type_name(String house_type_name) {
        this.house_type_name = house_type_name;
    }

    public String getStyle_name() {
        return style_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
