/*
 * Robolectric tests for ViewActivity. Each test opens the page with the offer URL as its "url"
 * extra and then checks, through the shadow WebView, the URL loaded and the web settings, the
 * error view with its retry button, and how back behaves depending on MainActivity.variant.
 */
package ver3.com.viet6.showcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import ver3.com.viet6.MainActivity;
import ver3.com.viet6.R;
import ver3.com.viet6.TestApp;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {
    private static final String URL = "https://loans.example/offer?o=o1";

    @Before
    public void setUp() {
        // Runs before every test, so each test starts the app with this Firestore data file.
        TestApp.start("stubs/firestore.json");
    }

    private static ViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewActivity.class).putExtra("url", URL);
        // setup() takes the activity through create, start and resume, so the WebView has already
        // loaded before any assertion runs.
        return Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
    }

    @Test
    public void theUrlExtraIsLoadedWithThePageSettings() {
        WebView view = open().findViewById(R.id.view);
        WebSettings settings = view.getSettings();

        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getUseWideViewPort());
        assertTrue(settings.getLoadWithOverviewMode());
        assertEquals("Android", settings.getUserAgentString());
    }

    @Test
    public void aLoadErrorShowsTheEmptyViewAndTryAgainLoadsTheUrlAgain() {
        ViewActivity activity = open();
        WebView view = activity.findViewById(R.id.view);
        ShadowWebView shadow = shadowOf(view);

        // Passes -2, WebViewClient.ERROR_HOST_LOOKUP, to the four-argument overload, so the test
        // only passes if the activity's client handles that form.
        shadow.getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyViewAV).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
        // The failed page is replaced with about:blank, so the check after the click shows that
        // the URL was loaded again and not left over from the first load.
        assertEquals("about:blank", shadow.getLastLoadedUrl());

        activity.findViewById(R.id.tryAgainAV).performClick();
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyViewAV).getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void backClosesThePageUnlessTheVariantIsVariant0() {
        ViewActivity page = open();
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // variant is a static field, so it applies to every activity opened after this line; the
        // first page was checked before it was set.
        MainActivity.variant = "variant0";
        ViewActivity kept = open();
        kept.onBackPressed();
        assertFalse(kept.isFinishing());
    }
}
