package app.message;

public final class Defaults {

    /**
     * Initialised non-null, so reads before assignment see the empty string.
     */
    public static String value = "";

}
