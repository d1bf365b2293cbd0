/*
 * Holds nine ascending resource identifiers with uneven gaps, such as 2131951864 to 2131952402, so
 * neighbours are rarely consecutive.
 */
package app.res;

/**
 * Resource identifiers.
 */
public abstract class ResourceIdBlockL {
    public static int a = 2131951629;
    public static int b = 2131951630;
    public static int c = 2131951638;
    public static int d = 2131951639;
    public static int e = 2131951641;
    public static int f = 2131951864;
    public static int g = 2131952402;
    public static int h = 2131952413;
    public static int i = 2131952414;
}
