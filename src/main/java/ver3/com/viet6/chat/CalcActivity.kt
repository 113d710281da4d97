/*
 * Drives a loan-payment calculator screen in which each of the amount and rate inputs is a seek
 * bar paired with a text field that mirror each other, and a third bar sets the number of years.
 * Typing clamps the text and moves its bar, while dragging a bar rewrites its text. The shared
 * syncEnabled flag stops the bar's callback from writing text back while a text watcher is setting
 * the bar. The button reads all three fields, computes a monthly payment with simple yearly
 * interest and shows it in a result panel. Views are looked up through a lazily built cache.
 */
package ver3.com.viet6.chat

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.util.HashMap
import java.util.regex.Pattern
import ver3.com.viet6.R

class CalcActivity : AppCompatActivity() {

    var viewCache: HashMap<Int, View>? = null
    /**
     * A missing entry is filled from findViewById and stored. An id that resolves to null is
     * looked up again on each call, because a null entry counts as a miss.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        val v = viewCache!![id]
        if (v == null)
            viewCache!![id] = findViewById(id)
        return viewCache!![id]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calc)

        //find views
        val l2 = findViewCached(R.id.ll2) as LinearLayout
        // Starts with one panel hidden and another shown; the result panel is revealed only by the
        // button.
        l2.visibility = View.GONE
        val l0 = findViewCached(R.id.l0) as LinearLayout
        l0.visibility = View.VISIBLE

        val sumBar = findViewCached(R.id.s1) as SeekBar
        val sumField = findViewCached(R.id.te1) as EditText
        val yearsBar = findViewCached(R.id.s2) as SeekBar
        val yearsField = findViewCached(R.id.te2) as EditText
        val rateBar = findViewCached(R.id.s3) as SeekBar
        val rateField = findViewCached(R.id.te3) as EditText
        val calculateButton = findViewCached(R.id.b1) as Button

        //events
        sumBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Each bar step is 10000, so progress 25 writes "250000".
                val value = progress * 10000
                if (syncEnabled) {
                    sumField.setText(value.toString())
                }
                // The flag is reset after every bar change, so only the one change caused by the
                // text watcher skips the write-back.
                syncEnabled = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        sumField.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // An amount above 1000000 is replaced by "1000000", and text that is empty or not an
            // integer is replaced by "0". Either setText runs this watcher again on the new text
            // before the code below continues.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    val sum = Integer.parseInt(s.toString())
                    if (sum > 1000000)
                        sumField.setText("1000000")
                } catch (e: Exception) {
                    sumField.setText("0")
                }

                syncEnabled = false

                // Integer division maps text back to bar steps, so "255000" gives progress 25.
                sumBar.progress = Integer.parseInt(sumField.text.toString()) / 10000
            }

            override fun afterTextChanged(s: Editable) {}
        })

        yearsBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The count is progress + 1, so progress 4 shows the plural string for 5 years and
                // the smallest value is 1 year.
                val years =
                    applicationContext.resources.getQuantityString(R.plurals.years, progress + 1, progress + 1)
                yearsField.setText(years)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })


        rateBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Each bar step is half a percent, so progress 11 writes "5.5".
                val value = progress.toFloat() / 2
                if (syncEnabled) {
                    rateField.setText(value.toString())
                }
                syncEnabled = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        rateField.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    val rate = java.lang.Float.parseFloat(s.toString())
                    if (rate > 100)
                        // A rate above 100 is clamped to "100.0", and unparseable text such as an
                        // empty field falls back to "5.0".
                        rateField.setText("100.0")
                } catch (e: Exception) {
                    rateField.setText("5.0")
                }

                syncEnabled = false

                // The rate is doubled to get bar steps, so "7.5" gives progress 15 and "7.3"
                // truncates to 14.
                rateBar.progress = (java.lang.Float.parseFloat(rateField.text.toString()) * 2).toInt()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        calculateButton.setOnClickListener {
            //hide keyboard
            var view = this@CalcActivity.currentFocus
            // With no focused view, a fresh View stands in so there is still a view whose window
            // token can be passed to hide the keyboard.
            if (view == null) {
                view = View(this)
            }
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)

            val resultPanel = findViewCached(R.id.l3) as LinearLayout
            resultPanel.visibility = View.VISIBLE

            //read panel 1 values (strings)
            val sumText = sumField.text.toString()

            //read panel 2 values (strings)
            var yearsText: String? = null
            // The years field holds a plural phrase, so only its first run of digits is taken as
            // the count. Without digits the click stops after showing the panel.
            val pattern = Pattern.compile("\\d+")
            val matcher = pattern.matcher(yearsField.text.toString())
            if (matcher.find()) {
                yearsText = matcher.group()
            } else
                return@setOnClickListener

            //read panel 3 values (strings)
            val rateText = rateField.text.toString()

            val sum = Integer.parseInt(sumText).toFloat()

            //interest per year
            val yearlyInterest = java.lang.Float.parseFloat(rateText) * sum / 100

            //amount per month
            val monthlyPayment = (sum + yearlyInterest * Integer.parseInt(yearsText)) / (12.toFloat() * Integer.parseInt(yearsText))

            val resultText = findViewCached(R.id.t6) as TextView
            resultText.text = monthlyPayment.toString() + " " + getString(R.string.in_month)
        }
    }

    // false while a text field moves its seek bar, so the seek bar does not write the text back
    var syncEnabled = true
}
