/*
 * Holds one case's attributes and its designer, and implements both Parcelable and Serializable.
 * writeToParcel and the Parcel constructor handle all thirteen fields in one fixed order:
 * favorite_num is boxed through writeValue, and designer is written as a nested Parcelable.
 * CREATOR lets the framework rebuild instances through that constructor.
 */
package android.decorate.raltetor.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 装修案例。designer 为公开字段，调用方直接读取其 id、logo、name。
 */
public class DecorationCase implements Parcelable, Serializable {

    private String id;
    private String subject;
    private String title_img;
    private String housetype;
    private String style;
    private String area;
    private String price;
    private String nums;
    /**
     * favorite_num is a boxed Integer that starts at 0, so a new bean reports 0.
     * setFavorite_num(null) still stores null, and unboxing that value throws
     * NullPointerException.
     */
    private Integer favorite_num = 0;
    private String is_recommended;
    private String recommend_algorithm;
    private String label;
    /**
     * designer is public and may be null; writeParcelable and readParcelable carry a null through
     * the parcel as null.
     */
    public DesignerDetail designer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    public String getHousetype() {
        return housetype;
    }

    public void setHousetype(String housetype) {
        this.housetype = housetype;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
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

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public Integer getFavorite_num() {
        return favorite_num;
    }

    public void setFavorite_num(Integer favorite_num) {
        this.favorite_num = favorite_num;
    }

    public String getIs_recommended() {
        return is_recommended;
    }

    public void setIs_recommended(String is_recommended) {
        this.is_recommended = is_recommended;
    }

    public String getRecommend_algorithm() {
        return recommend_algorithm;
    }

    public void setRecommend_algorithm(String recommend_algorithm) {
        this.recommend_algorithm = recommend_algorithm;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly; a
        // field added to one side and not the other shifts every later value.
        dest.writeString(this.id);
        dest.writeString(this.subject);
        dest.writeString(this.title_img);
        dest.writeString(this.housetype);
        dest.writeString(this.style);
        dest.writeString(this.area);
        dest.writeString(this.price);
        dest.writeString(this.nums);
        // writeValue is used because favorite_num is a boxed Integer that can be null; writeInt
        // would need unboxing and would throw on null.
        dest.writeValue(this.favorite_num);
        dest.writeString(this.is_recommended);
        dest.writeString(this.recommend_algorithm);
        dest.writeString(this.label);
        // flags are passed on so that the nested designer is written with the same flags as this
        // object.
        dest.writeParcelable(this.designer, flags);
    }

    public DecorationCase() {
    }

    protected DecorationCase(Parcel in) {
        this.id = in.readString();
        this.subject = in.readString();
        this.title_img = in.readString();
        this.housetype = in.readString();
        this.style = in.readString();
        this.area = in.readString();
        this.price = in.readString();
        this.nums = in.readString();
        // readValue returns the Integer written earlier, or null if null was written. The cast is
        // needed because readValue returns Object.
        this.favorite_num = (Integer) in.readValue(Integer.class.getClassLoader());
        this.is_recommended = in.readString();
        this.recommend_algorithm = in.readString();
        this.label = in.readString();
        // DesignerDetail's class loader is passed so the class can be found when the parcel is
        // read; the result is null if null was written.
        this.designer = in.readParcelable(DesignerDetail.class.getClassLoader());
    }

    /**
     * The framework looks this field up by the name CREATOR, so it must stay public static final
     * under that name.
     */
    public static final Creator<DecorationCase> CREATOR = new Creator<DecorationCase>() {
        @Override
        public DecorationCase createFromParcel(Parcel source) {
            return new DecorationCase(source);
        }

        @Override
        public DecorationCase[] newArray(int size) {
            return new DecorationCase[size];
        }
    };
}
