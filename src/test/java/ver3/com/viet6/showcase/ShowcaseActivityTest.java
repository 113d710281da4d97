package ver3.com.viet6.showcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.SetOptions;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.FirestoreHolder;
import app.offer.ui.AppState;
import app.offer.ui.Item;
import ver3.com.viet6.R;
import ver3.com.viet6.TestApp;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestApp.start("stubs/firestore.json");
    }

    private static ShowcaseActivity open() {
        ShowcaseActivity activity = Robolectric.buildActivity(ShowcaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> shownOffers() {
        List<String> ids = new ArrayList<>();
        for (Item item : AppState.items.subList(1, AppState.items.size())) {
            ids.add(item.offerId);
        }
        return ids;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void visibleOffersOfThisAppShowAsRowsUnderAHeader() {
        ShowcaseActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        assertEquals(List.of("o1", "o2"), shownOffers());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(0));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Быстрозайм", text(row, R.id.item_tv));
        assertEquals("30000 ₽", text(row, R.id.summa_tv));
        assertEquals("95 %", text(row, R.id.percent_tv));
        assertEquals(95, ((ProgressBar) row.findViewById(R.id.percent_progress)).getProgress());
        assertEquals("30 days", text(row, R.id.period_tv));
        assertEquals("0 %", text(row, R.id.bet_tv));
        assertEquals(4.8f, ((RatingBar) row.findViewById(R.id.raiting)).getRating(), 0.01f);
        assertEquals("Лучшее", text(row, R.id.special));
        assertEquals(View.VISIBLE, row.findViewById(R.id.special).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loadOfferBar).getVisibility());
    }

    @Test
    public void aFailedLoadOrNoOffersShowTheEmptyViewAndTryAgainLoadsAgain() throws Exception {
        File data = new File(folder.getRoot(), "firestore.json");
        TestApp.start(data.getPath());
        ShowcaseActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        Files.write(data.toPath(), "{\"offers\": {}}".getBytes());
        activity.findViewById(R.id.tryAgain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());

        Map<String, Object> offer = new HashMap<>(Map.of("offer_id", "o9", "visible", true, "id", 9L, "name", "New",
                "img_path", "https://loans.example/o9.png", "url_template", "https://loans.example/o9", "sum", 100L,
                "success_rate", 50L, "rate", 3.5, "is_webview", false));
        FirestoreHolder.instance.collection("offers").document("o9").set(offer, SetOptions.mergeFields(offer.keySet().toArray(new String[0])));
        activity.findViewById(R.id.tryAgain).performClick();
        activity.findViewById(R.id.tryAgain).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("o9"), shownOffers());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void theOrderButtonOpensTheFilledOfferUrlInThePageOrTheBrowser() {
        ShowcaseActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.order_tv).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://loans.example/offer?o=o1&d=" + TestApp.DEVICE, page.getStringExtra("url"));
        assertEquals(1, TestApp.loggedEvents("fb_mobile_add_to_cart"));

        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.order_tv).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://loans.example/go?o=o2&d=" + TestApp.DEVICE, browser.getDataString());
    }

    @Test
    public void aDoneOfferOnTheCallbackDocumentIsLoggedOnceAndHiddenOnTheNextLoad() {
        open();
        Map<String, Object> callback = null;
        for (QueryDocumentSnapshot document : FirestoreHolder.instance.collection("callbacks").get().getResult()) {
            callback = document.getId().equals(TestApp.DEVICE) ? document.getData() : callback;
        }
        assertTrue(callback.containsKey("lastUpdate"));

        FirestoreHolder.instance.collection("callbacks").document(TestApp.DEVICE)
                .set(Collections.singletonMap("done_o2", true), SetOptions.mergeFields("done_o2"));
        shadowOf(Looper.getMainLooper()).idle();
        FirestoreHolder.instance.collection("callbacks").document(TestApp.DEVICE)
                .set(Collections.singletonMap("lastUpdate", 1L), SetOptions.mergeFields("lastUpdate"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, TestApp.loggedEvents("fb_mobile_purchase"));

        AppState.items.clear();
        open();
        assertEquals(List.of("o1"), shownOffers());
        assertFalse(shownOffers().contains("o2"));
    }

    @Test
    public void anItemExtraAddsThatOfferAndALinkExtraOpensTheBrowser() {
        Item item = new Item("x1", "Extra", "https://loans.example/x1.png", "https://loans.example/x1", 500L, 10L, 70L, 1L, 4.0,
                false, null, null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowcaseActivity.class)
                .putExtra("item", item).putExtra("link", "https://loans.example/l?d={device_id}");
        ActivityController<ShowcaseActivity> showcase = Robolectric.buildActivity(ShowcaseActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("x1"), shownOffers());
        Intent browser = shadowOf(showcase.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://loans.example/l?d=" + TestApp.DEVICE, browser.getDataString());

        showcase.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("x1"), shownOffers());
        assertEquals(2, ((RecyclerView) showcase.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
