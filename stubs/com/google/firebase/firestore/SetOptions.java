// Stand-in for Cloud Firestore's SetOptions (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

public class SetOptions {
    final List<String> fields;

    private SetOptions(List<String> fields) {
        this.fields = fields;
    }

    /** Only these fields are written; the document's other fields stay. */
    public static SetOptions mergeFields(String... fields) {
        // Dotted names stay plain keys here, not field paths.
        return new SetOptions(Arrays.asList(fields));
    }
}
