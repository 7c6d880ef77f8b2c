/*
 * Stores an int position and a map from option id to its index. Putting the same id again replaces
 * the index stored earlier.
 */
package android.decorate.raltetor.com.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个筛选类别在类别列表中的位置，以及其各选项 id 在选项列表中的位置；仅客户端使用。
 */
public class TypeIndex {

    private int pos;
    private Map<String, Integer> sub_index = new HashMap<>();

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setSub_index(String id, int index) {
        this.sub_index.put(id, index);
    }
}
