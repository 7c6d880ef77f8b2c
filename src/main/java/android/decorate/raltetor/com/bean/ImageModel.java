/*
 * Describes one picture: id, description, int width and height, favourite count, two image URLs, a
 * ratio, a style label, the owning case id with embedded case info, and three String flags.
 * Getters and setters expose every field. Parcelable support carries only part of this state
 * between components.
 */
package android.decorate.raltetor.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片
 *
 */
public class ImageModel implements Parcelable {

    /**
     * id : 图片id
     * des : 图片描述
     * width : 宽
     * height : 高
     * favorite_num : 收藏数
     * imgurl_big : 大图地址
     * imgurl_small : 小图地址
     */

    private String id;
    private String des;
    private int width;
    private int height;
    private int favorite_num;
    private String imgurl_big;
    private String imgurl_small;

    /**
     * label : 风格标签
     * subject_id : 案例id
     */

    private String label;
    private String subject_id;
    /**
     * Public as well as having accessors, so callers can read or replace it directly.
     */
    public CaseInfoInPhoto subject_info;
    private String is_recommended;
    private String recommend_algorithm;
    private String is_jiatu_processed;
    /**
     * These three flags are Strings, and any meaning of their values is left to callers.
     */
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

    public String getIs_jiatu_processed() {
        return is_jiatu_processed;
    }

    public void setIs_jiatu_processed(String is_jiatu_processed) {
        this.is_jiatu_processed = is_jiatu_processed;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public CaseInfoInPhoto getSubject_info() {
        return subject_info;
    }

    public void setSubject_info(CaseInfoInPhoto subject_info) {
        this.subject_info = subject_info;
    }

    /**
     * Set only through setRatio or when unparceling; nothing here derives it from width and
     * height.
     */
    private float ratio;

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFavorite_num() {
        return favorite_num;
    }

    public void setFavorite_num(int favorite_num) {
        this.favorite_num = favorite_num;
    }

    public String getImgurl_small() {
        return imgurl_small;
    }

    public void setImgurl_small(String imgurl_small) {
        this.imgurl_small = imgurl_small;
    }

    public String getImgurl_big() {
        return imgurl_big;
    }

    public void setImgurl_big(String imgurl_big) {
        this.imgurl_big = imgurl_big;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only id, des, width, height, favorite_num, the two URLs and ratio are written. label,
     * subject_id, subject_info and the three flags are not, so they come back null after a round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.des);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.favorite_num);
        // imgurl_small goes before imgurl_big, unlike the declaration order; the Parcel
        // constructor reads them in this same order.
        dest.writeString(this.imgurl_small);
        dest.writeString(this.imgurl_big);
        dest.writeFloat(this.ratio);
    }

    public ImageModel() {
    }

    /**
     * Must mirror writeToParcel step for step, since Parcel values carry no names.
     */
    protected ImageModel(Parcel in) {
        this.id = in.readString();
        this.des = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.favorite_num = in.readInt();
        this.imgurl_small = in.readString();
        this.imgurl_big = in.readString();
        this.ratio = in.readFloat();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<ImageModel> CREATOR = new Parcelable.Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            return new ImageModel(source);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
