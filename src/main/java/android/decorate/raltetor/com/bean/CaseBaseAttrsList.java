package android.decorate.raltetor.com.bean;

/**
 * 案例、图片分页列表数据：list 为当前页，total 为总数。
 */
public class CaseBaseAttrsList<T> extends BaseListResponseData<T> {
}
