/*
 * Wraps a payload of any type T with a code string and a description string. To test for success,
 * use "1000".equals(code), because code is a string and may be null.
 */
package android.decorate.raltetor.com.bean;

/**
 * 接口返回外层：code 为 "1000" 表示成功，description 为提示，data 为数据。
 */
public class BaseResponse<T> {

    private String code;
    private String description;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
