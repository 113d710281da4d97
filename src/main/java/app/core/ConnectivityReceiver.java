/*
 * Broadcast receiver that logs network changes. A connected network is logged by its type name at
 * info level, and a no-connectivity flag is logged at debug level. Any other state is ignored.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectivityReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {

        Intrinsics.checkNotNull(intent);

        Bundle extras = intent.getExtras();

        // Throws if the broadcast carries no extras, before the network info is ever read.
        Intrinsics.checkNotNull(extras);
        NetworkInfo info = ((NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO));
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            Log.i("app", "Network " + info.getTypeName() + " connected");
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
            Log.d("app", "There's no network connectivity");
        }
    }
}
