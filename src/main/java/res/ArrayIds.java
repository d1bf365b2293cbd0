package res;

/**
 * Holds the array resource ids the code reads by name, taken from the generated R.
 */
public abstract class ArrayIds {
    public static int security_questions = R.array.security_questions;
}
