package ver3.com.viet6.showcase;

import android.app.Activity;

/**
 * Back on the web page: the ViewActivity hands itself in when it is created, and back finishes it,
 * which leaves the page for the screen beneath.
 */
public final class BackHandler {
    public static Activity page;

    public static void handleBack() {
        if (page != null) {
            page.finish();
        }
    }
}
