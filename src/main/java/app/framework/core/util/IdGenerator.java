package app.framework.core.util;

/** The ids given to views made in code. */
public class IdGenerator {
    public static int counter;
}
