package org.telrovex;

import org.json.JSONObject;

public class Translations {
    public static JSONObject Translations;

    public static String GetTranslation(String key) {
        String translcation;

        try {
            translcation = Translations.get(key).toString();

        } catch (Exception e) {
            translcation = "Translation is missing";
            e.printStackTrace();

        }

        return translcation;

    }
}
