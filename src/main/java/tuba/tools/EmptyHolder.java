/*
 * A final public class that declares no fields, methods or constructors.
 */
package tuba.tools;

public final class EmptyHolder {
}
