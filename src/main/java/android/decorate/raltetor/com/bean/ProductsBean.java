/*
 * A plain holder for one product entry: an id, a category_id, and four position and size values,
 * all stored as strings.
 */
package android.decorate.raltetor.com.bean;

/**
 * 图片上的商品标签；x、y、width、height 为相对图片宽高的比例数字串。
 */
public class ProductsBean {

    private String id;
    private String category_id;
    /**
     * x, y, width and height are kept as strings. A caller must parse them before doing any
     * arithmetic, and a null or non-numeric value fails at that point rather than here.
     */
    private String x;
    private String y;
    private String width;
    private String height;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
