/*
 * Holds one designer's data in ten string fields, all null until set. It can be passed between
 * components either as a Parcelable or through Java serialization. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because Parcel strings carry no names and
 * are read back strictly in write order. CREATOR is the hook Android uses to rebuild single
 * instances and arrays from a Parcel.
 */
package android.decorate.raltetor.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 设计师。price 为 "0" 或空时显示面议；也作为 DecorationCase.designer 的类型。
 */
public class DesignerDetail implements Parcelable, Serializable {

    /**
     * Every field is a String and none is parsed or checked here, so callers must parse values
     * such as case_num or price and handle null themselves.
     */
    private String id;
    private String name;
    private String logo;
    private String case_num;
    private String description;
    private String price;
    private String province;
    private String city;
    private String company_id;
    private String company_name;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCase_num() {
        return case_num;
    }

    public void setCase_num(String case_num) {
        this.case_num = case_num;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    @Override
    public int describeContents() {
        // Returns zero because none of the written contents is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, name, logo, case_num, description, price, province, city, company_id,
        // company_name. A new field must go in at the same position here and in the Parcel
        // constructor.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.case_num);
        dest.writeString(this.description);
        dest.writeString(this.price);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.company_id);
        dest.writeString(this.company_name);
    }

    /**
     * The no-argument constructor leaves every field null; the setters fill them in.
     */
    public DesignerDetail() {
    }

    /**
     * Reads the ten strings in exactly the order writeToParcel wrote them. A mismatch would shift
     * values into the wrong fields without raising any error.
     */
    protected DesignerDetail(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.case_num = in.readString();
        this.description = in.readString();
        this.price = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.company_id = in.readString();
        this.company_name = in.readString();
    }

    public static final Creator<DesignerDetail> CREATOR = new Creator<DesignerDetail>() {
        @Override
        public DesignerDetail createFromParcel(Parcel source) {
            return new DesignerDetail(source);
        }

        @Override
        public DesignerDetail[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new DesignerDetail[size];
        }
    };
}
