package app.offer.ui;

import android.os.Handler;

import app.core.ConnectivityReceiver;
import d.e.c.s.k;

import java.util.ArrayList;
import java.util.List;

public final class AppState {
    public static k remoteConfig;
    public static ConnectivityReceiver cart = new ConnectivityReceiver();
    public static List<Item> items;

    static {
        new Handler();
        // This list starts empty and is one shared instance for all users of AppState.
        items = new ArrayList<>();
    }
}
