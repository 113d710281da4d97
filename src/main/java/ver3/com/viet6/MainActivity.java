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

import b.b.c.AppCompatActivity;
import b.h.b.f_2;
import b.t.RoomDatabase;

import d.c.FacebookSdk;
import d.c.UserSettingsManager;
import d.c.f0.AppEventsLogger;
import d.c.g0.AppLinkData;
import d.c.j0.Utility;
import d.c.j0.Validate;
import d.e.a.c.m.OnCompleteListener;
import d.e.a.c.m.OnFailureListener;
import d.e.a.c.m.OnSuccessListener;
import d.e.a.c.m.Task;
import d.e.a.c.m.TaskExecutors;
import d.e.a.d.a_2;
import d.e.c.FirebaseApp;
import d.e.c.p.FirebaseDynamicLinks;
import d.e.c.p.PendingDynamicLinkData;
import d.e.c.p.c.DynamicLinkData;
import d.e.c.s.DocumentSnapshot;
import d.e.c.s.FirebaseFirestore;
import d.e.c.s.FirestoreMultiDbComponent;
import d.e.c.s.Query;
import d.e.c.s.QueryDocumentSnapshot;
import d.e.c.s.QuerySnapshot;
import d.e.c.s.i0.Document;

import h.Pair;
import h.h.MapsKt;
import h.j.b.BooleanRef;
import h.j.b.Intrinsics;
import h.j.b.ObjectRef;
import h.n.StringsKt;

import app.core.AppHolder;
import app.core.AppUtils;
import app.offer.ui.Item;
import app.core.shared.data.NetworkMonitor;
import app.message.db.MessageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;

import ver3.com.viet6.chat.MessageActivity;
import ver3.com.viet6.database.AppDatabase;
import ver3.com.viet6.showcase.ShowcaseActivity;
import ver3.com.viet6.showcase.ViewActivity;

/**
 * Declared final, so no other activity can extend it. As an Activity it must keep a public
 * no-argument constructor, here the implicit one, because the system creates it by reflection.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * Static, so one value is shared by every instance and survives recreation of this activity
     * within the same process. It starts as null until some code assigns it.
     */
    public static AnalyticsHolder unused;
}
