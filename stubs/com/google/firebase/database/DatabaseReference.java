// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the JSON tree that
// FirebaseDatabase keeps in a file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** A new child under a unique key. */
    public DatabaseReference push() {
        // UUIDs sort randomly, unlike Firebase push keys, which sort by creation time.
        return new DatabaseReference(path + "/" + UUID.randomUUID());
    }

    /**
     * Writes the file before returning and returns no Task; Firebase writes asynchronously.
     */
    public void setValue(Object value) {
        synchronized (FirebaseDatabase.class) {
            JsonObject tree = FirebaseDatabase.readTree();
            JsonObject node = tree;
            String[] keys = path.split("/");
            for (int i = 0; i < keys.length - 1; i++) {
                JsonElement child = node.get(keys[i]);
                if (child == null || !child.isJsonObject()) {
                    child = new JsonObject();
                    node.add(keys[i], child);
                }
                node = child.getAsJsonObject();
            }
            node.add(keys[keys.length - 1], new Gson().toJsonTree(value));
            FirebaseDatabase.writeTree(tree);
        }
    }

    /** Delivers the node's snapshot once, later on the main looper, never inside this call. */
    public void addValueEventListener(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement node = FirebaseDatabase.readTree();
                for (String key : path.split("/")) {
                    node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
                }
                listener.onDataChange(new DataSnapshot(node));
            }
        });
    }

    /** The file is the only copy, so it is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }
}
