/*
 * Holds one option's id, name and icon, plus child options of the same type, so options can nest
 * to any depth.
 */
package android.decorate.raltetor.com.bean;

import java.util.List;

/**
 * 筛选项或栏目；sub 为公开字段，存放子项。
 */
public class TypeList {

    private String id;
    private String name;
    private String icon;
    /**
     * This is null when nothing set it, so code walking the tree must check for null.
     */
    public List<TypeList> sub;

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

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
