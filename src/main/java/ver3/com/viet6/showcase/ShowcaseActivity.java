package ver3.com.viet6.showcase;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.shared.AppStrings;
import app.core.shared.FirestoreHolder;
import app.offer.ui.EmptyItemListener;
import app.offer.ui.Item;
import app.offer.ui.OfferAdapter;
import app.core.shared.offers.OfferStore;
import app.offer.ui.PromoParams;

import b.b.c.h_2;

import d.c.f0.AppEventsLogger;
import d.e.a.c.m.OnFailureListener;
import d.e.a.c.m.OnSuccessListener;
import d.e.a.c.m.Task;
import d.e.a.c.m.TaskExecutors;
import d.e.a.c.m.c0;
import d.e.c.FirebaseApp;
import d.e.c.s.CollectionReference;
import d.e.c.s.DocumentReference;
import d.e.c.s.DocumentSnapshot;
import d.e.c.s.FieldPath;
import d.e.c.s.FieldValue;
import d.e.c.s.FirebaseFirestore;
import d.e.c.s.FirestoreMultiDbComponent;
import d.e.c.s.QueryDocumentSnapshot;
import d.e.c.s.QuerySnapshot;
import d.e.c.s.SetOptions;
import d.e.c.s.g0.AsyncEventListener;
import d.e.c.s.g0.EventManager;
import d.e.c.s.g0.FirestoreClient;
import d.e.c.s.g0.Query;
import d.e.c.s.g0.QueryListener;
import d.e.c.s.g0.h0;
import d.e.c.s.g0.y;
import d.e.c.s.i0.r.FieldMask;
import d.e.c.s.l0.AsyncQueue;
import d.e.c.s.l0.m;

import h.Lazy;
import h.Pair;
import h.SynchronizedLazyImpl;
import h.j.a.Function0;
import h.j.b.Intrinsics;
import h.j.b.Lambda;
import h.n.l;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import ver3.com.viet6.MainActivity;
import ver3.com.viet6.R;

public final class ShowcaseActivity extends h_2 implements SwipeRefreshLayout.OnRefreshListener {

    public static Context activityInstance;

    public static SharedPreferences preferences;

    public static SharedPreferences.Editor editor;

    public static AppEventsLogger analytics;

    public static PromoParams offerSummary;

    public HashMap _$_findViewCache;

    public final Lazy refreshLayout;

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(OfferStore.connectivityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(OfferStore.connectivityReceiver, intentFilter);
        if (getIntent().getStringExtra("link") != null) {
            String str = getIntent().getStringExtra("link");
            getIntent().removeExtra("link");
            Intrinsics.b(str);
            if (AppStrings.androidId == null) {
                Context appContext = d.e.a.d.a_2.a;
                Intrinsics.b(appContext);
                AppStrings.androidId = Settings.Secure.getString(appContext.getContentResolver(), "android_id");
            }
            String androidId = AppStrings.androidId;
            Intrinsics.b(androidId);
            String url = d.e.a.d.a_2.P0(str, "{device_id}", androidId, false, 4);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            Context context = activityInstance;
            Intrinsics.b(context);
            Object compatLock = b.h.c.a_2.a;
            context.startActivity(intent, null);
        }
    }

