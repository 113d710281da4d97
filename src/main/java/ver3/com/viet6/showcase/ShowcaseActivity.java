/*
 * Shows the offer list loaded from Firestore: a header entry sits at index 0 of the shared
 * AppState.items list, followed by one Item per offer. onCreate sets the static preferences,
 * analytics logger and Firestore instance, then calls loadOffers; pull-to-refresh and the
 * try-again button call loadOffers again. loadOffers either reuses the items already held or
 * queries visible offers, leaving out those this device has completed. In both cases it then
 * records a timestamp in the device's callback document and subscribes PurchaseEventListener to
 * it. onResume opens any "link" extra with the device id filled in, and onNewIntent makes links
 * from later intents reach it.
 */
package ver3.com.viet6.showcase;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.AppUtils;
import app.core.FirestoreHolder;
import app.offer.ui.EmptyItemListener;
import app.offer.ui.Item;
import app.offer.ui.OfferAdapter;
import app.offer.ui.AppState;
import app.offer.ui.PromoParams;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import ver3.com.viet6.MainActivity;
import ver3.com.viet6.R;

public final class ShowcaseActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set to this activity in onCreate and used by onResume to start link intents; it points at
     * the most recently created instance.
     */
    public static Context activityInstance;

    /**
     * Activity-scoped preferences holding the done_ flags. PurchaseEventListener reads and writes
     * the same object, so it must be set before that listener is registered.
     */
    public static SharedPreferences preferences;

    /**
     * Holds the editor most recently opened by PurchaseEventListener when it records a completed
     * offer.
     */
    public static SharedPreferences.Editor editor;

    /**
     * Logger that PurchaseEventListener uses for purchase events; it is created in onCreate.
     */
    public static AppEventsLogger analytics;

    /**
     * Header texts and offer count, rebuilt by every loadOffers call that has items to show.
     */
    public static PromoParams offerSummary;

    /**
     * Id-to-view map created on first use by findCachedView.
     */
    public HashMap viewCache;

    /**
     * Resolved on the first getValue, which must come after setContentView or findViewById finds
     * nothing.
     */
    public final Lazy<SwipeRefreshLayout> refreshLayout;

    /**
     * Unregisters the connectivity receiver that onResume registers, so the two calls stay paired
     * across each pause and resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(AppState.connectivityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(AppState.connectivityReceiver, intentFilter);
        // A link extra is consumed once: it is removed from the intent so a later resume does not
        // open it again.
        if (getIntent().getStringExtra("link") != null) {
            String link = getIntent().getStringExtra("link");
            getIntent().removeExtra("link");
            Intrinsics.checkNotNull(link);
            if (AppUtils.androidId == null) {
                Context appContext = AppState.context;
                Intrinsics.checkNotNull(appContext);
                AppUtils.androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            String androidId = AppUtils.androidId;
            Intrinsics.checkNotNull(androidId);
            // Every "{device_id}" placeholder is replaced, so a link ending in "?d={device_id}"
            // ends in "?d=" followed by the ANDROID_ID value.
            String url = link.replace("{device_id}", androidId);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            Context context = activityInstance;
            Intrinsics.checkNotNull(context);
            // Started from the static activity reference, with no extra options.
            context.startActivity(intent, null);
        }
    }

    /**
     * The refresh layout is wrapped in a Lazy because the view hierarchy does not exist yet when
     * the constructor runs.
     */
    public ShowcaseActivity() {
        final class RefreshLayoutInitializer extends Lambda<SwipeRefreshLayout> implements Function0<SwipeRefreshLayout> {
            @Override
            public SwipeRefreshLayout invoke() {
                return (SwipeRefreshLayout) ShowcaseActivity.this.findViewById(R.id.swipeRefreshLayout);
            }

            public RefreshLayoutInitializer() {
                super(0);
            }
        }
        RefreshLayoutInitializer initializer = new RefreshLayoutInitializer();
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        refreshLayout = LazyKt.lazy(initializer);
    }

    /**
     * Stops the swipe spinner at once and lets loadOffers show its own progress bar. With offers
     * already held, this only rebuilds the adapter and makes no query.
     */
    @Override
    public void onRefresh() {
        refreshLayout.getValue().setRefreshing(false);
        FirebaseFirestore firestore = AppState.firestore;
        Intrinsics.checkNotNull(firestore);
        loadOffers(firestore);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            activityInstance = this;
            setContentView(R.layout.activity_showcase);
            // The list outlives the activity: a recreated one keeps its header and offers.
            if (AppState.items.isEmpty()) {
                // Index 0 always holds a default Item. Offer counts elsewhere subtract it, and a
                // query result clears only from index 1.
                AppState.items.add(new Item());
            }
            // An Item passed in the intent is appended unless an equal one is already listed. This
            // also makes the list longer than one, so loadOffers takes the path that skips the
            // query.
            if (getIntent().hasExtra("item")) {
                List items = AppState.items;
                Parcelable item = getIntent().getParcelableExtra("item");
                Intrinsics.checkNotNull(item);
                if (!items.contains(item)) {
                    items.add(item);
                }
            }

            // The progress bar is shown before the first load and hidden by whichever loadOffers
            // branch finishes.
            ProgressBar loadOfferBar = (ProgressBar) findCachedView(R.id.loadOfferBar);
            Intrinsics.checkNotNullExpressionValue(loadOfferBar, "loadOfferBar");
            loadOfferBar.setVisibility(View.VISIBLE);
            // The Firestore instance is fetched once and kept in FirestoreHolder, then mirrored
            // into AppState for the refresh and retry handlers.
            if (FirestoreHolder.instance == null) {
                FirestoreHolder.instance = FirebaseFirestore.getInstance();
            }

            FirebaseFirestore holderInstance = FirestoreHolder.instance;
            Intrinsics.checkNotNull(holderInstance);
            AppState.firestore = holderInstance;
            // Must be assigned before loadOffers, because its success callback and the
            // PurchaseEventListener it registers both dereference it.
            preferences = getPreferences(MODE_PRIVATE);
            analytics = AppEventsLogger.newLogger(this);
            FirebaseFirestore firestore = AppState.firestore;
            Intrinsics.checkNotNull(firestore);
            loadOffers(firestore);
            // A pull-to-refresh gesture calls onRefresh on this activity.
            refreshLayout.getValue().setOnRefreshListener(this);
            Intrinsics.checkNotNullParameter(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Intrinsics.checkNotNullParameter(msg, "msg");
                    ShowcaseActivity activity = ShowcaseActivity.this;
                    int what = msg.what;
                    if (what == 1) {
                        FirebaseFirestore db = AppState.firestore;
                        Intrinsics.checkNotNull(db);
                        activity.loadOffers(db);
                    }
                    System.out.println("HandleMessage Good Done!");
                }
            }, "<set-?>");
            // The retry button reloads with the shared Firestore instance, just as a refresh does.
            Button tryAgain = (Button) findCachedView(R.id.tryAgain);
            tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ShowcaseActivity activity = ShowcaseActivity.this;
                    FirebaseFirestore db = AppState.firestore;
                    Intrinsics.checkNotNull(db);
                    activity.loadOffers(db);
                }
            });
        } catch (Exception e) {
            // Any exception during setup is printed and swallowed, and the activity stays open
            // with whatever was set up before the failure.
            String message = e.getMessage();
            System.out.println(message);
        }

    }

    /**
     * Not calling super keeps the back key from finishing this activity.
     */
    @Override
    public void onBackPressed() {
        // Back presses are ignored on this screen.
    }

    /**
     * Replacing the stored intent lets the onResume that follows see a new link extra.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Refreshes the list, then always touches and subscribes to this device's callback document,
     * whichever branch ran. With offers already held it only rebuilds the adapter; otherwise it
     * queries asynchronously and fills the list on the main thread.
     */
    public final void loadOffers(FirebaseFirestore db) {
        Intrinsics.checkNotNullParameter(db, "db");
        ProgressBar loadOfferBar = (ProgressBar) findCachedView(R.id.loadOfferBar);
        Intrinsics.checkNotNullExpressionValue(loadOfferBar, "loadOfferBar");
        loadOfferBar.setVisibility(View.VISIBLE);
        System.out.println("UPDATE DATA");
        // More than one entry means offers beyond the header are already held, from an earlier
        // query or an intent item, so no query is made.
        if (AppState.items.size() > 1) {
            List<Item> items = AppState.items;
            // This path attaches OfferClickListener, while the query path uses EmptyItemListener.
            OfferClickListener clickListener = new OfferClickListener();
            OfferAdapter adapter = new OfferAdapter(items, clickListener);
            RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
            Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            RelativeLayout emptyView = (RelativeLayout) findCachedView(R.id.emptyView);
            Intrinsics.checkNotNullExpressionValue(emptyView, "emptyView");
            emptyView.setVisibility(View.GONE);
            loadOfferBar.setVisibility(View.GONE);
            if (AppUtils.myOffers == null) {
                Context appContext = AppState.context;
                Intrinsics.checkNotNull(appContext);
                AppUtils.myOffers = appContext.getString(R.string.my_offers);
            }
            String myOffers = AppUtils.myOffers;
            // The header is not counted, so five entries give "4".
            String offerCount = String.valueOf(AppState.items.size() - 1);
            if (AppUtils.bestOffer == null) {
                Context appContext = AppState.context;
                Intrinsics.checkNotNull(appContext);
                AppUtils.bestOffer = appContext.getString(R.string.best_offer);
            }
            String bestOffer = AppUtils.bestOffer;
            if (AppUtils.recommendedText == null) {
                Context appContext = AppState.context;
                Intrinsics.checkNotNull(appContext);
                AppUtils.recommendedText = appContext.getString(R.string.recommended_text);
            }
            String recommendedText = AppUtils.recommendedText;
            offerSummary = new PromoParams(myOffers, offerCount, bestOffer, recommendedText);
        } else {
            String packageName = getPackageName();
            Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
            // Drops everything up to the first dot, so "com.example.app" gives "example.app". With
            // no dot, indexOf returns -1 and the whole name is kept.
            int dotIndex = packageName.indexOf(".");
            String packageSuffix = packageName.substring(dotIndex + 1);
            // Only documents with visible set to true, sorted by id, from the table named in
            // MainActivity.offerTable.
            Task<QuerySnapshot> task = db.collection(MainActivity.offerTable).whereEqualTo("visible", Boolean.TRUE).orderBy("id").get();
            OnSuccessListener<QuerySnapshot> successListener = new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot result) {
                    // Offers of an earlier load that ended first are replaced, not added again.
                    AppState.items.subList(1, AppState.items.size()).clear();
                    Iterator<QueryDocumentSnapshot> iterator = result.iterator();
                    while (true) {
                        boolean hasNext = iterator.hasNext();
                        boolean include = true;
                        if (!hasNext) {
                            break;
                        }
                        DocumentSnapshot document = iterator.next();
                        SharedPreferences prefs = ShowcaseActivity.preferences;
                        Intrinsics.checkNotNull(prefs);
                        // Offers whose "done_" plus offer_id flag is set were completed and are
                        // left out; these are the same keys PurchaseEventListener writes. A
                        // missing offer_id yields the key "done_null".
                        if (!prefs.getBoolean("done_" + document.get("offer_id", String.class), false)) {
                            // A non-empty "clone" value limits the offer to apps whose package suffix it contains.
                            if (document.contains("clone")) {
                                // include starts true and turns false only when the clone value is
                                // readable, non-empty and lacks the suffix. With suffix
                                // "example.app", a clone of "example.app,other" keeps the offer,
                                // "other.app" drops it, "" keeps it, and a value that cannot be
                                // read as a String keeps it.
                                cloneCheck: {
                                    boolean matches;
                                    try {
                                        String clone = document.get("clone", String.class);
                                        Intrinsics.checkNotNull(clone);
                                        matches = clone.contains(packageSuffix);
                                    } catch (Exception e) {
                                        break cloneCheck;
                                    }
                                    if (!matches) {
                                        try {
                                            String clone = document.get("clone", String.class);
                                            Intrinsics.checkNotNull(clone);
                                            if (clone.length() != 0) {
                                                include = matches;
                                            }
                                        } catch (Exception e) {
                                            include = matches;
                                        }
                                    } else {
                                        include = matches;
                                    }
                                }
                                if (!include) {
                                    continue;
                                }
                            }
                            List<Item> offers = AppState.items;
                            String offerId = document.get("offer_id", String.class);
                            String name = document.get("name", String.class);
                            String imgPath = document.get("img_path", String.class);
                            String urlTemplate = document.get("url_template", String.class);
                            Long sum = document.getLong("sum");
                            Long days = document.getLong("days");
                            Long successRate = document.getLong("success_rate");
                            Long bet = document.getLong("bet");
                            Double rate = document.getDouble("rate");
                            Boolean isWebview = document.get("is_webview", Boolean.class);
                            String imgSpecial = document.get("img_special", String.class);
                            String bestText = document.get("best_text", String.class);
                            String bestColor = document.get("best_color", String.class);
                            // Fields are read without defaults, so absent ones reach the Item as
                            // null.
                            offers.add(new Item(offerId, name, imgPath, urlTemplate, sum, days, successRate, bet, rate, isWebview, imgSpecial, bestText, bestColor));
                        }
                    }

                    // The header strings are read from resources once and cached in AppUtils for
                    // both branches.
                    if (AppUtils.myOffers == null) {
                        Context appContext = AppState.context;
                        Intrinsics.checkNotNull(appContext);
                        AppUtils.myOffers = appContext.getString(R.string.my_offers);
                    }

                    String myOffers = AppUtils.myOffers;
                    // The count leaves out the header entry at index 0.
                    String offerCount = String.valueOf(AppState.items.size() - 1);
                    if (AppUtils.bestOffer == null) {
                        Context appContext = AppState.context;
                        Intrinsics.checkNotNull(appContext);
                        AppUtils.bestOffer = appContext.getString(R.string.best_offer);
                    }

                    String bestOffer = AppUtils.bestOffer;
                    if (AppUtils.recommendedText == null) {
                        Context appContext = AppState.context;
                        Intrinsics.checkNotNull(appContext);
                        AppUtils.recommendedText = appContext.getString(R.string.recommended_text);
                    }

                    String recommendedText = AppUtils.recommendedText;
                    ShowcaseActivity.offerSummary = new PromoParams(myOffers, offerCount, bestOffer, recommendedText);
                    List<Item> offers = AppState.items;
                    EmptyItemListener itemListener = new EmptyItemListener();
                    // A new adapter is built over the same shared list on every load.
                    OfferAdapter adapter = new OfferAdapter(offers, itemListener);
                    RecyclerView recyclerView = (RecyclerView) ShowcaseActivity.this.findCachedView(R.id.recyclerView);
                    Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
                    recyclerView.setAdapter(adapter);
                    // A size below two means only the header remains, so the empty view replaces
                    // the list.
                    if (AppState.items.size() < 2) {
                        recyclerView.setVisibility(View.GONE);
                        RelativeLayout emptyView = (RelativeLayout) ShowcaseActivity.this.findCachedView(R.id.emptyView);
                        Intrinsics.checkNotNullExpressionValue(emptyView, "emptyView");
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        RelativeLayout emptyView = (RelativeLayout) ShowcaseActivity.this.findCachedView(R.id.emptyView);
                        Intrinsics.checkNotNullExpressionValue(emptyView, "emptyView");
                        emptyView.setVisibility(View.GONE);
                    }

                    loadOfferBar.setVisibility(View.GONE);
                }
            };
            // Both callbacks run on the main thread because they change views.
            Executor executor = TaskExecutors.MAIN_THREAD;
            task.addOnSuccessListener(executor, successListener);
            // On failure the list is hidden and the empty view shown; AppState.items keeps its
            // current entries.
            task.addOnFailureListener(executor, new OnFailureListener() {
                @Override
                public final void onFailure(Exception exception) {
                    Intrinsics.checkNotNullParameter(exception, "exception");
                    Log.w("FirebaseError", "Error getting documents.", exception);
                    loadOfferBar.setVisibility(View.GONE);
                    RecyclerView recyclerView = (RecyclerView) ShowcaseActivity.this.findCachedView(R.id.recyclerView);
                    Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
                    recyclerView.setVisibility(View.GONE);
                    RelativeLayout emptyView = (RelativeLayout) ShowcaseActivity.this.findCachedView(R.id.emptyView);
                    Intrinsics.checkNotNullExpressionValue(emptyView, "emptyView");
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
        }

        // Runs on both paths and writes a server timestamp as lastUpdate into the device's
        // callback document.
        Pair[] pairs = new Pair[1];
        FieldValue serverTimestamp = FieldValue.serverTimestamp();
        pairs[0] = new Pair<>("lastUpdate", serverTimestamp);
        HashMap updateData = MapsKt.hashMapOf(pairs);
        CollectionReference callbacks = db.collection(getString(R.string.callback_db));
        if (AppUtils.androidId == null) {
            Context appContext = AppState.context;
            Intrinsics.checkNotNull(appContext);
            AppUtils.androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String androidId = AppUtils.androidId;
        Intrinsics.checkNotNull(androidId);
        DocumentReference callbackDocument = callbacks.document(androidId);
        String[] mergeFields = {"lastUpdate"};
        // mergeFields limits the write to lastUpdate, so the done_ fields in the same document are
        // kept; the returned task is not observed here.
        callbackDocument.set(updateData, SetOptions.mergeFields(mergeFields));

        // Listens to this device's callback document for completed offers.
        CollectionReference listenCallbacks = db.collection(getString(R.string.callback_db));
        if (AppUtils.androidId == null) {
            Context appContext = AppState.context;
            Intrinsics.checkNotNull(appContext);
            AppUtils.androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String listenAndroidId = AppUtils.androidId;
        Intrinsics.checkNotNull(listenAndroidId);
        DocumentReference listenDocument = listenCallbacks.document(listenAndroidId);
        PurchaseEventListener eventListener = PurchaseEventListener.INSTANCE;
        // Each loadOffers call adds one more registration of the shared listener. A repeated event
        // for the same key is still logged once, because the first handler commits the done_ flag
        // before the next one runs.
        listenDocument.addSnapshotListener(eventListener);
    }

    /**
     * Looks a view up once and serves later calls from viewCache. A null result is stored, but
     * since get returns null either way, the lookup is tried again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }
}
