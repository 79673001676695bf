/*
 * Holds the translation table that MainActivity.getUserData sets from the server's user data.
 * GetTranslation returns the value for a key as a string, or "Translation is missing" when the
 * table is unset or has no such key.
 */
package org.telrovex;

import org.json.JSONObject;

public class Translations {
    public static JSONObject Translations;

    public static String GetTranslation(String key) {
        String translation;

        try {
            translation = Translations.get(key).toString();

        } catch (Exception e) {
            translation = "Translation is missing";
            e.printStackTrace();

        }

        return translation;

    }
}
