/*
 * Saves the install referrer from the broadcast's extras into the app's shared preferences, but
 * only when it is made up of digits.
 */
package org.telrovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class InstallReceiver extends BroadcastReceiver {

    SharedPreferences settings;
	SharedPreferences.Editor editor;

	@Override
    public void onReceive(Context context, Intent intent) {
        
        settings = context.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);       
       
            editor = settings.edit();
            String referrer = intent.getExtras().getString("referrer");
            if(referrer!=null)
            {
            if(TextUtils.isDigitsOnly(referrer))
            {
            editor.putString("referrer", referrer);
            // commit writes synchronously, so the value is stored before onReceive returns.
            editor.commit();
            }
            }
    }
}
