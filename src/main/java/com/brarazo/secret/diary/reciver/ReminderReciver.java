/*
 * Daily diary reminder. ScheduleAlarm reads the saved hour and minute from the default shared
 * preferences. It sets a repeating wake-up alarm that broadcasts the REMINDER action back to this
 * receiver. On that action the receiver posts a notification that opens MainActivity. After a boot
 * the alarm is set again only when the "reminder" preference is true, because pending alarms do
 * not survive a restart.
 */
package com.brarazo.secret.diary.reciver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.ui.activites.MainActivity;

import java.util.Calendar;

public class ReminderReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if(prefs.getBoolean("reminder",false)){
                ScheduleAlarm(context);
            }
        } else if(intent.getAction().equals("com.brarazo.secret.diary.REMINDER")){
            ShowReminderNotiification(context);
        }
    }

    private void ShowReminderNotiification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder postNotificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setShowWhen(true)
                .setCategory(Notification.CATEGORY_EVENT)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0))
                .setContentText("Its time to write diary!")
                .setContentTitle("Hello Dear!");
        // The fixed id 12 makes a new reminder replace any earlier one still shown, instead of
        // stacking.
        notificationManager.notify(12, postNotificationBuilder.build());

    }

    public static void ScheduleAlarm(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The MIN_VALUE and MAX_VALUE defaults mark a missing setting, so nothing is scheduled
        // unless both the hour and the minute were saved.
        int hour = prefs.getInt(Keys.PREF_HOUR, Integer.MIN_VALUE);
        int minute = prefs.getInt(Keys.PREF_MINUTE, Integer.MAX_VALUE);
        if (hour != Integer.MIN_VALUE && minute != Integer.MAX_VALUE) {
            Intent intent = new Intent(context, ReminderReciver.class);
            intent.setAction("com.brarazo.secret.diary.REMINDER");
            // FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent, and the cancel
            // below clears the old alarm. Calling this again therefore moves the reminder rather
            // than adding a second one.
            PendingIntent pendingReminderReciver = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            // Only the hour and minute are changed, so with 21:30 saved the first trigger is today
            // at 21:30, keeping the current seconds.
            calendar.set(Calendar.MINUTE, minute);
            // A time already past today first fires tomorrow.
            if (calendar.before(Calendar.getInstance()))
                calendar.add(Calendar.DATE, 1);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingReminderReciver);
            // RTC_WAKEUP fires by wall-clock time even while the device sleeps, and the alarm then
            // repeats every INTERVAL_DAY after the first trigger.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingReminderReciver);
        }
    }

}
