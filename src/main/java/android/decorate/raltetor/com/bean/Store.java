/*
 * Holds one store's id, name, address, business hours and coordinates, all as strings. It
 * implements Serializable so whole instances can be written into a Parcel or Bundle.
 */
package android.decorate.raltetor.com.bean;

import java.io.Serializable;

/**
 * 门店。可序列化：CompanyInfo 以 Parcel.writeList 写出，门店页以 putSerializable 传递。
 */
public class Store implements Serializable {

    private String id;
    private String name;
    private String address;
    private String business_hours;
    /**
     * Latitude and longitude stay strings here. Any code turning them into map coordinates must
     * parse them and cope with null or malformed text.
     */
    private String latitude;
    private String longitude;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusiness_hours() {
        return business_hours;
    }

    public void setBusiness_hours(String business_hours) {
        this.business_hours = business_hours;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
