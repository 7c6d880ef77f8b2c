/*
 * Holds one child category. parent_id stores the parent category's id as text, and the bean keeps
 * no reference to the parent object.
 */
package android.decorate.raltetor.com.bean;

/**
 * 装修百科首页二级分类。
 */
public class BaikeIndexSubBean {

    private String id;
    private String name;
    private String parent_id;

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

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
