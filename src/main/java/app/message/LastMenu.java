/*
 * Static holder for one shared link string, starting empty.
 */
package app.message;

public final class LastMenu {

    public static String link = "";

}
