/*
 * Static state shared across the process: the Firestore instance, the application context, a
 * connectivity receiver, and the offer list, which starts empty instead of null.
 */
package app.offer.ui;

import android.content.Context;

import app.core.ConnectivityReceiver;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

public final class AppState {
    public static FirebaseFirestore firestore;
    public static Context context;
    public static ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    public static List<Item> items;

    static {
        items = new ArrayList<>();
    }
}
