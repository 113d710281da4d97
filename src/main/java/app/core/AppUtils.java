/*
 * Process-wide static text slots plus two helpers. One helper reads the device's Settings.Secure
 * ANDROID_ID and caches it in a static field. The other builds a random UUID-shaped string from a
 * fixed template.
 */
package app.core;

import android.content.Context;
import android.provider.Settings;

import kotlin.jvm.internal.Intrinsics;

public final class AppUtils {

    public static String androidId;

    public static String operatorPrints;

    public static String startText;

    public static String messageHint;

    public static String myOffers;

    public static String bestOffer;

    public static String recommendedText;

    public static String currencySign;

    public static String days;

    public static String loanAmount;

    public static String success;

    public static String dayRange;

    public static String percent;

    public static String goToOffer;

    public static final String getAndroidId() {

        // Caches the value after the first successful read. AppState.context must be set before
        // the first call, or checkNotNull throws. A null result from the lookup is simply read
        // again on the next call.
        if (androidId == null) {

            Context context = app.offer.ui.AppState.context;

            Intrinsics.checkNotNull(context);

            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        }

        return androidId;
    }

    // Fills every x and y of the UUID template with a random hex digit (y limited to 8..b).
    public static final String generateUuid() {

        kotlin.text.Regex reg = new kotlin.text.Regex("[xy]");

        String input = "xxxxxxxx-xxxx-4xxx-yxxx-xxxxxxxxxxxx";

        kotlin.text.MatchResult matchResult = reg.find(input, 0);

        String result;

        if (matchResult != null) {

            int length = input.length();

            StringBuilder builder = new StringBuilder(length);

            int lastAppendPosition = 0;
            kotlin.text.MatchResult match = matchResult;

            do {

                Intrinsics.checkNotNull(match);

                builder.append(input, lastAppendPosition, match.getRange().getStart().intValue());

                // nextDouble lies in [0,1), so scaling by 16 and truncating gives a digit from 0
                // to 15.
                int digit = (int) (kotlin.random.Random.Default.nextDouble() * 16);

                if (Intrinsics.areEqual(match.getValue(), "y")) {

                    // Keeps the low two bits and sets bit 3, which maps 0..15 onto 8..11 (hex
                    // 8..b). For example, 13 (binary 1101) becomes 1 | 8 = 9.
                    digit = digit & 3 | 8;

                }

                String hex = Integer.toString(digit, 16);

                builder.append(hex);

                // Copying resumes right after the matched character, so the dashes and the fixed 4
                // pass through unchanged between matches.
                lastAppendPosition = match.getRange().getLast() + 1;

                match = match.next();
            } while (lastAppendPosition < length && match != null);

            // Copies any template text left after the final match.
            if (lastAppendPosition < length) {

                builder.append(input, lastAppendPosition, length);

            }

            result = builder.toString();

        } else {

            // Reached only if the regex finds no x or y, which the fixed template never allows.
            result = input;

        }

        return result;
    }

}
