/*
 * Wraps one page of T items with an int total. total counts all items, so list.size() can be
 * smaller. Until they are set, list is null and total is 0.
 */
package android.decorate.raltetor.com.bean;

import java.util.List;

/**
 * 分页列表数据：list 为当前页，total 为总数。
 */
public class BaseListResponseData<T> {

    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
