/*
 * Carries a single service count, stored as a String, with plain accessors.
 */
package android.decorate.raltetor.com.bean;

/**
 * 免费服务
 *
 */
public class FreeServiceInfo {

    private String serviceNum;

    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }
}
