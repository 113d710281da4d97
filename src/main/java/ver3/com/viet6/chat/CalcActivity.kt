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
     * Views are looked up once and kept; an id that yields null is looked up again on each call.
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
        l2.visibility = View.GONE
        val l0 = findViewCached(R.id.l0) as LinearLayout
        l0.visibility = View.VISIBLE

        val s1 = findViewCached(R.id.s1) as SeekBar
        val te1 = findViewCached(R.id.te1) as EditText
        val s2 = findViewCached(R.id.s2) as SeekBar
        val te2 = findViewCached(R.id.te2) as EditText
        val s3 = findViewCached(R.id.s3) as SeekBar
        val te3 = findViewCached(R.id.te3) as EditText
        val b1 = findViewCached(R.id.b1) as Button

        //events
        s1.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Each seek bar step is 10000, so progress 25 shows 250000.
                val value = progress * 10000
                // Skipped once when the text field itself moved the bar, then re-armed for the
                // next drag.
                if (syncEnabled) {
                    te1.setText(value.toString())
                }
                syncEnabled = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        te1.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    val dd1 = Integer.parseInt(s.toString())
                    // Values above 1000000 are cut to it, and unparsable or empty text becomes
                    // "0"; each setText re-enters this listener with the replacement.
                    if (dd1 > 1000000)
                        te1.setText("1000000")
                } catch (e: Exception) {
                    te1.setText("0")
                }

                syncEnabled = false

                // The text is numeric here after the fix-up above; integer division drops the
                // remainder, so 123456 gives progress 12.
                s1.progress = Integer.parseInt(te1.text.toString()) / 10000
            }

            override fun afterTextChanged(s: Editable) {}
        })

        s2.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is zero-based, so progress 0 shows one year, and the plural form
                // follows that count.
                val years =
                    applicationContext.resources.getQuantityString(R.plurals.years, progress + 1, progress + 1)
                te2.setText(years)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })


        s3.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Half-point steps: progress 7 shows 3.5.
                val value = progress.toFloat() / 2
                if (syncEnabled) {
                    te3.setText(value.toString())
                }
                syncEnabled = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        te3.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    val dd1 = java.lang.Float.parseFloat(s.toString())
                    // Rates above 100 are cut to 100.0, and unparsable text resets to 5.0.
                    if (dd1 > 100)
                        te3.setText("100.0")
                } catch (e: Exception) {
                    te3.setText("5.0")
                }

                syncEnabled = false

                // Inverse of the half-point scale: 3.5 gives progress 7.
                s3.progress = (java.lang.Float.parseFloat(te3.text.toString()) * 2).toInt()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        b1.setOnClickListener {
            //hide keyboard
            var view = this@CalcActivity.currentFocus
            // A throwaway view stands in when nothing has focus, so a window token can still be
            // passed.
            if (view == null) {
                view = View(this)
            }
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)

            val l3 = findViewCached(R.id.l3) as LinearLayout
            l3.visibility = View.VISIBLE

            //read panel 1 values (strings)
            val dd1 = te1.text.toString()

            //read panel 2 values (strings)
            var dd2: String? = null
            // Takes the first run of digits from the years label, so "5 years" gives 5; with no
            // digits the click ends after showing the result panel, leaving the old result.
            val pattern = Pattern.compile("\\d+")
            val matcher = pattern.matcher(te2.text.toString())
            if (matcher.find()) {
                dd2 = matcher.group()
            } else
                return@setOnClickListener

            //read panel 3 values (strings)
            val dd3 = te3.text.toString()

            // For 100000, 5 years and rate 10.0: yearly interest is 10000, so (100000 + 10000 * 5)
            // / (12 * 5) = 2500.0 per month.
            val d1 = Integer.parseInt(dd1).toFloat()
            val d2 = Integer.parseInt(dd1).toFloat()

            //interest per year
            val d31 = java.lang.Float.parseFloat(dd3) * d2 / 100

            //amount per month
            val retVal = (d1 + d31 * Integer.parseInt(dd2)) / (12.toFloat() * Integer.parseInt(dd2))

            val t6 = findViewCached(R.id.t6) as TextView
            t6.text = retVal.toString() + " " + getString(R.string.in_month)
        }
    }

    // false while a text field moves its seek bar, so the seek bar does not write the text back
    var syncEnabled = true
}
