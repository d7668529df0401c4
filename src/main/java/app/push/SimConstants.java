package app.push;

/** Key under which the SIM operator is kept; not set by default. */
public final class SimConstants {
    public static String key;
}
