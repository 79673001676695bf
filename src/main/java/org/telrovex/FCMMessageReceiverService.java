package org.telrovex;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class FCMMessageReceiverService extends FirebaseMessagingService {

	NotificationManager notificationManager;
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		// Get Message sent as data
		Map<String, String> datamap = remoteMessage.getData();

		// Call method to generate Notification
		sendNotification(datamap);

	}
	@SuppressLint("NewApi")
	private void sendNotification(Map<String, String> datamap) {
		int id = 1;
		String page = datamap.get("page");
		// Transfer-market messages get a random id so each shows as its own notification and gets
		// its own PendingIntent; all others, and messages without a "page" entry, share id 1 and
		// replace one another.
		if(page != null && page.startsWith("transfer_market"))
		{
			 Random random=new Random();
		        // Gives an id from 1 to 89999999, never 1's fixed value collision-free but never
		        // zero or negative.
		        id=random.nextInt(89999999) + 1;
		}
		
		// The channel must exist before notify on API 26+, or the notification is dropped;
		// creating an existing channel again is harmless.
		createNotificationChannel();

		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("page",page);
	    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    // The id doubles as the request code; with FLAG_UPDATE_CURRENT, equal ids reuse one
	    // PendingIntent and overwrite its "page" extra.
	    @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pendingIntent = PendingIntent.getActivity(this,id, intent,

	    		PendingIntent.FLAG_UPDATE_CURRENT);

	    Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    // "channel_1" must match the id registered in createNotificationChannel.
	    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"channel_1")
	        .setSmallIcon(R.mipmap.ic_launcher)
	        .setContentTitle(datamap.get("title"))
	        .setContentText(datamap.get("body"))
	        .setContentIntent(pendingIntent)
	        .setAutoCancel(true)
	        
	        .setSound(defaultSoundUri);

	    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	    notificationManager.notify(id, notificationBuilder.build());

	
	}
	private void createNotificationChannel() {
	    // Create the NotificationChannel, but only on API 26+ because
	    // the NotificationChannel class is new and not in the support library
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    	    
	        CharSequence name = "default";
	        String description = "default channel";
	        int importance = NotificationManager.IMPORTANCE_HIGH;
	        NotificationChannel channel = new NotificationChannel("channel_1", name, importance);
	        channel.setDescription(description);
	        // Register the channel with the system; you can't change the importance
	        // or other notification behaviors after this
	        notificationManager = getSystemService(NotificationManager.class);
		    notificationManager.createNotificationChannel(channel);
		    
	       
	    }
	}
}
