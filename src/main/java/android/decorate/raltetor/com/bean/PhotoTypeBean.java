/*
 * Declares an empty type with no fields or methods.
 */
package android.decorate.raltetor.com.bean;

public class PhotoTypeBean {
}
