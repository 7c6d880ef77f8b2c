/*
 * Holds one image entry as five strings (id, name, src, type, key) and makes it Parcelable,
 * writing and reading them in that fixed order. No field is checked or parsed here, so type and
 * key reach callers as received, possibly null.
 */
package android.decorate.raltetor.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页图库入口；type 为 "pic" 时打开图片标签。
 */
public class HomeImageBean implements Parcelable {

    private String id;
    private String name;
    private String src;
    private String type;
    private String key;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, src, type, key must match the Parcel constructor below.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.src);
        dest.writeString(this.type);
        dest.writeString(this.key);
    }

    public HomeImageBean() {
    }

    /**
     * Mirrors writeToParcel field by field. A null that was written comes back as null, so absent
     * values survive the round trip.
     */
    protected HomeImageBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.src = in.readString();
        this.type = in.readString();
        this.key = in.readString();
    }

    public static final Creator<HomeImageBean> CREATOR = new Creator<HomeImageBean>() {
        @Override
        public HomeImageBean createFromParcel(Parcel source) {
            return new HomeImageBean(source);
        }

        @Override
        public HomeImageBean[] newArray(int size) {
            return new HomeImageBean[size];
        }
    };
}
