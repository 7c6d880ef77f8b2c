/*
 * Holds one column entry's id, name, image and colour as strings, each stored as given.
 */
package android.decorate.raltetor.com.bean;

/**
 * 装修百科栏目图标。color 为十进制数字串。
 */
public class BaikeColumnBean {

    private String id;
    private String name;
    private String img3;
    /**
     * Because color is decimal text, it needs parsing before use. A value above Integer.MAX_VALUE
     * (2147483647), such as an ARGB colour with full alpha, overflows Integer.parseInt, so
     * Long.parseLong is needed for such values.
     */
    private String color;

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

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
