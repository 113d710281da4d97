// Stand-in for Cloud Firestore's FieldValue (see FirebaseFirestore).
package com.google.firebase.firestore;

public class FieldValue {
    private FieldValue() {
    }

    /** Written as the time of the write. */
    public static FieldValue serverTimestamp() {
        return new FieldValue();
    }
}
