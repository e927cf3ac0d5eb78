/* Stand-in for Firestore's DocumentSnapshot: a document's data as read, or none. */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public final class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data == null ? null : new HashMap<>(data);
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
