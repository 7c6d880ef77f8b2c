/*
 * Splits a list into consecutive pages of a fixed size.
 */
package android.decorate.raltetor.com.utils;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {

    /**
     * Returns null for a null list or a page size below 1. For example, 10 items with pageSize 4
     * give fullPages 2 and remainder 2, so the pages hold 4, 4 and 2 items, each in a new list.
     */
    public static <T> List<List<T>> split(List<T> datas, int pageSize) {
        if (datas == null || pageSize < 1) {
            return null;
        }
        List<List<T>> resultData = new ArrayList<List<T>>();
        int dataSize = datas.size();
        if (dataSize <= pageSize) {
            // Here the input list itself is the only page, not a copy, so later changes to it show
            // in the result. An empty list yields one empty page.
            resultData.add(datas);
        } else {
            int fullPages = dataSize / pageSize;
            int remainder = dataSize % pageSize;
            for (int i = 0; i < fullPages; i++) {
                List<T> list = new ArrayList<T>();
                for (int j = 0; j < pageSize; j++) {
                    list.add(datas.get(i * pageSize + j));
                }
                resultData.add(list);
            }
            if (remainder > 0) {
                List<T> list = new ArrayList<T>();
                for (int i = 0; i < remainder; i++) {
                    list.add(datas.get(fullPages * pageSize + i));
                }
                resultData.add(list);
            }
        }
        return resultData;
    }

}
