package ver3.com.viet6.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.message.Message;
import app.offer.ui.AppState;
import ver3.com.viet6.R;
import ver3.com.viet6.TestApp;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private static final String WELCOME = "Привет! Я подберу вам займ.\nНажмите «Начать».";
    private static final String MAIN_MENU = "Главное меню.\nВыберите раздел ниже.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MessageActivity activity;
    private ActivityController<MessageActivity> chat;

    @Before
    public void setUp() {
        TestApp.start("stubs/firestore.json");
        activity = open();
    }

    private MessageActivity open() {
        chat = Robolectric.buildActivity(MessageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return chat.get();
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Message message : MessagesFragment.Companion.getMessages()) {
            texts.add(message.text);
        }
        return texts;
    }

    private List<String> menu() {
        LinearLayout options = activity.findViewById(R.id.layoutOptions);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            titles.add(((Button) options.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private void start() {
        activity.findViewById(R.id.start_btn).performClick();
        wait(3);
    }

    @Test
    public void theFirstOpenShowsTheWelcomeAndTheStartButton() {
        assertEquals(List.of(WELCOME), texts());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_btn).getVisibility());
        assertEquals("Start", ((Button) activity.findViewById(R.id.start_btn)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sendMessageFragment).getVisibility());
    }

    @Test
    public void startGivesTheMainMenuReplyAndItsButtons() {
        start();

        assertEquals(List.of(MAIN_MENU, "Start", WELCOME), texts());
        assertEquals(4, MessagesFragment.Companion.getMessages().get(1).type);
        assertEquals(List.of("Получить займ", "Акции"), menu());
        assertFalse(activity.findViewById(R.id.start_btn).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sendMessagePanel).getVisibility());
    }

    @Test
    public void aMenuButtonPostsTheChoiceThenTheLinkedReplyAndItsMenu() {
        start();
        ((LinearLayout) activity.findViewById(R.id.layoutOptions)).getChildAt(0).performClick();
        assertEquals("Получить займ", texts().get(0));

        wait(3);
        assertEquals("Компании для вас:\n\nБыстрозайм — до 30 000\n\nДеньги сразу — до 15 000"
                + "\n\nОставьте заявки сразу в нескольких компаниях.", texts().get(0));
        assertEquals(List.of("Главное меню"), menu());
    }

    @Test
    public void aTypedMessageGetsTheMainMenuReplyAndABlankOneNothing() {
        EditText input = activity.findViewById(R.id.editMessage);
        input.setText("   ");
        activity.findViewById(R.id.chatSendButton).performClick();
        wait(3);
        assertEquals(List.of(WELCOME), texts());

        input.setText("  Привет ");
        activity.findViewById(R.id.chatSendButton).performClick();
        assertEquals("", input.getText().toString());
        wait(3);
        assertEquals(List.of(MAIN_MENU, "Привет", WELCOME), texts());
        assertEquals(List.of("Получить займ", "Акции"), menu());
    }

    @Test
    public void messagesAndTheLastMenuComeBackWhenTheChatIsReopened() {
        start();
        ((LinearLayout) activity.findViewById(R.id.layoutOptions)).getChildAt(1).performClick();
        wait(3);

        activity = open();
        assertEquals(List.of("Новых акций пока нет.", "Акции", MAIN_MENU, "Start", WELCOME), texts());
        assertEquals(List.of("Главное меню"), menu());
        assertEquals(View.GONE, activity.findViewById(R.id.start_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sendMessagePanel).getVisibility());
    }

    @Test
    public void repliesDueAfterTheChatIsLeftAreStoredAndShownWhenItIsReopened() {
        start();
        ((LinearLayout) activity.findViewById(R.id.layoutOptions)).getChildAt(1).performClick();
        ((EditText) activity.findViewById(R.id.editMessage)).setText("Привет");
        activity.findViewById(R.id.chatSendButton).performClick();
        chat.pause().stop().destroy();
        wait(3);

        activity = open();
        assertEquals(List.of(MAIN_MENU, "Новых акций пока нет.", "Привет", "Акции", MAIN_MENU, "Start", WELCOME), texts());
    }

    @Test
    public void aChatLeftBeforeItsTextsAreLoadedIsLeftAlone() {
        ActivityController<MessageActivity> left = Robolectric.buildActivity(MessageActivity.class).create().start().resume();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        activity = open();
        assertEquals(List.of(WELCOME), texts());
    }

    @Test
    public void theNetworkLogIsRegisteredOnlyWhileTheChatIsShown() {
        assertEquals(1, networkLogs());
        chat.pause();
        assertEquals(0, networkLogs());
        chat.resume();
        assertEquals(1, networkLogs());
    }

    private static long networkLogs() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.broadcastReceiver == AppState.connectivityReceiver).count();
    }

    @Test
    public void aFailedLoadShowsTheNoNetworkMessageAndPullToRefreshLoadsAgain() throws Exception {
        File data = new File(folder.getRoot(), "firestore.json");
        TestApp.start(data.getPath());
        activity = open();

        assertEquals(1, texts().size());
        assertTrue(texts().get(0).startsWith("Нет доступа к сети интернет"));
        assertEquals(View.GONE, activity.findViewById(R.id.start_btn).getVisibility());

        Files.copy(Paths.get("stubs/firestore.json"), data.toPath());
        ((MessagesFragment) activity.getSupportFragmentManager().findFragmentByTag("MessageFragment")).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(WELCOME), texts());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_btn).getVisibility());
    }

    @Test
    public void aLinkExtraOpensTheBrowserWithTheDeviceId() {
        Intent intent = new Intent(activity, MessageActivity.class).putExtra("link", "https://loans.example/c?d={device_id}");
        Robolectric.buildActivity(MessageActivity.class, intent).setup();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://loans.example/c?d=" + TestApp.DEVICE, browser.getDataString());
    }
}
