package app.core;

import android.content.Context;
import android.provider.Settings;

import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Matcher;

public final class AppUtils {

    public static String androidId;

    public static String secondValue;

    public static String thirdValue;

    public static String fourthValue;

    public static String fifthValue;

    public static String sixthValue;

    public static String seventhValue;

    public static String eighthValue;

    public static String ninthValue;

    public static String tenthValue;

    public static String eleventhValue;

    public static String twelfthValue;

    public static String thirteenthValue;

    public static String fourteenthValue;

    /**
     * The first call reads the Settings.Secure android_id value and caches it. A null result is
     * not cached, so it is read again on the next call.
     */
    public static final String getAndroidId() {

        if (androidId == null) {

            // This context must be set before the first call, otherwise checkNotNull throws.
            Context context = d.e.a.d.a_2.a;

            Intrinsics.checkNotNull(context);

            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");

        }

        return androidId;
    }

    // Fills every x and y of the UUID template with a random hex digit (y limited to 8..b).
    public static final String generateUuid() {

        h.n.d_2 reg = new h.n.d_2("[xy]");

        // The 4 and the dashes stay fixed; only x and y are replaced.
        String input = "xxxxxxxx-xxxx-4xxx-yxxx-xxxxxxxxxxxx";

        Matcher matcher = reg.c.matcher(input);

        int startIndex = 0;

        CharSequence template = (CharSequence) input;

        h.n.b_2 matchResult = !matcher.find(startIndex) ? null : (h.n.b_2) (new h.n.c_2(matcher, input));

        String result;

        if (matchResult != null) {

            int length = template.length();

            StringBuilder builder = new StringBuilder(length);

            int lastAppendPosition = 0;
            h.n.b_2 match = matchResult;

            do {

                Intrinsics.checkNotNull(match);

                builder.append(input, lastAppendPosition, match.a().g().intValue());

                h.k.c_2.a_2 randomDefault = h.k.c_2.b;

                int digit = (int) (h.k.c_2.a.a() * 16);

                if (Intrinsics.areEqual(match.getValue(), "y")) {

                    // This keeps the low two bits and sets bit 3, giving 8..b. For example, 13
                    // (1101) becomes 1 | 8 = 9.
                    digit = digit & 3 | 8;

                }

                // Radix 16 gives one lowercase character for 0..15.
                String hex = Integer.toString(digit, 16);

                builder.append((CharSequence) hex);

                // Resume copying just past the single matched character.
                lastAppendPosition = Integer.valueOf(match.a().d_4).intValue() + 1;

                match = match.next();
            } while (lastAppendPosition < length && match != null);

            // This copies any text after the last match. The template ends in x, so nothing is
            // normally left.
            if (lastAppendPosition < length) {

                builder.append(input, lastAppendPosition, length);

            }

            CharSequence obj = builder.toString();

            result = obj.toString();

        } else {

            // Only reached when the template has no x or y.
            result = template.toString();

        }

        return result;
    }

}
