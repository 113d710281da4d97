package ver3.com.viet6;

import android.provider.Settings;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.core.FirestoreHolder;
import app.core.AppUtils;
import app.offer.ui.AppState;
import ver3.com.viet6.chat.MessageActivity;
import ver3.com.viet6.chat.MessagesFragment;

/** Starts the app as its launcher does, on the given Firestore data, with a fresh process state. */
public final class TestApp {
    public static final String DEVICE = "device-1";

    public static MainActivity start(String firestoreData) {
        System.setProperty("firestore.data", firestoreData);
        FirestoreHolder.instance = null;
        AppState.items.clear();
        AppUtils.androidId = null;
        MessageActivity.Companion.getCloneDocuments().clear();
        MessageActivity.Companion.getButtonDocuments().clear();
        MessagesFragment.Companion.getMessages().clear();
        ShadowLog.clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", DEVICE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Facebook's SDK logs each app event it creates: the tests read them from the log
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        return main;
    }

    public static long loggedEvents(String name) {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains("\"_eventName\":\"" + name + "\"")).count();
    }
}
