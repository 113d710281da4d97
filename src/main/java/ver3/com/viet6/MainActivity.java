/*
 * Prepares process-wide static state when the launcher screen is created, then lets the user open
 * one of three other screens. onCreate fills the static fields and AppState's context before
 * inflating the layout, and each of the three buttons starts its own activity.
 */
package ver3.com.viet6;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.room.RoomDatabase;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.facebook.internal.Validate;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.text.StringsKt;

import app.core.FirestoreHolder;
import app.core.AppUtils;
import app.offer.ui.Item;
import app.offer.ui.AppState;
import app.message.db.MessageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;

import ver3.com.viet6.chat.CalcActivity;
import ver3.com.viet6.chat.MessageActivity;
import ver3.com.viet6.database.AppDatabase;
import ver3.com.viet6.showcase.ShowcaseActivity;
import ver3.com.viet6.showcase.ViewActivity;

public final class MainActivity extends AppCompatActivity {
    /**
     * Static, so it is shared across the process; each onCreate replaces it with a logger bound to
     * the newest instance.
     */
    public static AppEventsLogger appEventsLogger;

    /**
     * Comes from getPreferences, so the file is private to this activity class and is not the
     * app's default shared preferences.
     */
    public static SharedPreferences prefs;

    /**
     * Set from a string resource in onCreate, so it stays null until this activity has been
     * created.
     */
    public static String variant;

    public static String offerTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.context = getApplicationContext();
        // Assigned before the SDK setup, so the static preferences are ready before anything
        // further below runs.
        prefs = getPreferences(MODE_PRIVATE);
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Created only after the SDK initialisation on the line above, which the logger relies on.
        appEventsLogger = AppEventsLogger.newLogger(this);
        variant = getString(R.string.variant);
        offerTable = getString(R.string.offer_db);
        // Must come before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.activity_main);
        findViewById(R.id.showcaseButton).setOnClickListener(v -> startActivity(new Intent(this, ShowcaseActivity.class)));
        findViewById(R.id.chatButton).setOnClickListener(v -> startActivity(new Intent(this, MessageActivity.class)));
        findViewById(R.id.calcButton).setOnClickListener(v -> startActivity(new Intent(this, CalcActivity.class)));
    }
}
