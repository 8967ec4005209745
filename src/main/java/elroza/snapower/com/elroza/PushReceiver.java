package elroza.snapower.com.elroza;

import Constants.SPTour;

import Database.MyDatabase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives the push service's intents. REGISTRATION brings the device token that the login calls
 * send; RECEIVE brings a message about an order, stored for the notification list and the bell.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
            SPTour.setDeviceToken(context, intent.getStringExtra("registration_id"));
        } else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            // Stored as "yyyy-MM-dd HH:mm:ss", the form ActivityNotification parses for its "time ago".
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            MyDatabase database = new MyDatabase(context);
            database.insertNotificationData(intent.getStringExtra("order_id"), time,
                    intent.getStringExtra("type"), intent.getStringExtra("title"));
        }
    }
}
