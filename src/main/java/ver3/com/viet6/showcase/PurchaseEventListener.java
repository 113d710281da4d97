package ver3.com.viet6.showcase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import app.core.shared.AppStrings;

import d.c.f0.AppEventsLogger;
import d.c.f0.AppEventsLoggerImpl;
import d.c.j0.d0.i.CrashShieldHandler;
import d.e.c.s.DocumentSnapshot;
import d.e.c.s.EventListener;
import d.e.c.s.FirebaseFirestoreException;

import h.j.b.Intrinsics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public final class PurchaseEventListener<T> implements EventListener {
    public static final PurchaseEventListener INSTANCE = new PurchaseEventListener<>();

    @Override
    public void onEvent(Object value, FirebaseFirestoreException error) {
        try {
            DocumentSnapshot snapshot = (DocumentSnapshot) value;
            if (error != null) {
                Log.w("ShowcaseActivity", "Listen failed.", error);
            } else {
                Intrinsics.b(snapshot);
                if ((snapshot.c != null ? 1 : 0) != 0) {
                    Log.d("ShowcaseActivity", snapshot.e() + " => " + snapshot.b());
                    Map<String, Object> data = snapshot.b();
                    Intrinsics.b(data);
                    Intrinsics.c(data, "snapshot.data!!");
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        Object key = entry.getKey();
                        Intrinsics.c(key, "data.key");
                        if (h.n.l.a((CharSequence) key, "done_", false, 2)) {
                            SharedPreferences preferences = ShowcaseActivity.preferences;
                            Intrinsics.b(preferences);
                            if (!preferences.getBoolean(entry.getKey(), false)) {
                                Object doneKey = entry.getKey();
                                Intrinsics.c(doneKey, "data.key");
                                String offerId = d.e.a.d.a_2.P0((String) doneKey, "done_", "", false, 4);
                                Bundle params = new Bundle();
                                StringBuilder builder = d.a.b.a.a_2.j("{\"offer_id\":\"", offerId, "\", \"android_id\":\"");
                                if (AppStrings.androidId == null) {
                                    Context appContext = d.e.a.d.a_2.a;
                                    Intrinsics.b(appContext);
                                    AppStrings.androidId = Settings.Secure.getString(appContext.getContentResolver(), "android_id");
                                }
                                String content = d.a.b.a.a_2.e(builder, AppStrings.androidId, "\"}");
                                params.putString("fb_content", new JSONObject(content).toString());
                                Currency currency = Currency.getInstance(new Locale("en", "US"));
                                Intrinsics.c(currency, "Currency.getInstance(Locale(LANGUAGE, COUNTRY))");
                                AppEventsLogger logger = ShowcaseActivity.analytics;
                                Intrinsics.b(logger);
                                BigDecimal amount = BigDecimal.valueOf(1);
                                Intrinsics.c(amount, "BigDecimal.valueOf(this.toLong())");
                                AppEventsLoggerImpl loggerImpl = logger.a;
                                Objects.requireNonNull(loggerImpl);
                                if (!CrashShieldHandler.b(loggerImpl)) {
                                    try {
                                        if (d.c.f0.c0.g_2.a()) {
                                            Log.w(AppEventsLoggerImpl.c,
                                                    "You are logging purchase events while auto-logging of in-app purchase is enabled in the SDK. Make sure you don't log duplicate events");
                                        }
                                        loggerImpl.h(amount, currency, params, false);
                                    } catch (Throwable e) {
                                        CrashShieldHandler.a(e, loggerImpl);
                                    }
                                }
                                SharedPreferences prefs = ShowcaseActivity.preferences;
                                Intrinsics.b(prefs);
                                SharedPreferences.Editor editor = prefs.edit();
                                ShowcaseActivity.editor = editor;
                                Intrinsics.b(editor);
                                editor.putBoolean(entry.getKey(), true);
                                SharedPreferences.Editor savedEditor = ShowcaseActivity.editor;
                                Intrinsics.b(savedEditor);
                                savedEditor.commit();
                            }
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
