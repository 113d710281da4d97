package ver3.com.viet6.chat;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ver3.com.viet6.R;

@RunWith(RobolectricTestRunner.class)
public class CalcActivityTest {
    private final CalcActivity activity = Robolectric.buildActivity(CalcActivity.class).setup().get();

    private SeekBar bar(int id) {
        return activity.findViewById(id);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void theButtonShowsTheMonthlyPayment() {
        field(R.id.te1).setText("100000");
        bar(R.id.s2).setProgress(4);
        field(R.id.te3).setText("10.0");
        activity.findViewById(R.id.b1).performClick();

        assertEquals("5 years", field(R.id.te2).getText().toString());
        assertEquals("2500.0 per month", ((TextView) activity.findViewById(R.id.t6)).getText().toString());
    }

    @Test
    public void theBarsFillTheFieldsAndTheFieldsMoveTheBarsWithinTheirLimits() {
        bar(R.id.s1).setProgress(25);
        assertEquals("250000", field(R.id.te1).getText().toString());
        bar(R.id.s3).setProgress(7);
        assertEquals("3.5", field(R.id.te3).getText().toString());
        bar(R.id.s2).setProgress(2);
        assertEquals("3 years", field(R.id.te2).getText().toString());

        field(R.id.te1).setText("123456");
        assertEquals(12, bar(R.id.s1).getProgress());
        field(R.id.te1).setText("2000000");
        assertEquals("1000000", field(R.id.te1).getText().toString());
        assertEquals(100, bar(R.id.s1).getProgress());

        field(R.id.te3).setText("40.5");
        assertEquals(81, bar(R.id.s3).getProgress());
        field(R.id.te3).setText("rate");
        assertEquals("5.0", field(R.id.te3).getText().toString());
        assertEquals(10, bar(R.id.s3).getProgress());
    }
}
