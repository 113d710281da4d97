package ver3.com.viet6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.offer.ui.AppState;
import ver3.com.viet6.chat.CalcActivity;
import ver3.com.viet6.chat.MessageActivity;
import ver3.com.viet6.showcase.ShowcaseActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startSetsTheAppValuesAndEachButtonOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getApplicationContext(), AppState.context);
        assertNotNull(MainActivity.prefs);
        assertNotNull(MainActivity.appEventsLogger);
        assertEquals("variant1", MainActivity.variant);
        assertEquals("offers", MainActivity.offerTable);

        int[] buttons = {R.id.showcaseButton, R.id.chatButton, R.id.calcButton};
        Class<?>[] screens = {ShowcaseActivity.class, MessageActivity.class, CalcActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Button button = activity.findViewById(buttons[i]);
            // what the start screen shows, printed for the README's start command
            System.out.println("MainActivity shows button: " + button.getText());
            button.performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
