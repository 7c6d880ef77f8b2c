/*
 * Holds one building's fields as strings and implements Parcelable so that an instance can pass
 * between Android components. writeToParcel and the Parcel constructor handle all seven fields in
 * one fixed order. CREATOR lets the framework rebuild instances through that constructor.
 */
package android.decorate.raltetor.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 楼盘。distance 为以米计的整数串，subject_num 为案例数。
 */
public class BuildingCaseBean implements Parcelable {

    private String id;
    private String name;
    private String cover;
    private String address;
    /**
     * To show "1500" as 1.5 km, the caller parses it and divides by 1000; null or non-numeric text
     * must be handled first.
     */
    private String distance;
    private String subject_num;
    private String city;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSubject_num() {
        return subject_num;
    }

    public void setSubject_num(String subject_num) {
        this.subject_num = subject_num;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly; a
        // field added to one side and not the other shifts every later value.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeString(this.address);
        dest.writeString(this.distance);
        dest.writeString(this.subject_num);
        dest.writeString(this.city);
    }

    public BuildingCaseBean() {
    }

    /**
     * Reads the fields back in the write order; readString returns null wherever writeString wrote
     * null.
     */
    protected BuildingCaseBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cover = in.readString();
        this.address = in.readString();
        this.distance = in.readString();
        this.subject_num = in.readString();
        this.city = in.readString();
    }

    /**
     * The framework looks this field up by the name CREATOR, so it must stay public static final
     * under that name.
     */
    public static final Creator<BuildingCaseBean> CREATOR = new Creator<BuildingCaseBean>() {
        @Override
        public BuildingCaseBean createFromParcel(Parcel source) {
            return new BuildingCaseBean(source);
        }

        @Override
        public BuildingCaseBean[] newArray(int size) {
            return new BuildingCaseBean[size];
        }
    };
}
