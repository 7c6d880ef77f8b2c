/*
 * Declares no fields or methods, so every instance is interchangeable.
 */
package android.decorate.raltetor.com.callback;

public class EmptyStub {
}
