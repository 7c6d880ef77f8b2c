/*
 * list is kept unparsed, so each caller picks an element class from type and parses the text
 * itself.
 */
package android.decorate.raltetor.com.bean;

/**
 * 首页频道：type 为 subject/company/designer/building/img，list 为该频道数据的 JSON 文本。
 */
public class ChannelListBean {

    private String type;
    private String list;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }
}
