/*
 * Watches one Firestore document and turns each field whose key contains "done_" into a one-time
 * purchase event. ShowcaseActivity.loadOffers registers the shared INSTANCE on the device's
 * callback document. onEvent reads ShowcaseActivity.preferences and ShowcaseActivity.analytics, so
 * that activity must have set both in onCreate before the first snapshot arrives. A key is
 * reported only while its preference flag is false, and after logging it is written back as true.
 * The activity's offer query uses those same flags to hide completed offers.
 */
package ver3.com.viet6.showcase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import app.core.AppUtils;
import app.offer.ui.AppState;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public final class PurchaseEventListener implements EventListener<DocumentSnapshot> {
    /**
     * Holds no state, so one shared instance serves every registration made by loadOffers.
     */
    public static final PurchaseEventListener INSTANCE = new PurchaseEventListener();

    @Override
    public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException error) {
        try {
            // A listen error is only logged, and no field is processed for that callback.
            if (error != null) {
                Log.w("ShowcaseActivity", "Listen failed.", error);
            } else {
                Intrinsics.checkNotNull(snapshot);
                // A document that does not exist yet, with no callbacks for this device, produces
                // no events.
                if (snapshot.exists()) {
                    Log.d("ShowcaseActivity", snapshot.getId() + " => " + snapshot.getData());
                    Map<String, Object> data = snapshot.getData();
                    Intrinsics.checkNotNull(data);
                    Intrinsics.checkNotNullExpressionValue(data, "snapshot.data!!");
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        String key = entry.getKey();
                        Intrinsics.checkNotNullExpressionValue(key, "data.key");
                        // Keys are matched with contains, so "done_" may appear anywhere in the
                        // key; other fields such as lastUpdate are skipped.
                        if (key.contains("done_")) {
                            SharedPreferences preferences = ShowcaseActivity.preferences;
                            Intrinsics.checkNotNull(preferences);
                            // The flag is keyed by the full field key. Snapshots repeat every
                            // field on each change, so this check makes each completed offer log
                            // at most once per preferences file.
                            if (!preferences.getBoolean(entry.getKey(), false)) {
                                // Every occurrence is removed, so "done_42" gives offer id "42".
                                String offerId = key.replace("done_", "");
                                Bundle params = new Bundle();
                                StringBuilder builder = new StringBuilder("{\"offer_id\":\"").append(offerId).append("\", \"android_id\":\"");
                                // The device id is read from secure settings once and cached in
                                // AppUtils for later calls.
                                if (AppUtils.androidId == null) {
                                    Context appContext = AppState.context;
                                    Intrinsics.checkNotNull(appContext);
                                    AppUtils.androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                                }
                                String content = builder.append(AppUtils.androidId).append("\"}").toString();
                                // Parsing and printing again turns the hand-built string into
                                // compact JSON. A parse failure throws JSONException, which
                                // reaches the catch below.
                                params.putString("fb_content", new JSONObject(content).toString());
                                Currency currency = Currency.getInstance(new Locale("en", "US"));
                                Intrinsics.checkNotNullExpressionValue(currency, "Currency.getInstance(Locale(LANGUAGE, COUNTRY))");
                                AppEventsLogger logger = ShowcaseActivity.analytics;
                                Intrinsics.checkNotNull(logger);
                                // Every completion is reported as a purchase of 1 in US dollars.
                                BigDecimal amount = BigDecimal.valueOf(1);
                                Intrinsics.checkNotNullExpressionValue(amount, "BigDecimal.valueOf(this.toLong())");
                                logger.logPurchase(amount, currency, params);
                                SharedPreferences prefs = ShowcaseActivity.preferences;
                                Intrinsics.checkNotNull(prefs);
                                // The editor is also stored in the shared static field of the
                                // activity.
                                SharedPreferences.Editor editor = prefs.edit();
                                ShowcaseActivity.editor = editor;
                                Intrinsics.checkNotNull(editor);
                                editor.putBoolean(entry.getKey(), true);
                                // commit writes synchronously, so the flag is in place before the
                                // next entry or the next snapshot is processed.
                                editor.commit();
                            }
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates unchanged out of onEvent.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