    public ShowcaseActivity() {
        final class RefreshLayoutInitializer extends Lambda implements Function0<SwipeRefreshLayout> {
            @Override
            public SwipeRefreshLayout invoke() {
                return (SwipeRefreshLayout) ShowcaseActivity.this.findViewById(R.id.swipeRefreshLayout);
            }

            public RefreshLayoutInitializer() {
                super(0);
            }
        }
        RefreshLayoutInitializer initializer = new RefreshLayoutInitializer();
        Intrinsics.d(initializer, "initializer");
        refreshLayout = new SynchronizedLazyImpl<>(initializer, null, 2);
    }

    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout) refreshLayout.getValue()).setRefreshing(false);
        FirebaseFirestore firestore = OfferStore.firestore;
        Intrinsics.b(firestore);
        loadOffers(firestore);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            activityInstance = this;
            setContentView(R.layout.activity_showcase);
            OfferStore.items.add(new Item((String) null, (String) null, (String) null, (String) null, (Long) null, (Long) null, (Long) null, (Long) null, (Double) null, (Boolean) null, (String) null, (String) null, (String) null, 8191));
            if (getIntent().hasExtra("item")) {
                List items = OfferStore.items;
                Parcelable item = getIntent().getParcelableExtra("item");
                Intrinsics.b(item);
                items.add(item);
            }

            ProgressBar loadOfferBar = (ProgressBar) findCachedView(R.id.loadOfferBar);
            Intrinsics.c(loadOfferBar, "loadOfferBar");
            loadOfferBar.setVisibility(View.VISIBLE);
            if (FirestoreHolder.instance == null) {
                FirebaseApp app = FirebaseApp.c();
                Intrinsics.c(app, "FirebaseApp.getInstance()");
                d.e.a.d.a_2.x(app, "Provided FirebaseApp must not be null.");
                app.a();
                FirestoreMultiDbComponent component = app.d_4.a(FirestoreMultiDbComponent.class);
                d.e.a.d.a_2.x(component, "Firestore component is not present.");
                FirebaseFirestore firestore;
                synchronized (component) {
                    firestore = component.a.get("(default)");
                    if (firestore == null) {
                        firestore = FirebaseFirestore.b(component.c, component.b, component.d, "(default)", component, component.e);
                        component.a.put("(default)", firestore);
                    }
                }
                FirestoreHolder.instance = firestore;
            }

            FirebaseFirestore holderInstance = FirestoreHolder.instance;
            Intrinsics.b(holderInstance);
            OfferStore.firestore = holderInstance;
            preferences = getPreferences(0);
            analytics = AppEventsLogger.b(this);
            FirebaseFirestore firestore = OfferStore.firestore;
            Intrinsics.b(firestore);
            loadOffers(firestore);
            ((SwipeRefreshLayout) refreshLayout.getValue()).setOnRefreshListener(this);
            Intrinsics.d(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Intrinsics.d(msg, "msg");
                    ShowcaseActivity activity = ShowcaseActivity.this;
                    int what = msg.what;
                    Context context = ShowcaseActivity.activityInstance;
                    Objects.requireNonNull(activity);
                    if (what == 1) {
                        FirebaseFirestore db = OfferStore.firestore;
                        Intrinsics.b(db);
                        activity.loadOffers(db);
                    }
                    System.out.println("HandleMessage Good Done!");
                }
            }, "<set-?>");
            Button tryAgain = (Button) findCachedView(R.id.tryAgain);
            tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ShowcaseActivity activity = ShowcaseActivity.this;
                    FirebaseFirestore db = OfferStore.firestore;
                    Intrinsics.b(db);
                    activity.loadOffers(db);
                }
            });
        } catch (Exception e) {
            String message = e.getMessage();
            System.out.println(message);
        }

    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored on this screen.
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    public final void loadOffers(FirebaseFirestore db) {
        Intrinsics.d(db, "db");
        ProgressBar loadOfferBar = (ProgressBar) findCachedView(R.id.loadOfferBar);
        Intrinsics.c(loadOfferBar, "loadOfferBar");
        loadOfferBar.setVisibility(View.VISIBLE);
        System.out.println("UPDATE DATA");
        if (OfferStore.items.size() > 1) {
            List<Item> items = OfferStore.items;
            OfferClickListener clickListener = new OfferClickListener();
            OfferAdapter adapter = new OfferAdapter(items, clickListener);
            RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
            Intrinsics.c(recyclerView, "recyclerView");
            recyclerView.setAdapter(adapter);
            ViewGroup recyclerGroup = (RecyclerView) findCachedView(R.id.recyclerView);
            Intrinsics.c(recyclerGroup, "recyclerView");
            recyclerGroup.setVisibility(View.VISIBLE);
            RelativeLayout emptyView = (RelativeLayout) findCachedView(R.id.emptyView);
            Intrinsics.c(emptyView, "emptyView");
            emptyView.setVisibility(View.GONE);
            ProgressBar progressBar = (ProgressBar) findCachedView(R.id.loadOfferBar);
            Intrinsics.c(progressBar, "loadOfferBar");
            progressBar.setVisibility(View.GONE);
            if (AppStrings.myOffers == null) {
                Context appContext = d.e.a.d.a_2.a;
                Intrinsics.b(appContext);
                AppStrings.myOffers = appContext.getString(R.string.my_offers);
            }
            String myOffers = AppStrings.myOffers;
            String offerCount = String.valueOf(OfferStore.items.size() - 1);
            if (AppStrings.bestOffer == null) {
                Context appContext = d.e.a.d.a_2.a;
                Intrinsics.b(appContext);
                AppStrings.bestOffer = appContext.getString(R.string.best_offer);
            }
            String bestOffer = AppStrings.bestOffer;
            if (AppStrings.recommendedText == null) {
                Context appContext = d.e.a.d.a_2.a;
                Intrinsics.b(appContext);
                AppStrings.recommendedText = appContext.getString(R.string.recommended_text);
            }
            String recommendedText = AppStrings.recommendedText;
            offerSummary = new PromoParams(myOffers, offerCount, bestOffer, recommendedText);
        } else {
            String packageName = getPackageName();
            Intrinsics.c(packageName, "packageName");
            int dotIndex = l.g(packageName, ".", 0, false, 6);
            String fullPackageName = getPackageName();
            Intrinsics.c(fullPackageName, "packageName");
            String packageSuffix = fullPackageName.substring(dotIndex + 1);
            Intrinsics.c(packageSuffix, "(this as java.lang.String).substring(startIndex)");
            Task<QuerySnapshot> task = db.a(MainActivity.offerTable).f("visible", Boolean.TRUE).b("id").a();
            OnSuccessListener successListener = new OnSuccessListener() {
                @Override
                public void onSuccess(Object result) {
                    Iterator<QueryDocumentSnapshot> iterator = ((QuerySnapshot) result).iterator();
                    while (true) {
                        QuerySnapshot.a_2 documents = (QuerySnapshot.a_2) iterator;
                        boolean hasNext = documents.hasNext();
                        boolean include = true;
                        if (!hasNext) {
                            break;
                        }
                        DocumentSnapshot document = (QueryDocumentSnapshot) documents.next();
                        SharedPreferences prefs = ShowcaseActivity.preferences;
                        Intrinsics.b(prefs);
                        if (!prefs.getBoolean("done_" + (String) document.g("offer_id", String.class), false)) {
                            // A non-empty "clone" value limits the offer to apps whose package suffix it contains.
                            if (document.a("clone")) {
                                cloneCheck: {
                                    boolean matches;
                                    try {
                                        String clone = document.g("clone", String.class);
                                        Intrinsics.b(clone);
                                        Intrinsics.c(clone, "document.getString(\"clone\")!!");
                                        matches = l.a(clone, packageSuffix, false, 2);
                                    } catch (Exception e) {
                                        break cloneCheck;
                                    }
                                    if (!matches) {
                                        try {
                                            String clone = document.g("clone", String.class);
                                            Intrinsics.b(clone);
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
                            List<Item> offers = OfferStore.items;
                            String offerId = document.g("offer_id", String.class);
                            String name = document.g("name", String.class);
                            String imgPath = document.g("img_path", String.class);
                            String urlTemplate = document.g("url_template", String.class);
                            Long sum = document.f("sum");
                            Long days = document.f("days");
                            Long successRate = document.f("success_rate");
                            Long bet = document.f("bet");
                            Double rate = document.d("rate");
                            Boolean isWebview = document.g("is_webview", Boolean.class);
                            String imgSpecial = document.g("img_special", String.class);
                            String bestText = document.g("best_text", String.class);
                            String bestColor = document.g("best_color", String.class);
                            offers.add(new Item(offerId, name, imgPath, urlTemplate, sum, days, successRate, bet, rate, isWebview, imgSpecial, bestText, bestColor));
                        }
                    }

                    if (AppStrings.myOffers == null) {
                        Context appContext = d.e.a.d.a_2.a;
                        Intrinsics.b(appContext);
                        AppStrings.myOffers = appContext.getString(R.string.my_offers);
                    }

                    String myOffers = AppStrings.myOffers;
                    String offerCount = String.valueOf(OfferStore.items.size() - 1);
                    if (AppStrings.bestOffer == null) {
                        Context appContext = d.e.a.d.a_2.a;
                        Intrinsics.b(appContext);
                        AppStrings.bestOffer = appContext.getString(R.string.best_offer);
                    }

                    String bestOffer = AppStrings.bestOffer;
                    if (AppStrings.recommendedText == null) {
                        Context appContext = d.e.a.d.a_2.a;
                        Intrinsics.b(appContext);
                        AppStrings.recommendedText = appContext.getString(R.string.recommended_text);
                    }

                    String recommendedText = AppStrings.recommendedText;
                    ShowcaseActivity.offerSummary = new PromoParams(myOffers, offerCount, bestOffer, recommendedText);
                    List<Item> offers = OfferStore.items;
                    EmptyItemListener itemListener = new EmptyItemListener();
                    OfferAdapter adapter = new OfferAdapter(offers, itemListener);
                    RecyclerView recyclerView = (RecyclerView) ShowcaseActivity.this.findCachedView(R.id.recyclerView);
                    Intrinsics.c(recyclerView, "recyclerView");
                    recyclerView.setAdapter(adapter);
                    if (OfferStore.items.size() < 2) {
                        ViewGroup recyclerGroup = (RecyclerView) ShowcaseActivity.this.findCachedView(R.id.recyclerView);
                        Intrinsics.c(recyclerGroup, "recyclerView");
                        recyclerGroup.setVisibility(View.GONE);
                        RelativeLayout emptyView = (RelativeLayout) ShowcaseActivity.this.findCachedView(R.id.emptyView);
                        Intrinsics.c(emptyView, "emptyView");
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        ViewGroup recyclerGroup = (RecyclerView) ShowcaseActivity.this.findCachedView(R.id.recyclerView);
                        Intrinsics.c(recyclerGroup, "recyclerView");
                        recyclerGroup.setVisibility(View.VISIBLE);
                        RelativeLayout emptyView = (RelativeLayout) ShowcaseActivity.this.findCachedView(R.id.emptyView);
                        Intrinsics.c(emptyView, "emptyView");
                        emptyView.setVisibility(View.GONE);
                        Context context = ShowcaseActivity.activityInstance;
                    }

                    ProgressBar progressBar = (ProgressBar) ShowcaseActivity.this.findCachedView(R.id.loadOfferBar);
                    Intrinsics.c(progressBar, "loadOfferBar");
                    progressBar.setVisibility(View.GONE);
                    Context context = ShowcaseActivity.activityInstance;
                }
            };
            c0 taskImpl = (c0) task;
            Objects.requireNonNull(taskImpl);
            Executor executor = TaskExecutors.a;
            taskImpl.f(executor, successListener);
            taskImpl.d(executor, new OnFailureListener() {
                @Override
                public final void onFailure(Exception exception) {
                    Intrinsics.d(exception, "exception");
                    Log.w("FirebaseError", "Error getting documents.", exception);
                    ProgressBar progressBar = (ProgressBar) ShowcaseActivity.this.findCachedView(R.id.loadOfferBar);
                    Intrinsics.c(progressBar, "loadOfferBar");
                    progressBar.setVisibility(View.GONE);
                    ViewGroup recyclerGroup = (RecyclerView) ShowcaseActivity.this.findCachedView(R.id.recyclerView);
                    Intrinsics.c(recyclerGroup, "recyclerView");
                    recyclerGroup.setVisibility(View.GONE);
                    RelativeLayout emptyView = (RelativeLayout) ShowcaseActivity.this.findCachedView(R.id.emptyView);
                    Intrinsics.c(emptyView, "emptyView");
                    emptyView.setVisibility(View.VISIBLE);
                    Context context = ShowcaseActivity.activityInstance;
                }
            });
            Intrinsics.c(taskImpl, "db.collection(MainActivi\u2026= false\n                }");
        }

        Pair[] pairs = new Pair[1];
        FieldValue.e_2 serverTimestamp = FieldValue.a;
        pairs[0] = new Pair<>("lastUpdate", serverTimestamp);
        HashMap updateData = h.h.d_2.a(pairs);
        CollectionReference callbacks = db.a(getString(R.string.callback_db));
        if (AppStrings.androidId == null) {
            Context appContext = d.e.a.d.a_2.a;
            Intrinsics.b(appContext);
            AppStrings.androidId = Settings.Secure.getString(appContext.getContentResolver(), "android_id");
        }
        String androidId = AppStrings.androidId;
        Intrinsics.b(androidId);
        DocumentReference callbackDocument = callbacks.g(androidId);
        String[] mergeFields = {"lastUpdate"};
        SetOptions mergeOptions = SetOptions.c;
        HashSet<d.e.c.s.i0.j_2> fieldPaths = new HashSet<>();
        for (int i = 0; i < 1; i++) {
            fieldPaths.add(FieldPath.a(mergeFields[i]).a);
        }
        FieldMask fieldMask = new FieldMask(fieldPaths);
        callbackDocument.b(updateData, new SetOptions(true, fieldMask));

        // Listens to this device's callback document for completed offers.
        CollectionReference listenCallbacks = db.a(getString(R.string.callback_db));
        if (AppStrings.androidId == null) {
            Context appContext = d.e.a.d.a_2.a;
            Intrinsics.b(appContext);
            AppStrings.androidId = Settings.Secure.getString(appContext.getContentResolver(), "android_id");
        }
        String listenAndroidId = AppStrings.androidId;
        Intrinsics.b(listenAndroidId);
        DocumentReference listenDocument = listenCallbacks.g(listenAndroidId);
        PurchaseEventListener eventListener = PurchaseEventListener.INSTANCE;
        Executor callbackExecutor = m.a;
        d.e.a.d.a_2.x(callbackExecutor, "Provided executor must not be null.");
        d.e.a.d.a_2.x(eventListener, "Provided EventListener must not be null.");
        EventManager.ListenOptions listenOptions = new EventManager.ListenOptions();
        listenOptions.a = false;
        listenOptions.b = false;
        listenOptions.c = false;
        d.e.c.s.d_2 viewListener = new d.e.c.s.d_2(listenDocument, eventListener);
        AsyncEventListener asyncListener = new AsyncEventListener<>(callbackExecutor, viewListener);
        Query query = Query.a(listenDocument.a.c);
        FirestoreClient client = listenDocument.b.h;
        client.b();
        QueryListener queryListener = new QueryListener(query, listenOptions, asyncListener);
        AsyncQueue asyncQueue = client.c;
        y listenTask = new y(client, queryListener);
        asyncQueue.a(new d.e.c.s.l0.b_2(listenTask));
        FirestoreClient registrationClient = listenDocument.b.h;
        d.e.a.d.a_2.i(null, new h0(registrationClient, queryListener));
    }

    public View findCachedView(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }

        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }

        return view;
    }
}
