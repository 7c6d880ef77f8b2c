/*
 * A class with no members, so its instances carry no state.
 */
package android.decorate.raltetor.com.callback;

public class EmptyMarker {
}
