package android.decorate.haopinjia.com.bean;

/**
 * Has no fields or methods, so an instance carries no data.
 */
public class PhotoTypeBean {
}
