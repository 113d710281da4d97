package ver3.com.viet6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private static Notification receive(String imageUrl) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "New offer");
        data.putString("gcm.n.body", "Up to 30 000 at 0%");
        if (imageUrl != null) {
            data.putString("gcm.n.image", imageUrl);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void aMessagePostsNotification0WithItsTextImageAndATapThatOpensTheApp() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_notification_star.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/star.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            Notification notification = receive("http://127.0.0.1:" + server.getAddress().getPort() + "/star.png");

            assertEquals("default_channel", notification.getChannelId());
            assertEquals("New offer", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Up to 30 000 at 0%", notification.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(24, shadowOf(notification).getBigPicture().getWidth());
            assertEquals(MainActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aMessageWithoutAnImageIsPostedWithoutOneAndANewTokenIsLogged() {
        Notification notification = receive(null);
        new MyFirebaseMessagingService().onNewToken("token-1");

        assertEquals("New offer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(shadowOf(notification).getBigPicture());
        assertNotNull(notification.contentIntent);
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream().anyMatch(log -> log.msg.equals("Refreshed token: token-1")));
    }
}
