/*
 * Static shared slots for a list of titles and a list of ActiveButton groups, null until assigned.
 */
package app.core;

import java.util.List;

public final class ButtonLists {

    public static List<String> titles;

    public static List<List<ActiveButton>> buttonGroups;
}
