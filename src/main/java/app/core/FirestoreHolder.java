/*
 * Static slot for one shared Firestore instance, null until assigned.
 */
package app.core;

import com.google.firebase.firestore.FirebaseFirestore;

public final class FirestoreHolder {

    public static FirebaseFirestore instance;

}
