// Stand-in for Cloud Firestore's DocumentReference (see FirebaseFirestore): merge writes in memory
// and snapshot listeners, called on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocumentReference {
    private final CollectionReference collection;
    private final String id;

    DocumentReference(CollectionReference collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    /** Writes the option's fields of data over the stored document, then tells its listeners. */
    public void set(Map<String, Object> data, SetOptions options) {
        // Returns nothing, where Firestore returns a Task; a named field absent from data is
        // stored as null, where Firestore throws.
        Map<String, Object> stored = collection.documents.get(id);
        Map<String, Object> document = stored == null ? new LinkedHashMap<>() : new LinkedHashMap<>(stored);
        for (String field : options.fields) {
            Object value = data.get(field);
            document.put(field, value instanceof FieldValue ? new Date() : value);
        }
        collection.documents.put(id, document);
        for (EventListener<DocumentSnapshot> listener : listeners()) {
            tell(listener);
        }
    }

    /** The listener gets the current snapshot now and a new one after every write. */
    public void addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        // No ListenerRegistration is returned, so a listener cannot be removed.
        listeners().add(listener);
        tell(listener);
    }

    private List<EventListener<DocumentSnapshot>> listeners() {
        String path = collection.name + "/" + id;
        List<EventListener<DocumentSnapshot>> listeners = collection.firestore.listeners.get(path);
        if (listeners == null) {
            listeners = new ArrayList<>();
            collection.firestore.listeners.put(path, listeners);
        }
        return listeners;
    }

    private void tell(EventListener<DocumentSnapshot> listener) {
        DocumentSnapshot snapshot = new DocumentSnapshot(id, collection.documents.get(id));
        new Handler(Looper.getMainLooper()).post(() -> listener.onEvent(snapshot, null));
    }
}
