/*
 * Handles a tap on an offer. It fills the offer id and device id into the item's URL template,
 * logs an add-to-cart event with the same ids through the Facebook logger, and then opens the URL
 * either in ViewActivity or in whatever app handles ACTION_VIEW. It reads the shared context from
 * AppState and caches the Android ID in AppUtils, so AppState.context and
 * MainActivity.appEventsLogger must be set before the first click.
 */
package app.offer.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import app.core.AppUtils;
import com.facebook.appevents.AppEventsLogger;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import ver3.com.viet6.MainActivity;
import ver3.com.viet6.showcase.ViewActivity;

public final class AddToCartClickListener implements View.OnClickListener {
    public final Item item;

    public AddToCartClickListener(Item item) {
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            Item item = this.item;
            String urlLink = item.urlLink;
            Intrinsics.checkNotNull(urlLink);
            String offerId = this.item.offerId;
            Intrinsics.checkNotNull(offerId);
            // The result is written back into item.urlLink, so once a click has replaced the
            // placeholders, later clicks find none left to replace. A null urlLink or offerId
            // throws before this point.
            item.urlLink = urlLink.replace("{offer_id}", offerId);
            String offerUrl = item.urlLink;
            Intrinsics.checkNotNull(offerUrl);
            // The Android ID is read from secure settings only while AppUtils has none cached.
            if (AppUtils.androidId == null) {
                Context appContext = AppState.context;
                Intrinsics.checkNotNull(appContext);
                AppUtils.androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            String androidId = AppUtils.androidId;
            Intrinsics.checkNotNull(androidId);
            item.urlLink = offerUrl.replace("{device_id}", androidId);
            Bundle bundle = new Bundle();
            // Getting here means androidId was set above, since a null value would already have
            // thrown, so this branch does not run.
            if (AppUtils.androidId == null) {
                Context appContext = AppState.context;
                Intrinsics.checkNotNull(appContext);
                AppUtils.androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            JSONObject content = new JSONObject();
            content.put("offer_id", String.valueOf(this.item.offerId));
            content.put("android_id", String.valueOf(AppUtils.androidId));
            // The ids are sent as a JSON string, e.g. offer id 42 gives
            // {"offer_id":"42","android_id":<the device id>}.
            bundle.putString("fb_content", content.toString());
            AppEventsLogger appEventsLogger = MainActivity.appEventsLogger;
            Intrinsics.checkNotNull(appEventsLogger);
            appEventsLogger.logEvent("fb_mobile_add_to_cart", bundle);
            Boolean isWebView = this.item.isWebView;
            Intrinsics.checkNotNull(isWebView);
            // isWebView chooses the target: true loads the URL in ViewActivity through the url
            // extra, and false hands the parsed URI to any app that handles it.
            Intent intent = isWebView.booleanValue() ? new Intent(AppState.context, ViewActivity.class) : new Intent(Intent.ACTION_VIEW);
            if (isWebView.booleanValue()) {
                intent.putExtra("url", this.item.urlLink);
            } else {
                intent.setData(Uri.parse(this.item.urlLink));
            }
            Context context = AppState.context;
            Intrinsics.checkNotNull(context);
            // The application context starts no activity without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, null);
        } catch (Throwable thrown) {
            // Every failure, including a null value or a JSONException, reaches the caller
            // unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked ones included, unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
