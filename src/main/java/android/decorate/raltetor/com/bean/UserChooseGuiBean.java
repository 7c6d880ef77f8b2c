/*
 * Records a user's choices of area, style, house type, decoration stage and decoration substage as
 * five String fields with plain accessors.
 */
package android.decorate.raltetor.com.bean;

public class UserChooseGuiBean {
    /**
     * area : 平米
     * style_id : 风格id
     * house_type_id : 户型id
     * decoration_stage : 装修期
     * decoration_substage : 装修子期
     */

    private String area;
    /**
     * Every selection, area included, is a String, and this class does no validation or conversion
     * of the ids it holds.
     */
    private String style_id;
    private String house_type_id;
    private String decoration_stage;
    private String decoration_substage;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStyle_id() {
        return style_id;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public String getHouse_type_id() {
        return house_type_id;
    }

    public void setHouse_type_id(String house_type_id) {
        this.house_type_id = house_type_id;
    }

    public String getDecoration_stage() {
        return decoration_stage;
    }

    public void setDecoration_stage(String decoration_stage) {
        this.decoration_stage = decoration_stage;
    }

    public String getDecoration_substage() {
        return decoration_substage;
    }

    public void setDecoration_substage(String decoration_substage) {
        this.decoration_substage = decoration_substage;
    }
}
