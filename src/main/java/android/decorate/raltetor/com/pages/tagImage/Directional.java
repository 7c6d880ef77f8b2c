package android.decorate.raltetor.com.pages.tagImage;

/**
 * A tag item of a TagViewGroup that tells which side of the group's dot it sits on.
 */
public interface Directional {

    /**
     * The side of the dot a tag item sits on; the app's tags name none yet.
     */
    enum DIRECTION {
    }

    DIRECTION getDirection();
}
