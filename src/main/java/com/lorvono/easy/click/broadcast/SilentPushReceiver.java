/*
 * Turns an incoming broadcast's payload extra into an ongoing, non-auto-cancel notification that
 * is titled with the app name and opens MainActivity when tapped. On Android 8.0 and later it
 * first registers the shared channel, then builds and posts the notification; on earlier versions
 * the broadcast is ignored.
 */
package com.lorvono.easy.click.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.activity.MainActivity;

public class SilentPushReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The payload string is used directly as the notification body text.
        String message = intent.getStringExtra(".extra.payload");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "com.lorvono.easy.click",
                    "My Background Service",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            serviceChannel.setDescription("My Background Service");

            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Runs on every receipt; with an existing id this updates the channel's name and
            // description rather than creating another channel.
            manager.createNotificationChannel(serviceChannel);

            Intent notificationIntent = new Intent(context, MainActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.lorvono.easy.click");
            // Not auto-cancelled and marked ongoing, so tapping it leaves it in place until it is
            // replaced or cancelled in code.
            builder.setAutoCancel(false);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            builder.setContentText(message);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            builder.setOngoing(true);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            // Shares id 1 with NotificationBroadcast, so a new post here replaces that reminder,
            // and a later reminder replaces this one.
            notificationManagerCompat.notify(1, notification);
        }
    }

}
