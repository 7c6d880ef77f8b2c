/*
 * Holds one location fix as plain mutable fields: two doubles for the coordinates and eight
 * strings for the address parts. Each getter and setter reads or writes its field unchanged.
 * Nothing is validated or derived, so any value, including a null string, is stored as given.
 */
package android.decorate.raltetor.com.baiduMap;

/**
 * 定位结果，仅客户端使用。
 */
public class LocationBean {

    /**
     * Primitive doubles start at 0.0, so a bean that was never filled reports 0.0, 0.0 rather than
     * null, and a caller cannot tell an unset position from a real one at that point.
     */
    private double latitude;
    /**
     * The getter and setter keep this exact spelling, getLontitude and setLontitude, so code that
     * reads the longitude must use those names.
     */
    private double lontitude;
    /**
     * Every string part starts as null until it is set.
     */
    private String addr;
    private String city;
    private String cityCode;
    private String country;
    private String countryCode;
    private String district;
    private String province;
    private String street;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLontitude() {
        return lontitude;
    }

    public void setLontitude(double lontitude) {
        this.lontitude = lontitude;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
