// Stand-in for Cloud Firestore's Android client, which is not served here: documents live in
// memory, read from the JSON file named by the system property firestore.data
// ({"collection": {"documentId": {fields}}}, default stubs/firestore.json). Until that file has
// been read, reads fail as without a network, and each get() tries the file again.
package com.google.firebase.firestore;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();
    /** Snapshot listeners by "collection/document". */
    final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();
    /** Set once the data file has been read: from then on the documents stay in memory. */
    private boolean loaded;

    private FirebaseFirestore() {
    }

    /** Reads the data file now; a get() reads it again until it has been read. */
    public static FirebaseFirestore getInstance() {
        // A new instance on each call, with its own documents and listeners, unlike Firestore's
        // getInstance, which returns one shared default instance.
        FirebaseFirestore db = new FirebaseFirestore();
        db.load();
        return db;
    }

    /** Reads the data file if it has not been read yet: null once read, else the failure a read gives. */
    FirebaseFirestoreException load() {
        if (loaded) {
            return null;
        }
        String path = System.getProperty("firestore.data", "stubs/firestore.json");
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> names = root.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject documents = root.getJSONObject(name);
                Map<String, Map<String, Object>> collection = collection(name).documents;
                for (Iterator<String> ids = documents.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    Map<String, Object> document = (Map<String, Object>) fromJson(documents.getJSONObject(id));
                    Map<String, Object> written = collection.put(id, document);
                    if (written != null) {
                        // fields written while the file could not be read stand over the file's
                        document.putAll(written);
                    }
                }
            }
            loaded = true;
            return null;
        } catch (Exception e) {
            Log.w("Firestore", "No data from " + path, e);
            return new FirebaseFirestoreException(
                    "Failed to get documents from server: the client is offline (" + e + ")");
        }
    }

    public CollectionReference collection(String name) {
        // Any name is a plain key here; Firestore reads '/' as a path separator and throws when
        // the path does not name a collection.
        Map<String, Map<String, Object>> documents = collections.get(name);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(name, documents);
        }
        return new CollectionReference(this, name, documents);
    }

    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == JSONObject.NULL ? null : value;
    }
}
