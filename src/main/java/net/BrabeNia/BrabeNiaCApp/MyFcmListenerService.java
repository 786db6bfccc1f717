/*
 * Turns each incoming push data message into a system notification and stores refreshed tokens.
 * The saved language is applied first so that isArabic picks the Arabic or English title, message
 * and ticker keys. Every data entry is copied into a Bundle for NotificationHandlerActivity, which
 * the notification opens when tapped. Sound and vibration follow the stored preferences, and the
 * notification is posted under an id taken from eventUniqueID.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util.AppUtils;

import app.ui.AppBaseActivity;
import app.ui.EventNotification;
import app.ui.NotificationWrapper;

import java.util.Arrays;
import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {

	/**
	 * Reassigned from the system service on every message.
	 */
	public NotificationManager notificationManager;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		remoteMessage.getFrom();

		Map<String, String> data = remoteMessage.getData();

		// The locale changes only when the user picked a language other than "default" that
		// differs from the current one, so the isArabic checks below follow that choice.
		String selectedLang=PreferenceManager.getDefaultSharedPreferences(this).getString("languageList", "default");
		if(selectedLang.compareToIgnoreCase("default")!=0 && selectedLang.compareToIgnoreCase(AppUtils.getCurrentLanguage())!=0){
			AppUtils.setLocale(getApplicationContext(), selectedLang);
		}

		// The current time, truncated to int, serves as the PendingIntent request code. With flags
		// 0, a matching request code and intent would return the existing PendingIntent with its
		// old extras, so each message gets its own.
		int id = (int) System.currentTimeMillis();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


		Intent intent = new Intent(this, NotificationHandlerActivity.class);
		EventNotification.createGson();

		// All values are stored as strings under their original keys. NotificationHandlerActivity
		// reads them back from "notificationObj" and rebuilds the map.
		Bundle bundle=new Bundle();
		for(String key : data.keySet()){
			bundle.putString(key, data.get(key));
		}
		intent.putExtra("notificationObj", bundle);
		intent.putExtra("isFromNotification", true);

		data.get("eventTypeID").toString();

		PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, 0);

		// Constructed before CHANNEL_ID is used by the builder, and the instance is not kept.
		new NotificationWrapper(this);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationWrapper.CHANNEL_ID);

		//full description format in notification drawer
		builder.setSmallIcon(R.drawable.ic_general_notification);
		builder.setContentTitle(data.get(AppUtils.isArabic() ? "titleAr" : "titleEn").toString());

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(data.get(AppUtils.isArabic() ? "messageAr" : "messageEn").toString());
		builder.setStyle(bigTextStyle);

		builder.setContentText(data.get(AppUtils.isArabic() ? "messageAr" : "messageEn").toString());

		//small desc in notification (just one line)
		builder.setTicker(data.get(AppUtils.isArabic() ? "tickerAr" : "tickerEn").toString());

		//open the handler activity when clicked
		builder.setContentIntent(pendingIntent);

		//yellow notification light
		builder.setLights(Color.YELLOW, 500, 500);

		Notification myNotification = builder.build();

		// Replaces whatever flags build() set, leaving only auto-cancel and show-lights.
		myNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Both preferences default to true. Vibration is nested, so turning off the general
		// message preference removes vibration as well as sound. The pattern alternates 500 ms of
		// wait and vibration.
		if(sharedPref.getBoolean("notificationsNewGeneralMessage", true)){
			String ringtone = sharedPref.getString("notifications_new_message_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
			myNotification.sound = Uri.parse(ringtone);
			if(sharedPref.getBoolean("notifications_new_message_vibrate", true)){
				myNotification.vibrate = new long[]{500, 500, 500, 500};
			}
		}


		try {
		    //unique notify id:
		    int uniqueId = 1;
			// Without a numeric eventUniqueID the id stays 1, so such notifications replace one
			// another, and a repeated numeric id replaces the earlier notification with that id.
			// Any exception here is logged and the notification is dropped.
			if(AppUtils.isNumeric(data.get("eventUniqueID").toString().trim()))
		        uniqueId = Integer.valueOf(data.get("eventUniqueID").toString().trim());
		    notificationManager.notify(uniqueId, myNotification);
		}catch (Exception ex)
		{
			Log.i("notifyNotification", "Error happened");
			ex.printStackTrace();
		}
	}


	@Override
	public void onNewToken(String token) {
		try {
			AppBaseActivity.saveRegistrationId(getBaseContext(), token);
		} catch (Exception e) {
			Log.e("NEW_TOKEN", "error on sending new token ex [" + e.getMessage() + "]\n" +
					Arrays.toString(e.getStackTrace()));
			e.printStackTrace();
		}
		Log.e("NEW_TOKEN", "new token received");
	}
}
