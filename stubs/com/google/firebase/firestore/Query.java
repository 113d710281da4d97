// Stand-in for Cloud Firestore's Query (see FirebaseFirestore): filters and orders the documents
// held in memory.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseFirestore firestore;
    final Map<String, Map<String, Object>> documents;
    private final List<String> equalFields = new ArrayList<>();
    private final List<Object> equalValues = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();

    Query(FirebaseFirestore firestore, Map<String, Map<String, Object>> documents) {
        this.firestore = firestore;
        this.documents = documents;
    }

    private Query copy() {
        Query query = new Query(firestore, documents);
        query.equalFields.addAll(equalFields);
        query.equalValues.addAll(equalValues);
        query.orderFields.addAll(orderFields);
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.equalFields.add(field);
        query.equalValues.add(value);
        return query;
    }

    /** As in Firestore, documents without the field are left out. */
    public Query orderBy(String field) {
        Query query = copy();
        query.orderFields.add(field);
        return query;
    }

    public Task<QuerySnapshot> get() {
        FirebaseFirestoreException unavailable = firestore.load();
        if (unavailable != null) {
            return Tasks.forException(unavailable);
        }
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        documents:
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            Map<String, Object> data = entry.getValue();
            for (int i = 0; i < equalFields.size(); i++) {
                Object value = data.get(equalFields.get(i));
                // A null value here excludes the document, so whereEqualTo(field, null) matches
                // nothing, unlike Firestore, which matches fields holding null.
                if (value == null || !sameValue(value, equalValues.get(i))) {
                    continue documents;
                }
            }
            for (String field : orderFields) {
                if (!data.containsKey(field)) {
                    continue documents;
                }
            }
            result.add(new QueryDocumentSnapshot(entry.getKey(), data));
        }
        // Ties keep the map's insertion order; Firestore breaks them by document id.
        result.sort((a, b) -> {
            for (String field : orderFields) {
                int order = compare(a.getData().get(field), b.getData().get(field));
                if (order != 0) {
                    return order;
                }
            }
            return 0;
        });
        return Tasks.forResult(new QuerySnapshot(result));
    }

    private static boolean sameValue(Object a, Object b) {
        return a instanceof Number && b instanceof Number
                ? ((Number) a).doubleValue() == ((Number) b).doubleValue() : a.equals(b);
    }

    /** Firestore's order of types: null, booleans, numbers, strings; then by value. */
    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Comparable ? ((Comparable<Object>) a).compareTo(b) : 0;
    }

    private static int rank(Object value) {
        // All other types share rank 4 here, so dates sort after strings, unlike Firestore, where
        // timestamps come before strings.
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }
}
