/*
 * Turns each incoming Firebase Cloud Messaging message that carries a notification payload into a
 * system notification that opens MainActivity, and logs each refreshed registration token.
 * onMessageReceived reads the title and body, builds a one-shot tap intent, adds the default
 * sound, and adds a picture downloaded from the payload's image URL when there is one. It then
 * registers the channel on Oreo and later before posting. onNewToken passes the token to
 * sendRegistrationToServer, which only writes it to the log.
 */
package ver3.com.viet6

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.net.HttpURLConnection
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The same id is given to the builder and to the NotificationChannel below, so the
        // notification lands in the channel created here.
        val channelId = getString(R.string.default_notification_channel_id)

        //-- create notification content
        val notificationTitle = remoteMessage.notification!!.title
        val notificationBody = remoteMessage.notification!!.body
        //-- pending intent
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are closed so a tap does
        // not stack a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT)
        //-- sound
        val notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_star)
        notificationBuilder.setContentTitle(notificationTitle)
        notificationBuilder.setContentText(notificationBody)
        // Auto-cancel removes the notification from the shade when the user taps it.
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setSound(notificationSoundUri)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setColor(resources.getColor(android.R.color.holo_blue_dark))
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)

        //add big image style if link exist
        val url = remoteMessage.notification!!.imageUrl?.toString()
        // The picture is fetched only when the payload has an image URL; the download and decode
        // run inline before the notification is posted.
        if (url != null) {
            val imageUrl = URL(url)
            val connection = imageUrl.openConnection() as HttpURLConnection
            connection.setDoInput(true)
            connection.connect()
            val input = connection.getInputStream()
            // use closes the stream even if decoding throws; decodeStream gives null for bytes it
            // cannot decode.
            val image = input.use { BitmapFactory.decodeStream(it) }
            connection.disconnect()
            notificationBuilder.setLargeIcon(image)
            val style = NotificationCompat.BigPictureStyle()
            style.bigPicture(image)
            // Clearing the large icon in the expanded view keeps the picture from appearing twice
            // when the notification is opened out.
            style.bigLargeIcon(null)
            notificationBuilder.setStyle(style)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so
            // repeating this on every message keeps the settings from the first creation.
            val channel = NotificationChannel(channelId,
                    "Topics",
                    NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed ID 0 means each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    /**
     * Called when a new registration token is generated.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: " + token)

        sendRegistrationToServer(token)
    }

    /**
     * Only logs the token; it is not sent anywhere.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String) {
        Log.d(TAG, "sendRegistrationTokenToServer(" + token + ")")
    }

    companion object {

        private const val TAG = "MyFirebaseMsgService"
    }
}
