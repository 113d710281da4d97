// Stand-in for Cloud Firestore's DocumentSnapshot (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** The fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data;
    }

    public boolean exists() {
        return data != null;
    }

    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    /** Throws ClassCastException where the field holds another type. */
    public <T> T get(String field, Class<T> type) {
        // A plain cast: no conversion to custom classes and no dotted field paths, both of which
        // Firestore's get performs.
        return data == null ? null : type.cast(data.get(field));
    }

    public String getString(String field) {
        return get(field, String.class);
    }

    public Long getLong(String field) {
        Number value = get(field, Number.class);
        return value == null ? null : value.longValue();
    }

    public Double getDouble(String field) {
        Number value = get(field, Number.class);
        return value == null ? null : value.doubleValue();
    }
}
