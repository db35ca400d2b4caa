/*
 * Two constant integer ids, each set once in a static initializer when the class loads.
 */
package resources;

public abstract class ResourceIds {
    public static final int dimenFirst;
    public static final int dimenSecond;

    static {
        dimenFirst = 2131165928;
        dimenSecond = 2131165929;
    }
}
