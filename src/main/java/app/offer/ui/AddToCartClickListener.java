package app.offer.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import app.core.AppUtils;
import d.c.f0.j_2;
import h.j.b.Intrinsics;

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
        // Everything runs in one try because JSONObject.put throws the checked JSONException,
        // which onClick cannot declare.
        try {
            Item item = this.item;
            String urlLink = item.urlLink;
            Intrinsics.b(urlLink);
            String offerId = this.item.offerId;
            Intrinsics.b(offerId);
            // The result overwrites item.urlLink itself, so a later click starts from the changed
            // URL.
            item.urlLink = d.e.a.d.a_2.P0(urlLink, "{offer_id}", offerId, false, 4);
            Item sameItem = this.item;
            String offerUrl = sameItem.urlLink;
            Intrinsics.b(offerUrl);
            // The Android ID is read once from Settings.Secure and kept in AppUtils.androidId for
            // later clicks.
            if (AppUtils.androidId == null) {
                Context appContext = d.e.a.d.a_2.a;
                Intrinsics.b(appContext);
                AppUtils.androidId = Settings.Secure.getString(appContext.getContentResolver(), "android_id");
            }
            String androidId = AppUtils.androidId;
            Intrinsics.b(androidId);
            sameItem.urlLink = d.e.a.d.a_2.P0(offerUrl, "{device_id}", androidId, false, 4);
            Bundle bundle = new Bundle();
            if (AppUtils.androidId == null) {
                Context appContext = d.e.a.d.a_2.a;
                Intrinsics.b(appContext);
                AppUtils.androidId = Settings.Secure.getString(appContext.getContentResolver(), "android_id");
            }
            JSONObject content = new JSONObject();
            // String.valueOf turns a null into the text "null" rather than dropping the key.
            content.put("offer_id", String.valueOf(this.item.offerId));
            content.put("android_id", String.valueOf(AppUtils.androidId));
            bundle.putString("fb_content", content.toString());
            j_2 appHelper = MainActivity.appHelper;
            Intrinsics.b(appHelper);
            appHelper.a.e("fb_mobile_add_to_cart", bundle);
            Boolean isWebView = this.item.isWebView;
            Intrinsics.b(isWebView);
            // When isWebView is true, the URL opens in ViewActivity as the "url" extra. Otherwise
            // it goes as data on a system VIEW intent.
            Intent intent = isWebView.booleanValue() ? new Intent(d.e.a.d.a_2.a, ViewActivity.class) : new Intent("android.intent.action.VIEW");
            if (isWebView.booleanValue()) {
                intent.putExtra("url", this.item.urlLink);
            } else {
                intent.setData(Uri.parse(this.item.urlLink));
            }
            Context context = d.e.a.d.a_2.a;
            Intrinsics.b(context);
            Object ignored = b.h.c.a_2.a;
            context.startActivity(intent, null);
        } catch (Throwable thrown) {
            // Any exception from the steps above leaves onClick unchanged, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked ones included, unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
