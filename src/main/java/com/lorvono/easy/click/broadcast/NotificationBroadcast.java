/*
 * Handles each broadcast by posting a localized reminder notification that opens the splash
 * screen, on Android 8.0 and later only. It registers the notification channel and applies the
 * locale saved in Paper to the app resources, so the title and text strings resolve in that
 * language. It then builds the notification and shows it only between 10:00 and 22:59 local time.
 * Below Android 8.0 the receiver does nothing.
 */
package com.lorvono.easy.click.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.activity.SplashScreenActivity;

import io.paperdb.Paper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationBroadcast extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel whose id already exists updates its name and description instead
            // of adding another; SilentPushReceiver uses the same id with a different name, so
            // whichever runs last sets the visible name.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "com.lorvono.easy.click",
                    "Allert notification",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            serviceChannel.setDescription("My Background Service");

            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);

            Intent notificationIntent = new Intent(context, SplashScreenActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            String lang = Paper.book().read("locale", "en");
            Resources res = context.getResources();
            Configuration conf = res.getConfiguration();
            DisplayMetrics dm = res.getDisplayMetrics();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(new Locale(lang.toLowerCase()));
            }else{
                conf.locale = new Locale(lang.toLowerCase());
            }

            // Must run before the getString calls below, or the title and text come out in the
            // previous resource locale.
            context.getResources().updateConfiguration(conf, dm);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.lorvono.easy.click");
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(context.getResources().getString(R.string.title_notefication));
            builder.setContentText(context.getResources().getString(R.string.detail_notification));
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            builder.setOngoing(true);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            Date currentTime = Calendar.getInstance().getTime();
            // The hour runs 0 to 23, so the window covers 10 through 22: at 9:45 the hour is 9 and
            // nothing is shown, while at 22:59 it is 22 and the notification is posted.
            if (currentTime.getHours() > 9 && currentTime.getHours() < 23)
            {
                // Id 1 is also used by SilentPushReceiver, so each post replaces the other's
                // notification.
                notificationManagerCompat.notify(1, notification);
            }
        }
    }

}
