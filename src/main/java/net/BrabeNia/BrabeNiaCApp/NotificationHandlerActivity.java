/*
 * Shows a push notification's content after a tap. It reads the Bundle stored by the messaging
 * service under "notificationObj", rebuilds it as a string map, wraps it in EventNotification, and
 * asks buildNotificationView for a view that matches the event type. A view tagged
 * "dontSetContent" is not set as content. Any failure shows two alerts and then opens the
 * announcements screen.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.util.AppUtils;

import app.ui.AppBaseActivity;
import app.ui.EventNotification;

import java.util.HashMap;

public class NotificationHandlerActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_handler);
        Intent intent = getIntent();
        if(intent!=null){

            // Content is built only when the bundle has entries and isFromNotification is true;
            // otherwise the plain handler layout stays on screen.
            if(!intent.getBundleExtra("notificationObj").isEmpty() &&
                        intent.getBooleanExtra("isFromNotification",false)){

                    EventNotification.createGson();
                    Bundle bundle=intent.getBundleExtra("notificationObj");
                    HashMap<String, String> map=new HashMap<>();
                    for(String key : bundle.keySet()){
                        map.put(key, bundle.getString(key));
                    }
                try {
                    EventNotification eventNotification = new EventNotification(map);
                    // The event type id is parsed with Integer.valueOf, so "3" gives 3, while a
                    // non-numeric value throws and reaches the catch block below.
                    View view = buildNotificationView(Integer.valueOf(eventNotification.map.get(eventNotification.eventTypeIdKey).toString()), eventNotification);
                    // A view with no tag, or any tag other than "dontSetContent", replaces the
                    // handler layout.
                    if(view.getTag()==null || view.getTag().toString().compareTo("dontSetContent")!=0)
                        setContentView(view);
                }catch (Exception ex){
                    // The generic failure alert and the exception message are both shown before
                    // the announcements screen is started.
                    AppUtils.showAlert(this, getStringResource(R.string.title_activity_announcement),
                            getStringResource(R.string.failedToLoadNotification), getStringResource(R.string.ok));
                    AppUtils.showAlert(this, getStringResource(R.string.title_activity_announcement),
                            ex.getMessage(), getStringResource(R.string.ok));
                    onViewBRABENIAAnnouncementsBtnClicked(null);
                }
            }
        }
    }

    public void onViewBRABENIAAnnouncementsBtnClicked(View view) {
        startActivity(new Intent(this, AnnouncementActivity.class));
    }
}
