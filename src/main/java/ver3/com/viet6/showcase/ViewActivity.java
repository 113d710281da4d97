/*
 * Shows a web page inside a WebView, taking the address from the launching intent's "url" extra.
 * onCreate inflates the layout, registers the activity with BackHandler, and wires pull-to-refresh
 * and a try-again button; all three paths call loadWebPage. loadWebPage resets the progress bar,
 * web view and empty view, sets up the WebView, installs listeners for progress, page completion
 * and errors, then starts the load. A load error hides the WebView and shows the empty view until
 * the next reload. Views are fetched through findCachedView so repeated lookups reuse the first
 * result.
 */
package ver3.com.viet6.showcase;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

import ver3.com.viet6.MainActivity;
import ver3.com.viet6.R;

public final class ViewActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the SwipeRefreshLayout lookup until the first getValue call. That call must come after
     * setContentView, or the lookup returns null and Lazy keeps that null.
     */
    public final Lazy<SwipeRefreshLayout> swipeRefresh;

    /**
     * Maps view ids to views. It is created on the first findCachedView call.
     */
    public HashMap viewCache;

    public ViewActivity() {
        // Lazily looks up the swipe refresh layout on first access
        final class SwipeRefreshInitializer extends Lambda<SwipeRefreshLayout> implements Function0<SwipeRefreshLayout> {
            SwipeRefreshInitializer() {
                super(0);
            }

            @Override
            public SwipeRefreshLayout invoke() {
                return (SwipeRefreshLayout) ViewActivity.this.findViewById(R.id.swipeRefreshLayoutWebView);
            }
        }
        SwipeRefreshInitializer initializer = new SwipeRefreshInitializer();
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.swipeRefresh = LazyKt.lazy(initializer);
    }

    @Override
    public void onBackPressed() {
        // Intrinsics.areEqual is null-aware, so a null variant counts as not equal and still
        // reaches BackHandler. For "variant0" nothing happens, because super.onBackPressed is
        // never called.
        if (!Intrinsics.areEqual(MainActivity.variant, "variant0")) {
            BackHandler.handleBack();
        }
    }

    @Override
    public void onRefresh() {
        loadWebPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        // Stored in a static field before any view work, so BackHandler can reach this activity.
        BackHandler.page = this;
        getSwipeRefresh().setOnRefreshListener(this);
        getSwipeRefresh().getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public final void onScrollChanged() {
                ViewActivity viewActivity = ViewActivity.this;
                SwipeRefreshLayout swipeRefresh = viewActivity.getSwipeRefresh();
                // Throws if the layout has no R.id.view, rather than failing later on getScrollY.
                WebView webView = (WebView) viewActivity.findCachedView(R.id.view);
                Intrinsics.checkNotNullExpressionValue(webView, "view");
                // Pull-to-refresh only when the page is scrolled to the top
                swipeRefresh.setEnabled(webView.getScrollY() == 0);
            }
        });
        Button button = (Button) findCachedView(R.id.tryAgainAV);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ViewActivity.this.loadWebPage();
            }
        });
        loadWebPage();
    }

    /**
     * Looks up the map first and falls back to findViewById. For example, the first call for
     * R.id.progressBar searches the view tree and stores the result, and later calls return the
     * stored view. A null result is also stored, but get returns null for it too, so the search
     * repeats.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final SwipeRefreshLayout getSwipeRefresh() {
        return this.swipeRefresh.getValue();
    }

    /**
     * Runs from onCreate, from a swipe refresh and from the try-again button. Each run resets
     * visibility, reapplies every setting and replaces both clients before loading.
     */
    public final void loadWebPage() {
        ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progressBar);
        Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
        progressBar.setVisibility(View.VISIBLE);
        WebView webView = (WebView) findCachedView(R.id.view);
        Intrinsics.checkNotNullExpressionValue(webView, "view");
        webView.setVisibility(View.VISIBLE);
        RelativeLayout emptyView = (RelativeLayout) findCachedView(R.id.emptyViewAV);
        Intrinsics.checkNotNullExpressionValue(emptyView, "emptyViewAV");
        emptyView.setVisibility(View.GONE);
        // May be null here. The checkNotNull before loadUrl throws only after all setup has run.
        String url = getIntent().getStringExtra("url");
        WebSettings webSettings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(webSettings, "view.settings");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webSettings.setUserAgentString("Android");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        Activity activity = this;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                Intrinsics.checkNotNullParameter(webView, "webview");
                // Scales the WebView's 0–100 progress to the activity's 0–10000 progress range.
                // For example, 45 becomes 4500.
                activity.setProgress(progress * 100);
                ProgressBar progressBar = (ProgressBar) ViewActivity.this.findCachedView(R.id.progressBar);
                Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
                progressBar.setProgress(progress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                ProgressBar progressBar = (ProgressBar) ViewActivity.this.findCachedView(R.id.progressBar);
                Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
                // Resets the bar to zero so the next load starts empty. Hiding it is delayed
                // separately.
                progressBar.setProgress(0);
                // Hide the progress bar shortly after the page has loaded
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ProgressBar progressBar = (ProgressBar) ViewActivity.this.findCachedView(R.id.progressBar);
                        Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
                        progressBar.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Loads about:blank so the failed page's error content is not left behind, then
                // hides the view. The view stays hidden until loadWebPage makes it visible again.
                if (webView != null) {
                    webView.loadUrl("about:blank");
                    webView.setVisibility(View.GONE);
                }
                RelativeLayout emptyView = (RelativeLayout) ViewActivity.this.findCachedView(R.id.emptyViewAV);
                Intrinsics.checkNotNullExpressionValue(emptyView, "emptyViewAV");
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                // Keeps every navigated link inside this WebView. Returning true stops the system
                // from handing the URL to another app.
                webView.loadUrl(url);
                return true;
            }
        });
        Intrinsics.checkNotNull(url);
        webView.loadUrl(url);
        // Stops the refresh spinner as soon as the load starts, not when the page finishes.
        getSwipeRefresh().setRefreshing(false);
    }
}
