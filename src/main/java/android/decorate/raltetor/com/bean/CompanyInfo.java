/*
 * Holds a company's detail record: names and logo, an int authentication value, several counts, an
 * appointment value, coordinates, address, distance, descriptions, a join URL, and lists of
 * designers, cases and stores. Plain getters and setters expose each field. Parcelable support
 * lets instances travel between Android components. writeToParcel and the Parcel constructor
 * encode the fields in one fixed sequence, and CREATOR rebuilds instances from it. The class also
 * declares Serializable.
 */
package android.decorate.raltetor.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公司详情
 *
 */
public class CompanyInfo implements Parcelable, Serializable {

    private String id;
    private String name;
    private String short_name;
    private String logo;
    private int authentication;
    /**
     * The counts are Strings, so callers parse them when they need numbers.
     */
    private String designer_count;
    private String subject_count;
    private String store_count;
    private String appoint_value;
    /**
     * Longitude and latitude are Strings too, with no numeric checks in this class.
     */
    private String longitude;
    private String latitude;
    private String address;
    private String distance;
    private String description;

    //公司服务，项目描述
    private String company_service;
    private String company_project;

    /**
     * Its accessors sit apart from the others, but join_url is still written last and read last in
     * the parcel.
     */
    private String join_url;    //申请加盟

    public String getJoin_url() {
        return join_url;
    }

    public void setJoin_url(String join_url) {
        this.join_url = join_url;
    }

    /**
     * These lists are null until set; after unparceling they are new ArrayLists filled by
     * readList.
     */
    private List<DesignerDetail> designer_list;
    private List<DecorationCase> subject_list;
    private List<Store> store_list;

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

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getAuthentication() {
        return authentication;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public String getDesigner_count() {
        return designer_count;
    }

    public void setDesigner_count(String designer_count) {
        this.designer_count = designer_count;
    }

    public String getSubject_count() {
        return subject_count;
    }

    public void setSubject_count(String subject_count) {
        this.subject_count = subject_count;
    }

    public String getStore_count() {
        return store_count;
    }

    public void setStore_count(String store_count) {
        this.store_count = store_count;
    }

    public String getAppoint_value() {
        return appoint_value;
    }

    public void setAppoint_value(String appoint_value) {
        this.appoint_value = appoint_value;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<DesignerDetail> getDesigner_list() {
        return designer_list;
    }

    public void setDesigner_list(List<DesignerDetail> designer_list) {
        this.designer_list = designer_list;
    }

    public List<DecorationCase> getSubject_list() {
        return subject_list;
    }

    public void setSubject_list(List<DecorationCase> subject_list) {
        this.subject_list = subject_list;
    }

    public List<Store> getStore_list() {
        return store_list;
    }

    public void setStore_list(List<Store> store_list) {
        this.store_list = store_list;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
	
    //公司服务和公司项目的get, set方法
    public String getCompany_service() {
        return company_service;
    }

    public void setCompany_service(String company_service) {
        this.company_service = company_service;
    }

    public String getCompany_project() {
        return company_project;
    }

    public void setCompany_project(String company_project) {
        this.company_project = company_project;
    }

    /**
     * No file descriptors are written, so there are no special contents to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract with CompanyInfo(Parcel): strings and the int first, then the
     * three lists, then company_service, company_project and join_url. A new field must be added
     * at the same position in both, or every later read lands on the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.short_name);
        dest.writeString(this.logo);
        dest.writeInt(this.authentication);
        dest.writeString(this.designer_count);
        dest.writeString(this.subject_count);
        dest.writeString(this.store_count);
        dest.writeString(this.appoint_value);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.address);
        dest.writeString(this.distance);
        dest.writeString(this.description);
        // writeList writes each element with its type, so DesignerDetail, DecorationCase and Store
        // elements must themselves be writable to a Parcel.
        dest.writeList(this.designer_list);
        dest.writeList(this.subject_list);
        dest.writeList(this.store_list);
        dest.writeString(this.company_service);
        dest.writeString(this.company_project);
        dest.writeString(this.join_url);
    }

    /**
     * Creates an instance with every field at its default: null references and 0 for
     * authentication.
     */
    public CompanyInfo() {
    }

    /**
     * Reads each value back in exactly the sequence writeToParcel wrote it.
     */
    protected CompanyInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.short_name = in.readString();
        this.logo = in.readString();
        this.authentication = in.readInt();
        this.designer_count = in.readString();
        this.subject_count = in.readString();
        this.store_count = in.readString();
        this.appoint_value = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.address = in.readString();
        this.distance = in.readString();
        this.description = in.readString();
        // readList adds into an existing list, so each list is created empty first; the element
        // class's loader lets the Parcel resolve that type.
        this.designer_list = new ArrayList<DesignerDetail>();
        in.readList(this.designer_list, DesignerDetail.class.getClassLoader());
        this.subject_list = new ArrayList<DecorationCase>();
        in.readList(this.subject_list, DecorationCase.class.getClassLoader());
        this.store_list = new ArrayList<Store>();
        in.readList(this.store_list, Store.class.getClassLoader());
        this.company_service=in.readString();
        this.company_project=in.readString();
        this.join_url=in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<CompanyInfo> CREATOR = new Creator<CompanyInfo>() {
        @Override
        public CompanyInfo createFromParcel(Parcel source) {
            return new CompanyInfo(source);
        }

        @Override
        public CompanyInfo[] newArray(int size) {
            return new CompanyInfo[size];
        }
    };
}
