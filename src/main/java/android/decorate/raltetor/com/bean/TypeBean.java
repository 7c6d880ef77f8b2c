/*
 * Groups a name and a key with a list of TypeList options, which can nest further options through
 * TypeList.sub.
 */
package android.decorate.raltetor.com.bean;

import java.util.List;

/**
 * 筛选类别：key 为请求参数名，list 为可选项。
 */
public class TypeBean {

    private String name;
    private String key;
    /**
     * This is null until set; no empty list is created by default.
     */
    private List<TypeList> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<TypeList> getList() {
        return list;
    }

    public void setList(List<TypeList> list) {
        this.list = list;
    }
}
