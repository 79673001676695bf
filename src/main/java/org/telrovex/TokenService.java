/*
 * Stores each refreshed Firebase instance-ID token in the "UserData" preferences under
 * "notificationToken". Nothing is sent from here; MainActivity.getUserData reads the cached token
 * and sends it to the server the next time the page calls it.
 */
package org.telrovex;

import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class TokenService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        String recent_token = FirebaseInstanceId.getInstance().getToken();

        editor.putString("notificationToken", recent_token);
        editor.commit();
    }

}
