/*
 * Runs the chat screen. It opens the Room database, attaches the messages fragment, animates a
 * badge on the toolbar logo and loads chat texts from Firestore. loadMessages fetches the text
 * collection ordered by id and keeps documents meant for this app variant in cloneDocuments. When
 * that fetch completes, it shows the welcome or stored messages, or an offline notice. State is
 * shared through the companion object and MessagesFragment's static members, and onCreate must set
 * firestore and database before loadMessages runs.
 */
package ver3.com.viet6.chat

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.LayerDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.room.Room

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot

import app.offer.ui.AppState

import app.core.AppUtils
import app.core.FirestoreHolder
import app.message.db.MessageEntity
import app.message.Message as ChatMessage
import app.message.FadeOutTask

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Timer

import ver3.com.viet6.MainActivity
import ver3.com.viet6.R
import ver3.com.viet6.database.AppDatabase

class MessageActivity : AppCompatActivity() {
    /**
     * Holds the timer that fades out the logo badge. It is replaced each time the animation starts
     * and is cancelled in onDestroy.
     */
    private var timer: Timer? = null
    /**
     * The failure listener sets this and the completion listener of the same fetch reads it. It is
     * reset at the start of each loadMessages.
     */
    private var fetchFailed = false
    private var viewCache: HashMap<Int, View?>? = null
    private val tag = "MessageActivity"
    /**
     * Id of the layer inside the toolbar logo LayerDrawable that holds the animated badge.
     */
    private val logoLayerId = 2
    /**
     * Milliseconds the badge animation plays before FadeOutTask is scheduled to run.
     */
    private val delayMs = 4000
    /**
     * Holds the package name after its first dot. For ver3.com.viet6, indexOf gives 4 and
     * substring(5) gives com.viet6.
     */
    private var packageSuffix: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messages)
        activityContext = this
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
        }

        // The handle lives in the companion object, so one left by an earlier instance is closed
        // first. Main-thread queries are allowed because countMessages is called from task
        // listeners, which run on the UI thread.
        database?.close()
        database = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "database")
            .allowMainThreadQueries()
            .build()

        toolbar.setNavigationOnClickListener {
            val mainActivity = Intent(this@MessageActivity, MainActivity::class.java)
            startActivity(mainActivity)
        }

        // Unregistered in onDestroy, so each registration is paired with one activity lifetime.
        registerReceiver(notificationReceiver, IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED))

        WeakActivityHandler(this)

        // Plays the animated badge layer of the toolbar logo, then fades it out after a delay
        this.runOnUiThread(Runnable {
            // Cancels the timer of an earlier run so two fade-outs never overlap.
            timer?.cancel()
            findViewById<Toolbar>(R.id.toolbar)?.let {
                // This local shadows the field. The let block returns it and also() stores it in
                // the field, which stays null when the logo is not a LayerDrawable.
                var timer: Timer? = null
                val logo = it.logo
                if (logo is LayerDrawable) {
                    val layer = logo.findDrawableByLayerId(logoLayerId)
                    val drawable: AnimationDrawable = layer as AnimationDrawable
                    val bounds = logo.bounds
                    // Places the badge in the bottom-right quarter of the logo. For bounds
                    // 0,0–100,100 it covers 75,75–100,100.
                    val width = bounds.right - bounds.width() / 4
                    val height = bounds.bottom - bounds.height() / 4
                    drawable.setBounds(width, height, bounds.right, bounds.bottom)
                    // Resets visibility and full alpha before the frames start.
                    drawable.setVisible(true, false)
                    drawable.alpha = 255
                    drawable.start()
                    timer = Timer()
                    timer.schedule(FadeOutTask(this@MessageActivity, drawable), delayMs.toLong())
                }
                timer
            }.also {
                timer = it
            }
        })

        // Adds the fragment under the tag MessageFragment and reuses an existing instance. The
        // code uses replace only when the fragment isn't added and show only when it is added but
        // hidden, and it never commits an empty transaction.
        if (!isFinishing && !isDestroyed) {
            var fragment = supportFragmentManager.findFragmentByTag("MessageFragment")
            if (fragment == null) fragment = MessagesFragment()
            if (fragment != null) {
                val transaction = supportFragmentManager.beginTransaction()
                if (!fragment.isAdded) {
                    transaction.replace(R.id.contentFragment, fragment, "MessageFragment")
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                } else if (!fragment.isVisible) {
                    transaction.show(fragment)
                }

                if (!transaction.isEmpty) transaction.commit()
            }
        }

        // One Firestore instance is shared through FirestoreHolder and created on first use.
        if (FirestoreHolder.instance == null) FirestoreHolder.instance = FirebaseFirestore.getInstance()
        firestore = FirestoreHolder.instance!!
        packageSuffix = packageName.substring(packageName.indexOf(".") + 1)

        loadMessages()

        // Other code can request a reload by sending message 0 to this companion handler. Any
        // other what value only prints.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == 0) loadMessages()
                println("HandleMessage Good Done!")
            }
        }

    }

    /**
     * Loads in two stages. The first query fills cloneDocuments, then the completion listener sets
     * the screen state and, on success, runs a second query for button documents before filling
     * the message list.
     */
    fun loadMessages() {
        fetchFailed = false
        val task = firestore!!.collection(getString(R.string.text_db)).orderBy("id").get()
        task.addOnSuccessListener(OnSuccessListener<QuerySnapshot> {
            // Shows the loading bubble while documents arrive. Both branches of the completion
            // listener hide it again.
            if (findCachedView(R.id.messageBubbleFL) != null) findCachedView(R.id.messageBubbleFL)!!.visibility =
                View.VISIBLE
            // Cleared on each fetch so that documents removed from Firestore don't linger.
            cloneDocuments.clear()
            for (document in it) {
                // Documents with no "clone" field are never kept.
                val containsClone = document.contains("clone")
                if (containsClone) {
                    // Keep documents meant for this app variant or for every variant (empty "clone")
                    var hasTag = try {
                        // A null or non-string value throws here, so the document is kept. For
                        // example, "com.viet6" is kept by this check, "" by the next one, and
                        // "other" is dropped.
                        document.getString("clone")!!.contains(packageSuffix)
                    } catch (e: Exception) {
                        true
                    }
                    if (!hasTag) hasTag = try {
                        document.getString("clone")!!.isEmpty()
                    } catch (e: Exception) {
                        false
                    }
                    // Keyed by document id, so the welcome text is later found under "hello_ru".
                    if (hasTag) cloneDocuments[document.id] = document.data

                }
            }
        }).addOnFailureListener {
                Log.w("FirebaseError", "Error getting documents.", it)
                fetchFailed = true
            }.addOnCompleteListener( OnCompleteListener<QuerySnapshot> {
                // A chat left before its texts came has no views to fill: the new one loads again
                if (isDestroyed) return@OnCompleteListener
                val dao = database?.messageDao()
                // Success needs both a fetch with no failure and at least one kept document. An
                // empty result is handled like a missing network.
                if (!(fetchFailed) && !cloneDocuments.isEmpty()) {
                    // Fewer than two stored messages counts as a fresh chat, so the start button
                    // shows. Otherwise the send panel replaces it.
                    if (dao?.countMessages()!! < 2) {
                        this.findViewById<Button>(R.id.start_btn).visibility = View.VISIBLE
                    } else {
                        this.findViewById<Button>(R.id.start_btn).visibility = View.GONE
                        this.findViewById<LinearLayout>(R.id.sendMessagePanel).visibility =
                            View.VISIBLE
                    }
                    this.findViewById<CardView>(R.id.sendMessageFragment).visibility =
                        View.VISIBLE
                    // Relies on MessagesFragment having set its static recycler before this point.
                    val recycler = MessagesFragment.messagesRecycler!!
                    recycler.scrollToPosition(0)
                            // Loads documents whose lang is "ru" into buttonDocuments. The message
                            // list is filled only after this succeeds, and on failure only
                            // DocumentErrorLogger runs.
                            firestore!!.collection(getString(R.string.button_db))
                                .whereEqualTo("lang", "ru")

                        .get()
                            .addOnSuccessListener {
                                buttonDocuments.clear()
                                for (document in it) {
                                    buttonDocuments[document.id] = document.data
                                }
                                // The map is filled before this check, so it stays current even
                                // when the activity is gone.
                                if (isDestroyed) return@addOnSuccessListener
                                // A fresh chat gets the hello_ru text as its first message, with
                                // literal backslash-n sequences turned into line breaks. That text
                                // is shown and saved to the database with an HH:mm time.
                                if (dao.countMessages() < 2) {
                                    MessagesFragment.messages.clear()
                                    val welcomeDocument = cloneDocuments["hello_ru"]
                                    val welcomeText =
                                        welcomeDocument!!["text"].toString().replace("\\n","\n")
                                    val timeFormat = SimpleDateFormat("HH:mm")
                                    MessagesFragment.messages.add(
                                        ChatMessage(timeFormat.format(Date()), welcomeText)
                                    )
                                    val messageToDB = MessageEntity()
                                    messageToDB.time = timeFormat.format(Date())
                                    messageToDB.message = welcomeText
                                    MessagesFragment.messageDao?.insert(messageToDB)
                                    MessagesFragment.messageAdapter!!.notifyDataSetChanged()
                                } else {
                                    // When stored messages exist, message 0 goes to
                                    // MessagesFragment's handler instead of the list being built
                                    // here.
                                    MessagesFragment.handler.sendEmptyMessage(0)
                                }
                                findCachedView(R.id.messageBubbleFL)!!.visibility =
                                    View.GONE

                            }
                            .addOnFailureListener(DocumentErrorLogger)

                } else {
                    // A failure or empty result replaces the list with one offline notice stamped
                    // with the current HH:mm time. The notice isn't saved to the database.
                    MessagesFragment.messages.clear()
                    val timeStamp = SimpleDateFormat("HH:mm").format(Date())
                    MessagesFragment.messages.add(
                        ChatMessage(
                            timeStamp,
                            "Нет доступа к сети интернет. Проверьте подключение и повторите попытку!"
                        )
                    )
                    MessagesFragment.messageAdapter!!.notifyDataSetChanged()

                    findCachedView(R.id.messageBubbleFL)!!.visibility =
                        View.GONE

                }
            })
    }

    /**
     * Holds the activity only weakly so that a pending message cannot keep it alive. handleMessage
     * only checks whether the activity is still usable.
     */
    class WeakActivityHandler(activity: MessageActivity) : Handler() {
        var activityRef: WeakReference<MessageActivity> =
            WeakReference<MessageActivity>(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity == null || activity.isFinishing || activity.isDestroyed
            ) {
                return
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so the connectivity receiver listens only while
        // the activity is in the foreground.
        unregisterReceiver(AppState.connectivityReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(notificationReceiver)
        // Stops a pending fade-out so FadeOutTask doesn't run after the activity is destroyed.
        timer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION
        )
        registerReceiver(AppState.connectivityReceiver, filter)

        if (intent.getStringExtra("link") != null) {
            val url = intent.getStringExtra("link")
            // Removing the extra opens the link only once, so a later onResume won't open it
            // again.
            intent.removeExtra("link")
            // ANDROID_ID is read on first need and cached in AppUtils, then replaces every
            // {device_id} in the URL.
            if (AppUtils.androidId == null) {
                AppUtils.androidId =
                    Settings.Secure.getString(AppState.context!!.contentResolver, Settings.Secure.ANDROID_ID)
            }
            val data = url!!.replace("{device_id}", AppUtils.androidId!!)
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(data)
            // Required because the view intent is started from AppState.context rather than from
            // this activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ContextCompat.startActivity(AppState.context!!, i, null)
        }
    }

    /**
     * Back presses do nothing, so the toolbar navigation to MainActivity is the way out.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
    }

    /**
     * Looks each id up once per activity instance and reuses the view. A null result is looked up
     * again on the next call, because a stored null reads the same as a missing entry.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var cache: View? = viewCache!![id]
        if (cache == null) {
            cache = findViewById(id)
            viewCache!![id] = cache
        }
        return cache
    }

    companion object {
        /**
         * These fields outlive single activity instances. onCreate reassigns firestore, database,
         * handler and activityContext each time.
         */
        var firestore: FirebaseFirestore? = null
        var database: AppDatabase? = null
        var cloneDocuments = mutableMapOf<String, Map<String, Any>>()
        var buttonDocuments = mutableMapOf<String, Map<String, Any>>()
        var handler: Handler? = null
        var activityContext: Context? = null
    }

    /**
     * Only logs the extras of clicked download notifications.
     */
    private var notificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(tag, "onNotificationClick" + intent.extras)
        }
    }

}
