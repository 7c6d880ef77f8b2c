/*
 * Integer codes the city list uses for the locating, failed and succeeded location states.
 */
package android.decorate.raltetor.com.pages.hotcity;

public class LocateState {

    /**
     * 正在定位
     */
    public static final int LOCATING = 111;

    /**
     * 定位失败
     */
    public static final int FAILED = 666;

    /**
     * 定位成功
     */
    public static final int SUCCESS = 888;
}
