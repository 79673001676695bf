/*
 * Process-wide static copy of the user's server data, filled by MainActivity.getUserData; these
 * values are lost when the process restarts. getUserid returns the cached id, or reads "userid"
 * from the "UserData" preferences when the cached id is 0 or below and caches what it finds.
 */
package org.telrovex;

import android.content.Context;
import android.content.SharedPreferences;

public class User {
    public static int specialOffer;
    public static String marketId;
    public static int userid;
    public static int latestAppVersion;
    public static int rate;
    public static int actions;


    public static int getUserid(Context context) {
        if (userid > 0) {
            return userid;
        } else {
            // Mode 0 is MODE_PRIVATE, the same file MainActivity writes the id to.
            SharedPreferences settings = context.getSharedPreferences("UserData", 0);
            userid = settings.getInt("userid", 0);
            return userid;
        }
    }

}
