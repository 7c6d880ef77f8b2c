/*
 * Carries one icon entry with id, pid, name and img3 strings, made Parcelable so it can be put
 * into an Intent or Bundle. The four fields travel in one fixed order: id, pid, name, img3.
 */
package android.decorate.raltetor.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 装修攻略二级栏目图标。
 */
public class GuidesSubIconBean implements Parcelable {

    private String id;
    private String pid;
    private String name;
    private String img3;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    @Override
    public int describeContents() {
        // Returns zero because there are no file descriptors among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.pid);
        dest.writeString(this.name);
        dest.writeString(this.img3);
    }

    public GuidesSubIconBean() {
    }

    /**
     * Must read in the order writeToParcel writes. Reordering either side would silently swap
     * values such as id and pid.
     */
    protected GuidesSubIconBean(Parcel in) {
        this.id = in.readString();
        this.pid = in.readString();
        this.name = in.readString();
        this.img3 = in.readString();
    }

    public static final Creator<GuidesSubIconBean> CREATOR = new Creator<GuidesSubIconBean>() {
        @Override
        public GuidesSubIconBean createFromParcel(Parcel source) {
            return new GuidesSubIconBean(source);
        }

        @Override
        public GuidesSubIconBean[] newArray(int size) {
            return new GuidesSubIconBean[size];
        }
    };
}
