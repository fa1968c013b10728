/*
 * Converts lists of LastLocation to and from JSON text with Gson, and passes null through
 * unchanged in both directions.
 */
package app.fare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonConverter implements Serializable {

    public String toJson(ArrayList<LastLocation> data) {
        if (data == null) {
            return null;
        }

        Gson gson = new Gson();
        // The TypeToken keeps the element type, so when reading back Gson builds LastLocation
        // objects rather than generic maps.
        Type type = new TypeToken<ArrayList<LastLocation>>() {
        }.getType();
        return gson.toJson(data, type);
    }

    public ArrayList<LastLocation> fromJson(String str) {
        if (str == null) {
            return null;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<LastLocation>>() {
        }.getType();

        return gson.fromJson(str, type);
    }
}
