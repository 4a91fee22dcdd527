/*
 * Stores app settings in the default SharedPreferences: a first-boot flag and a list of games kept
 * as one JSON array string under "gamedata_json_pref". Each game method reads that string and
 * parses it, with an empty string becoming an empty array. The add and remove methods then change
 * the array and write all of it back with apply, so the write is asynchronous and replaces the
 * previous list. clear wipes every key in those preferences, including both of these.
 */
package com.zenvidex.mame4droid.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class PreferenceUtil {

    public static boolean isFirstBootDone(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false until setFirstBootDone(true) has been called, and again after clear.
        return sharedPreferences.getBoolean("boot_pref_first_toggle", false);
    }

    public static void setFirstBootDone(Context context, boolean firstBootDone) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("boot_pref_first_toggle", firstBootDone);
        editor.apply();
    }

    public static JsonArray getGameDataJsonArray(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String val = sharedPreferences.getString("gamedata_json_pref","");
        JsonArray gameDataJsonArray = null;
        // A missing key gives the "" default, which becomes a new empty array instead of being
        // parsed.
        if(val.equals("")) {
            gameDataJsonArray = new JsonArray();
        } else {
            JsonElement parsed = new JsonParser().parse(val);
            // Gson throws here if the stored JSON is not an array.
            gameDataJsonArray = parsed.getAsJsonArray();
        }
        return gameDataJsonArray;
    }

    public static void addGameToData(Context context, String gamePath) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String val = sharedPreferences.getString("gamedata_json_pref","");
        JsonArray gameDataJsonArray = null;
        if(val.equals("")) {
            gameDataJsonArray = new JsonArray();
        } else {
            JsonElement parsed = new JsonParser().parse(val);
            gameDataJsonArray = parsed.getAsJsonArray();
        }

        JsonObject gameData = new JsonObject();
        gameData.addProperty("gamePath", gamePath);
        // Nothing checks for duplicates, so adding path "a" twice stores
        // [{"gamePath":"a"},{"gamePath":"a"}].
        gameDataJsonArray.add(gameData);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("gamedata_json_pref", gameDataJsonArray.toString());
        editor.apply();
    }

    public static void removeGameToData(Context context, String gamePath){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String val = sharedPreferences.getString("gamedata_json_pref","");
        JsonArray gameDataJsonArray = null;
        if(val.equals("")) {
            gameDataJsonArray = new JsonArray();
        } else {
            JsonElement parsed = new JsonParser().parse(val);
            gameDataJsonArray = parsed.getAsJsonArray();
        }

        // Remove only the first entry with a matching game path
        for( int i=0;i < gameDataJsonArray.size(); i++) {
            JsonObject jObj = gameDataJsonArray.get(i).getAsJsonObject();
            JsonElement jElem = jObj.get("gamePath");
            // Each element must be an object with a gamePath string; a missing field makes jElem
            // null and this call fails.
            String jElemStr = jElem.getAsString();
            if(jElemStr.equals(gamePath)) {
                // With entries [a, b, a] and path "a", only index 0 is removed, leaving [b, a].
                gameDataJsonArray.remove(i);
                break;
            }
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The array is written back even when no entry matched, leaving the stored list unchanged.
        editor.putString("gamedata_json_pref", gameDataJsonArray.toString());
        editor.apply();
    }

    public static void clear(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This removes every key in the default preferences, so isFirstBootDone returns false
        // afterwards.
        editor.clear();
        editor.apply();
    }
}
