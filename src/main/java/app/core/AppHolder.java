package app.core;

import d.e.c.s.k;

public final class AppHolder {

    /**
     * Single shared static slot, null until something assigns it.
     */
    public static k instance;

}
