/*
 * Serves as one shared failure listener for Play Services tasks, logging each exception as a
 * warning.
 */
package ver3.com.viet6.chat

import android.util.Log

import com.google.android.gms.tasks.OnFailureListener

object DocumentErrorLogger : OnFailureListener {
    override fun onFailure(error: Exception) {
        Log.w("FirebaseError", "Error getting documents.", error)
    }
}
