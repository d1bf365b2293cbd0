/*
 * Holds two resource identifiers; b sits four above a, not one.
 */
package app.res;

/**
 * Resource identifiers.
 */
public abstract class ResourceIdBlockI {
    public static int a = 2131689472;
    public static int b = 2131689476;
}
