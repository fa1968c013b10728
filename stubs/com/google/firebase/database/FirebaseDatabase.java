// Stand-in for Firebase Realtime Database, whose server can't be had here. The database is a JSON
// tree in the file that the system property "firebase.database.file" names (an empty tree when the
// property is unset or the file is missing). It is read for each snapshot and written back on
// setValue.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** The tree already lives in a file, so there is nothing more to persist. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    /**
     * The path is kept as given: a leading or doubled slash makes empty keys, which Firebase
     * skips.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    static synchronized JsonObject readTree() {
        File file = databaseFile();
        if (file == null || !file.exists()) {
            return new JsonObject();
        }
        try {
            JsonElement tree = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    static synchronized void writeTree(JsonObject tree) {
        File file = databaseFile();
        // With no file named, writes are dropped, so every read stays empty; Firebase would keep
        // them.
        if (file == null) {
            return;
        }
        try {
            Files.write(file.toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private static File databaseFile() {
        String path = System.getProperty("firebase.database.file");
        return path == null ? null : new File(path);
    }
}
