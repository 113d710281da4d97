/*
 * Runs a chat screen that shows the user's typed or tapped messages newest-first in a reversed
 * RecyclerView, stores them through a Room DAO, and answers each one after a two-second timer with
 * a scripted reply. Replies and option menus are built from MessageActivity.cloneDocuments and
 * MessageActivity.buttonDocuments, keyed maps whose numbered entries ("item_N", "is_visible_N",
 * "btn_text_N", "btn_link_N") are read from 1 upward until the first missing index. onViewCreated
 * must run first: it fills the companion fields and the shared messages list that sendMessage,
 * showMenu and scrollToBottom use with non-null assertions. Each reply ends in showMenu, which
 * rebuilds the option buttons and saves the menu key as "lastAction" in MainActivity.prefs, so
 * handler message 0 can restore that menu later.
 */
package ver3.com.viet6.chat

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearSmoothScroller

import app.core.ActiveButton
import app.core.AppUtils
import app.core.ButtonLists

import app.message.LastMenu
import app.message.Message as ChatMessage
import app.message.MessageAdapter

import app.message.db.MessageDao
import app.message.db.MessageEntity

import app.offer.ui.AppState

import java.text.SimpleDateFormat
import java.util.Date

import ver3.com.viet6.MainActivity
import ver3.com.viet6.R
import ver3.com.viet6.database.AppDatabase

/**
 * Acts as its own SwipeRefreshLayout listener, so a pull on the swipe view calls onRefresh below.
 */
class MessagesFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Log tag used when a layout pass throws IndexOutOfBoundsException.
     */
    private val tag = "MessageFragment"
    /**
     * Single formatter for every timestamp written here, in the default locale; 14:05:33 becomes
     * "14:05", so seconds and dates are not kept.
     */
    private val timeFormat = SimpleDateFormat("HH:mm")

    /**
     * Set in onViewCreated and read by scrollToBottom, so scrolling before the view exists throws
     * on the non-null assertion.
     */
    var layoutManager: LinearLayoutManager? = null
    var swipeRefresher: SwipeRefreshLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast needs a MessageActivity host; only a detached fragment, with a null activity,
        // returns here, and then none of the fields below are set.
        val activity = activity as MessageActivity? ?: return

        // messages layoutManager
        layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            // An IndexOutOfBoundsException during layout is logged and that layout pass is dropped
            // instead of crashing the screen.
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    Log.i(tag, "meet a IOOBE in RecyclerView", e)
                }
            }
        }.apply {
            // With reverseLayout, adapter position 0 is drawn at the bottom; because the list
            // keeps the newest message at index 0, the latest message sits just above the input.
            reverseLayout = true
            stackFromEnd = true
            // Prefetch is off, so no rows are laid out ahead of scrolling.
            isItemPrefetchEnabled = false
        }

        messagesRecycler = view.findViewById<RecyclerView>(R.id.messages_container)
        messagesRecycler!!.apply {
            // Qualified with this@MessagesFragment because inside apply a bare layoutManager would
            // mean the RecyclerView's own property.
            layoutManager = this@MessagesFragment.layoutManager
        }

        swipeRefresher = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresher)
        swipeRefresher!!.setOnRefreshListener(this)

        // Here getVerticalSnapPreference() is overridden to snap the target to the start.
        smoothScroller = object : LinearSmoothScroller(this@MessagesFragment.activity!!.applicationContext) {
            // Kept in the companion; scrollToBottom aims it at position 0, the newest message.
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }

        // bot texts and button groups
        run {
            // These titles and button groups are written to ButtonLists again on every view
            // creation; this class never reads them back. The first group is empty, and the Int
            // given to each ActiveButton keeps whatever meaning ActiveButton gives it.
            ButtonLists.titles = listOf(
                "Привет! Я бот по подбору займа онлайн под 0%\nНет времени подбирать? Получи здесь: http://loans.example/topzaim\n\nНапиши мне \"Привет\"",
                "Привет Иван, ты находишься в Главном меню! 🙌\n\nНет времени подбирать займ - возьми тут http://loans.example/vk\n\nЯ — ЗаймоБот 🤖\nПодберу индивидуальный займ специально для тебя.\n\n💯В автоматическом режиме\n🏠Не выходя из дома\n⏳Быстрый займ за 15 минут\n\nПеревод средств осуществляется любым удобным тебе способом.\n\nP.S. Внимательно следуй инструкциям и ты получишь деньги уже через 15 минут после оформления заявки! 💸\n\nЧтобы перейти в раздел отправь мне его номер:\n\n[1] Получить займ! ✔\n[2] Акции и Бонусы\n[3] Кредитный рейтинг\n\nИли выбери нужный пункт в меню ниже ⬇",
                "💵 💴 💶\n\nКакая сумма вам нужна?\n\nЧтобы перейти в раздел, отправьте мне его номер\n[1] до 30 000 руб.\n[2] до 60 000 руб.\n[3] до 100 000 руб.\n[4] Главное меню\n\n⬇",
                "Ниже представлены компании подходящие под ваш запрос.\n\nЧтобы получить займ от 60 до 100 тыс. руб. необходимо перейти по одной из ссылок ниже и заполнить анкету на сайте. (В течение 5 минут деньги придут вам на карту):\n\n⬇Компании в которых необходимо заполнить анкету:\n\n❗Если Вам необходим крупный займ, Вы можете взять небольшие суммы сразу у нескольких партнеров под 0%.\n\n💥 Турбозайм - от 3.000 до 50.000 рублей. 95% одобрение. От 21 до 65 лет\n➡ http://loans.example/turbz (нажмите на ссылку)\n\n💸 Е-Капуста - займ за 10 минут 30000 под 0% на 30 дн\n➡ http://loans.example/ekapusta (нажмите на ссылку)\n\n🤖 Робот Займер - автоматическое одобрение до 30000 руб\n➡ http://loans.example/robozaim (нажмите на ссылку)\n______________________________________\n❗Если Вы не хотите брать несколько маленьких займов, нажмите кнопку \"Еще компании\"\n\n💡Совет: Чтобы увеличить вероятность и скорость одобрения займа, оставьте анкеты сразу в нескольких компаниях!\n\nЧтобы перейти в раздел, отправьте мне его номер\n[1] Ещё компании\n[2] Назад\n[3] Главное меню",
                "Выберите нужный пункт в меню:\n\nЧтобы перейти в раздел, отправьте мне его номер\n[1] Займ под 0%\n[2] 100% одобрение\n[3] Промокоды\n[4] Главное меню\n\n⬇",
                "Ниже представлены компании, у которых сейчас действует акция \"Первый займ под 0%\"\n\nЧтобы получить займ необходимо перейти по одной из ссылок ниже и заполнить анкету на сайте.\n(В течение 5 минут деньги придут вам на карту):\n\n⬇Компании в которых необходимо заполнить анкету::\n\n⚡ E заем - 15 тысяч на 10 дней без переплат!\n⭐ Проверенный партнер!\n➡ http://loans.example/ezaem (нажмите на ссылку)\n\n💸 Е-Капуста - до 30 000 бесплатно на 21 день;\n⭐ Быстрое одобрение!\n➡ http://loans.example/ekapusta (нажмите на ссылку)\n\n🎉JoyMoney - до 7500 руб. под 0% на 10 дней. Заполни заявку и получи деньги!\n⭐ Одобрят даже с плохой кредитной историей!\n➡ http://loans.example/joy (нажмите на ссылку)\n\n💶 Credit Plus - до 15 000 бесплатно на 30 дней;\n⭐ Рассмотрение заявки за 5 минут!\n➡ http://loans.example/credi (нажмите на ссылку)\n\n🤵 MoneyMan - до 15 тысяч на 2 недели бесплатно;\n⭐ Нужен только паспорт!\n➡ http://loans.example/moneyman (нажмите на ссылку)\n\n💼 WebBankir - 15 тысяч на 10 дней бесплатно;\n⭐ Без звонков!\n➡ http://loans.example/webbankir (нажмите на ссылку)\n\n💡Совет: Чтобы увеличить вероятность и скорость одобрения займа, оставьте анкеты сразу в нескольких компаниях!⬇\nЧтобы перейти в раздел, отправьте мне его номер\n[1] Назад к акциям\n[2] Главное меню",
                "Ниже представлены компании, которые одобряют займы всем, даже безработным и с действующими просрочками.\n\nЧтобы получить займ необходимо перейти по одной из ссылок ниже и заполнить анкету на сайте.\n(В течение 5 минут деньги придут вам на карту):\n\n⬇Компании в которых необходимо заполнить анкету:⚡ E заем - 15 тысяч на 10 дней без переплат!\n⭐ Проверенный партнер!\n➡ http://loans.example/ezaem (нажмите на ссылку)\n\n💥 Турбозайм - от 3.000 до 50.000 рублей. 95% одобрение. От 21 до 65 лет\n⭐ Нужен только паспорт!\n➡ http://loans.example/turbz (нажмите на ссылку)\n\n🤖 Робот Займер - автоматическое одобрение до 30000 руб\n⭐Без звонков, наибольший шанс одобрения!\n➡ http://loans.example/robozaim (нажмите на ссылку)\n\n💸 Е-Капуста - до 30000 под 0% на 30 дн\n⭐ Для тех у кого хорошая кредитная история!\n➡ http://loans.example/ekapusta (нажмите на ссылку)⬇\nЧтобы перейти в раздел, отправьте мне его номер\n[1] Назад к акциям\n[2] Главное меню",
                "К сожалению, на данный момент у партнеров нет новых промокодов🙁⬇⬇\nЧтобы перейти в раздел, отправьте мне его номер\n[1] Назад к акциям\n[2] Главное меню\n\n⬇",
                "Здесь вы можете рассчитать свой кредитный рейтинг, ответив на несколько вопросов.\n\nА Бот, в свою очередь, на основе ваших ответов, подберет компании с максимальной вероятностью одобрения займа! ♻\n\n💡Опрос полностью анонимный и не собирает личных данных пользователей!\n\nДавайте начнем! ✅\n\nВы уже получали кредит или займ?\nЕсли да, то сколько раз?\n\nЧтобы перейти в раздел, отправьте мне его номер\n[1] Нет, не получал(а)\n[2] Да, 1 раз\n[3] Да, 2-3 раза\n[4] Периодически беру\n[5] Главное меню\n\n⬇",
                "🚫 Отказы:\n\nВам когда-нибудь отказывали в кредите или займе?\nЕсли да, то сколько раз?\n\nЧтобы перейти в раздел, отправьте мне его номер\n[1] Нет, не отказывали\n[2] Да, 1 раз\n[3] Да, 2-3 раза\n[4] Постоянные отказы\n[5] Главное меню\n\n⬇",
                "🛠 Работа:\n\nНа сегодняшний день вы трудоустроены?\n\nЕсли да, то каков ваш ежемесячный доход?\n\nЧтобы перейти в раздел, отправьте мне его номер\n[1] Не трудоустроен(а)\n[2] Да, до 20 тыс р/мес\n[3] Да, от 20 до 50 тыс\n[4] Да, больше 50 тыс\n[5] Главное меню\n\n⬇",
                "Ниже представлены компании, которые одобряют займы всем, даже безработным и с действующими просрочками.\n\nЧтобы получить займ необходимо перейти по одной из ссылок ниже и заполнить анкету на сайте.\n(В течение 5 минут деньги придут вам на карту):\n\n⬇Компании в которых необходимо заполнить анкету:⚡ E заем - 15 тысяч на 10 дней без переплат!\n⭐ Проверенный партнер!\n➡ http://loans.example/ezaem (нажмите на ссылку)\n\n💥 Турбозайм - от 3.000 до 50.000 рублей. 95% одобрение. От 21 до 65 лет\n⭐ Нужен только паспорт!\n➡ http://loans.example/turbz (нажмите на ссылку)\n\n🤖 Робот Займер - автоматическое одобрение до 30000 руб\n⭐Без звонков, наибольший шанс одобрения!\n➡ http://loans.example/robozaim (нажмите на ссылку)\n\n💸 Е-Капуста - до 30000 под 0% на 30 дн\n⭐ Для тех у кого хорошая кредитная история!\n➡ http://loans.example/ekapusta (нажмите на ссылку)⬇\nЧтобы перейти в раздел, отправьте мне его номер\n[1] Назад к акциям\n[2] Главное меню\n\n⬇"
            )
            ButtonLists.buttonGroups = listOf<List<ActiveButton>>(
                arrayListOf(),
                listOf(
                    ActiveButton("Получить займ", 2),
                    ActiveButton("Акции и бонусы", 3),
                    ActiveButton("Кредитный рейтинг", 8)
                ),
                listOf(
                    ActiveButton("До 30 000 руб.", 2),
                    ActiveButton("До 60 000 руб.", 2),
                    ActiveButton("До 100 000 руб.", 2),
                    ActiveButton("Главное меню", 0)
                )
            )
        }

        // operator_prints
        view.findViewById<TextView>(R.id.operator_prints).apply {
            // The string is cached in AppUtils on first use, so later views reuse the cached text.
            // AppState.context must be non-null, or the assertion throws.
            if (AppUtils.operatorPrints == null) {
                AppUtils.operatorPrints = AppState.context!!.getString(R.string.operator_prints)
            }
            text = AppUtils.operatorPrints
        }

        // start_btn
        view.findViewById<Button>(R.id.start_btn).apply {
            // Same lazy cache as the operator text; OptionClickListener fills it the same way if
            // it is still null there.
            if (AppUtils.startText == null) {
                AppUtils.startText = AppState.context!!.getString(R.string.start)
            }
            text = AppUtils.startText
        }

        view.findViewById<TextView>(R.id.editMessage).apply {
            // Hint text is cached like the other strings above and is read through
            // AppState.context.
            if (AppUtils.messageHint == null) {
                AppUtils.messageHint = AppState.context!!.getString(R.string.new_message_hint)
            }
            hint = AppUtils.messageHint
        }

        // Room database: the one MessageActivity opened, so no second instance is left open
        messageDao = (MessageActivity.database ?: Room.databaseBuilder(
            MessageActivity.activityContext!!, AppDatabase::class.java, "database"
        )
            .allowMainThreadQueries()
            .build())
            .messageDao()
        // This is null only when the DAO is null, and then the chat starts with an empty list.
        val storedMessages = messageDao?.messages()

        // The list is kept newest-first, with index 0 the latest message. Each stored row is
        // inserted at 0, so the DAO's order ends up reversed in the list. The list outlives the
        // fragment, so a reopened chat starts it afresh.
        messages.clear()
        // Example: rows a, b, c in DAO order become [c, b, a], so c is at position 0 and is drawn
        // at the bottom.
        storedMessages?.forEach {
            MessagesFragment.messages.add(
                0, ChatMessage(it.time, it.message, it.type)
            )
        }
        // The adapter receives the shared list itself, so later add(0, …) calls followed by
        // notifyDataSetChanged are what make new rows appear.
        messageAdapter = MessageAdapter(activity, swipeRefresher!!, messages)
        // notifyDataSetChanged is the only notify call used in this class, and it reaches
        // onChanged, so every new or restored message schedules a scroll to the newest row.
        messageAdapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                scrollToBottom()
            }
        })
        messagesRecycler!!.adapter = messageAdapter

        view.findViewById<View>(R.id.chatSendButton).run {
            // Option 0 sends whatever is typed in the input.
            setOnClickListener(OptionClickListener(0, this@MessagesFragment))
        }

        view.findViewById<View>(R.id.start_btn).run {
            // Option 1 sends the cached start text and disables the start button.
            setOnClickListener(OptionClickListener(1, this@MessagesFragment))
        }

        // The no-argument Handler binds to the looper of the thread running onViewCreated. Only
        // message 0 is acted on; it restores the last saved menu, and any other value just prints.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    0 -> {
                        // The default "" means no menu has been saved yet, and then nothing is
                        // redrawn.
                        val lastAction: String = MainActivity.prefs!!.getString("lastAction", "")!!
                        if (lastAction.isNotEmpty()) {
                            showMenu(MainActivity.prefs!!.getString("lastAction", "")!!)
                            scrollToBottom()
                        }
                    }
                }

                println("HandleMessage Good Done!")
            }
        }

        view.findViewById<EditText>(R.id.editMessage).run {
            // Every editor action, including hardware Enter, sends the typed text and is reported
            // as consumed.
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    sendMessage("")
                    return true
                }
            })
            // The watcher's callbacks are empty, so registering it leaves the text unchanged.
            addTextChangedListener(EmptyTextWatcher())
        }
    }

    /**
     * The spinner is stopped at once. MessageActivity.handler is sent message 0 only while
     * cloneDocuments is empty.
     */
    override fun onRefresh() {
        swipeRefresher!!.isRefreshing = false
        if (MessageActivity.cloneDocuments.isEmpty()) {
            MessageActivity.handler?.sendEmptyMessage(0)
        }
    }

    /**
     * All three callbacks are empty.
     */
    class EmptyTextWatcher : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * The option is fixed at construction: 0 sends typed text, 1 sends the start text, and any
     * other value throws NullPointerException on click.
     */
    class OptionClickListener internal constructor(private val option: Int, private val target: MessagesFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (option) {
                0 -> target.sendMessage("")
                1 -> {
                    // The click must carry its view, because the clicked view is the button that
                    // gets disabled.
                    val startButton: View = view!!
                    // Disabled and dimmed to half opacity so the start text goes out once; nothing
                    // in this class enables it again.
                    startButton.isEnabled = false
                    startButton.isClickable = false
                    startButton.alpha = .5f
                    if (AppUtils.startText == null) {
                        AppUtils.startText = AppState.context!!.getString(R.string.start)
                    }
                    // A non-empty preset makes sendMessage ignore the typed text, but the input
                    // field is still cleared.
                    target.sendMessage(AppUtils.startText!!)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Rebuilds the option buttons for a menu key. An unknown key leaves the layout empty and saves
     * nothing; a known key is saved as lastAction and turned into one button per btn_text_N from 1
     * up to the first gap. Example: btn_text_1 and btn_text_2 present and btn_text_3 missing give
     * two buttons, even if btn_text_4 exists. Uses requireView, so it throws when called without a
     * view.
     */
    fun showMenu(key: String) {

        with(requireView().findViewById(R.id.layoutOptions) as LinearLayout) {
            // Old buttons are removed first, so repeated calls never stack menus.
            removeAllViewsInLayout()
        }
        if (MessageActivity.buttonDocuments.get(key) != null) {
            val editor: SharedPreferences.Editor = MainActivity.prefs!!.edit()
            // apply writes asynchronously; the key is what handler message 0 reads back.
            editor.putString("lastAction", key)
            editor.apply()
            var buttonIndex: Int = 1
            while (MessageActivity.buttonDocuments.get(key)!!.get("btn_text_" + buttonIndex) != null) {
                // Элемент меню
                val newButton = Button(MessageActivity.activityContext!!)
                newButton.setTextColor(resources.getColor(R.color.colorLightGray)) // Задаем цвет текста на кнопке
                newButton.setBackgroundResource(R.color.colorAccent)
                val buttonParam = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // 5 dp on left, right and bottom and none on top; at density 2.0 each margin is 10
                // px.
                buttonParam.setMargins(dpToPx(5f), 0, dpToPx(5f), dpToPx(5f))

                // Задаем значения для кнопки
                newButton.layoutParams = buttonParam
                // Kotlin's toString on a null value gives "null", so a missing btn_link_N becomes
                // the literal key "null" for the lookups below.
                val messageTextButton: String = MessageActivity.buttonDocuments.get(key)!!.get("btn_text_" + buttonIndex).toString()
                val messageLinkButton: String = MessageActivity.buttonDocuments.get(key)!!.get("btn_link_" + buttonIndex).toString()
                newButton.text = messageTextButton
                // The link is kept in the button's hint; the click handler itself uses the
                // captured messageLinkButton.
                newButton.hint = messageLinkButton

                // Слушатель событий кнопки
                newButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Type 4 marks a message from the user, the same type sendMessage uses.
                        val messageNow = ChatMessage(timeFormat.format(Date()), messageTextButton, 4)
                        messages.add(0, messageNow)
                        val newMessage = MessageEntity()
                        newMessage.time = timeFormat.format(Date())
                        newMessage.message = messageTextButton
                        newMessage.type = 4
                        // The entity also records which link was tapped, which the reply entity
                        // repeats below.
                        newMessage.setAction(messageLinkButton)
                        messageDao?.insert(newMessage)

                        messageAdapter!!.notifyDataSetChanged()
                        // When the link is missing from cloneDocuments, the non-null assertion
                        // throws and the handler returns: the tap is shown and stored, but no
                        // reply or new menu follows. A missing "text" entry does not throw; it
                        // prints "null".
                        try {
                            println(MessageActivity.cloneDocuments.get(messageLinkButton)!!.get("text").toString())
                        } catch (e: Exception) {
                            return
                        }

                        // Stored text holds a backslash followed by n as two characters; these
                        // become real line breaks.
                        val stringAnswer = StringBuilder(MessageActivity.cloneDocuments.get(messageLinkButton)!!.get("text").toString().replace("\\n", "\n"))

                        var itemIndex: Int = 1
                        // Items are read from item_1 until the first missing index, and each is
                        // appended after a blank line.
                        while (MessageActivity.cloneDocuments.get(messageLinkButton)!!.get("item_" + itemIndex) != null) {
                            // Only the string "true", in any case, counts as visible; a missing
                            // flag becomes "null" and hides its item. Example: item_1 with "true",
                            // item_2 with "false", item_3 absent gives text plus item_1.
                            if (MessageActivity.cloneDocuments.get(messageLinkButton)!!.get("is_visible_" + itemIndex).toString().toBoolean()) {

                                stringAnswer.append("\n\n",

                                        (MessageActivity.cloneDocuments.get(messageLinkButton)!!.get("item_" + itemIndex)
                                                .toString()).replace("\\n", "\n")
                                )
                            }
                            itemIndex++
                        }
                        // The footer is optional and always comes after the items.
                        if (MessageActivity.cloneDocuments.get(messageLinkButton)!!.get("footer_text") != null) {

                            stringAnswer.append("\n\n",
                                    (MessageActivity.cloneDocuments.get(messageLinkButton)!!.get("footer_text")
                                            .toString()).replace("\\n", "\n")

                            )
                        }


                        // The reply opens the menu of the button that was clicked, even when
                        // another button is clicked within 2 s.
                        LastMenu.link = messageLinkButton

                        // The bot reply comes after about 2 s. The typing bubble appears on a tick
                        // with under 1000 ms left, and onFinish hides it. When the chat was left
                        // meanwhile, the view is gone: the reply is still stored, with no menu.
                        val replyTimer = object : CountDownTimer(2000, 1000) {
                            // Callback function, fired on regular interval
                            override fun onTick(millisUntilFinished: Long) {

                                if (millisUntilFinished < 1000 && this@MessagesFragment.view != null) {
                                    val typingBubble: FrameLayout = (requireView().findViewById(R.id.messageBubbleFL) as FrameLayout)
                                    typingBubble.setVisibility(View.VISIBLE)
                                }
                            }

                            // Callback function, fired
                            // when the time is up
                            override fun onFinish() {

                                if (this@MessagesFragment.view != null) {
                                    val typingBubble: FrameLayout = (requireView().findViewById(R.id.messageBubbleFL) as FrameLayout)
                                    typingBubble.setVisibility(View.GONE)
                                    // Opens the menu stored under the tapped link as the next
                                    // options, through a recursive showMenu call.
                                    showMenu(messageLinkButton)
                                }

                                // The reply is timestamped when the timer finishes. No type is
                                // passed, so the ChatMessage default applies, and the entity's type
                                // is left unset.
                                val messageNow = ChatMessage(timeFormat.format(Date()), stringAnswer.toString())
                                // Inserted at 0 after the user's message, so the reply is drawn
                                // below it.
                                messages.add(0, messageNow)
                                val newMessage = MessageEntity()
                                newMessage.time = timeFormat.format(Date())
                                newMessage.message = stringAnswer.toString()
                                newMessage.setAction(messageLinkButton)
                                messageDao?.insert(newMessage)
                                messageAdapter!!.notifyDataSetChanged()
                            }
                        }
                        replyTimer.start()

                    }
                })
                // Each button is looked up and added to the layout during its own loop pass, so
                // the buttons keep btn_text order.
                requireView().findViewById<LinearLayout>(R.id.layoutOptions).addView(newButton) // Добавляем кнопку к объекту Layout
                buttonIndex++
            }
            // The keyboard is hidden only after a known menu was drawn.
            if (MessageActivity.buttonDocuments.get(key) != null) {
                // hide the soft keyboard
                if (activity is AppCompatActivity) {
                    val hostActivity = ((activity as AppCompatActivity?)!!)
                    // Without a focused view there is no window token to pass, so only the
                    // soft-input mode is changed.
                    val focusedView = hostActivity.getCurrentFocus()
                    if (focusedView != null) {
                        (hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(focusedView.windowToken, 0)
                    }
                    // ALWAYS_HIDDEN keeps the keyboard hidden when this window gains focus again,
                    // not only this once.
                    hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                }
            }
        }
    }

    /**
     * Sends the preset when it is non-empty, otherwise the trimmed input text, stores it as type
     * 4, and after 2 s adds the main menu reply. Blank input only scrolls. The typing bubble and
     * the final menu need the view, but the reply is added even without it.
     */
    fun sendMessage(presetMessage: String) {

        val hostActivity = activity ?: return
        // The input is looked up through the activity; when it is missing, nothing is sent.
        val input = hostActivity.findViewById(R.id.editMessage) as EditText? ?: return

        val typed = input.text.toString()
        // Trimming drops every character up to the space, control characters included, from both
        // ends: "  hi\n" becomes "hi".
        val trimmed = typed.trim { it <= ' ' }

        val message = if (presetMessage.isEmpty()) {
            trimmed
        } else {
            presetMessage

        }
        if (message == "") {
            scrollToBottom()
            return
        }
        // The time is taken once and reused for the reply, so both share a minute even if the 2 s
        // wait crosses into the next one.
        val time = timeFormat.format(Date())

        messages.add(0, ChatMessage(time, message, 4))
        val newMessage = MessageEntity()
        newMessage.time = time
        newMessage.message = message
        newMessage.type = 4
        messageDao?.insert(newMessage)

        messageAdapter!!.notifyDataSetChanged()
        // The input is cleared even when a preset was sent.
        input.text.clear()
        // Задержка отправки
        val replyTimer = object : CountDownTimer(2000, 1000) {
            // Callback function, fired on regular interval
            override fun onTick(millisUntilFinished: Long) {
                // The typing bubble appears only on the tick with under 1000 ms left, and only
                // while the view exists.
                if (millisUntilFinished < 1000 && view != null) {
                    val typingBubble: FrameLayout = (requireView().findViewById(R.id.messageBubbleFL) as FrameLayout)
                    typingBubble.setVisibility(View.VISIBLE)
                }
            }

            // Callback function, fired
            // when the time is up
            override fun onFinish() {
                // When the chat was left before the reply, it is still stored, with no menu.
                if (view != null) {
                    val typingBubble: FrameLayout = (requireView().findViewById(R.id.messageBubbleFL) as FrameLayout)
                    typingBubble.setVisibility(View.GONE)
                }
                // Every typed message gets the same main_menu_ru text; a missing main_menu_ru
                // entry makes the non-null assertion throw inside the timer.
                val stringAnswer = (MessageActivity.cloneDocuments.get("main_menu_ru")!!.get("text")
                        .toString()).replace("\\n", "\n")

                val messageNow = ChatMessage(time, stringAnswer)
                messages.add(0, messageNow)
                val newMessage = MessageEntity()
                newMessage.time = time
                newMessage.message = stringAnswer
                // Unlike the tapped reply in showMenu, this entity gets neither a type nor an
                // action.
                messageDao?.insert(newMessage)
                messageAdapter!!.notifyDataSetChanged()
                // The menu is drawn only when the view is still there, because showMenu uses
                // requireView.
                if (view != null) showMenu("main_menu_ru")

                with(hostActivity) {
                    // hostActivity was captured when the message was sent; the safe call skips the
                    // panel if that activity has no sendMessagePanel.
                    findViewById<View>(R.id.sendMessagePanel)?.setVisibility(View.VISIBLE)
                }
            }
        }
        replyTimer.start()
    }

    /**
     * Converts dp to pixels with the current display density and truncates toward zero: 5 dp at
     * density 2.625 is 13.125, so 13.
     */
    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
    }

    /**
     * Posts the scroll 100 ms later on the calling thread's looper and aims the smooth scroller at
     * position 0, the newest message. Layout is suppressed only while the scroll is started. The
     * recycler, scroller and layout manager must already be set by onViewCreated, or the posted
     * runnable throws.
     */
    fun scrollToBottom() {
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                messagesRecycler!!.suppressLayout(true)
                smoothScroller!!.targetPosition = 0
                layoutManager!!.startSmoothScroll(smoothScroller)
                messagesRecycler!!.suppressLayout(false)

            }
        }, 100)

    }


    /**
     * These fields are shared by every instance of this fragment and outlive each one; messages is
     * cleared and refilled in onViewCreated. Reading handler before onViewCreated assigns it
     * throws UninitializedPropertyAccessException.
     */
    companion object {
        var messagesRecycler: RecyclerView? = null
        var messageAdapter: MessageAdapter? = null
        var smoothScroller: RecyclerView.SmoothScroller? = null
        var messageDao: MessageDao? = null
        var messages: ArrayList<ChatMessage> = ArrayList()
        lateinit var handler: Handler
    }
}
