// Stand-in for Cloud Firestore's CollectionReference (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.util.Map;

public class CollectionReference extends Query {
    final String name;

    CollectionReference(FirebaseFirestore firestore, String name, Map<String, Map<String, Object>> documents) {
        super(firestore, documents);
        this.name = name;
    }

    public DocumentReference document(String id) {
        // Any id is a plain key; no path check.
        return new DocumentReference(this, id);
    }
}
