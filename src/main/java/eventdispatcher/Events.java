/*
 * Declares an empty final class with no fields or methods.
 */
package eventdispatcher;

public final class Events {
}
