/*
 * Posts notifications and schedules the AlarmManager broadcasts that trigger them. Each alarm
 * targets NotificationReceiver with a which extra, and the receiver calls showNotification with
 * text chosen by that value. setAlarmForThreeDays uses request code 0 and repeats every three
 * days. setAlarmYearly takes its request code from the caller and fires once at the next holiday
 * noon. Both first look up the PendingIntent with FLAG_NO_CREATE, so a repeated call keeps the
 * alarm that is already set.
 */
package com.dratato.photoeditor.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.dratato.photoeditor.R
import com.dratato.photoeditor.activities.SplashActivity

import java.util.Calendar
import java.util.concurrent.TimeUnit

class NotificationHelper {
    companion object {
        /**
         * These ids must match channels registered through ChannelHelper, because on API 26 and
         * later a notification posted to an unregistered channel is not shown.
         */
        const val CHANNEL_ID_1 = "channel_1"
        const val CHANNEL_ID_2 = "channel_2"

        @JvmStatic
        fun showNotification(
            context: Context,
            channelId: String,
            title: String,
            text: String,
            notificationId: Int
        ) {

            // Every notification shares this PendingIntent: it has request code 0 and an intent
            // with no extras, so FLAG_UPDATE_CURRENT reuses one entry, and a tap always opens
            // SplashActivity.
            val appIntent = Intent(context, SplashActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(
                context, 0, appIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.app_icon)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(false)
                .setStyle(NotificationCompat.BigTextStyle())

            val notification = builder.build()
            val notificationManager = NotificationManagerCompat.from(context)
            // Posting again with the same notificationId replaces the earlier notification instead
            // of adding another.
            notificationManager.notify(notificationId, notification)
        }

        @JvmStatic
        fun setAlarmForThreeDays(context: Context) {
            val intent = Intent(context, NotificationReceiver::class.java)
            intent.putExtra(NotificationReceiver.WHICH, NotificationReceiver.TD_N_ID)
            // PendingIntent matching ignores extras, so this finds any broadcast to
            // NotificationReceiver with request code 0. FLAG_NO_CREATE returns null instead of
            // creating one.
            if (PendingIntent.getBroadcast(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_NO_CREATE
                ) != null
            ) {
                return
            }

            val pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Three days is 259,200,000 ms, used both as the delay to the first firing and as the
            // repeat interval.
            val time = TimeUnit.DAYS.toMillis(3)
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + time,
                time,
                pendingIntent
            )

        }

        @JvmStatic
        fun cancelAlarmForThreeDays(context: Context) {
            val intent = Intent(context, NotificationReceiver::class.java)
            // The intent has the same component and request code 0, so this gets the PendingIntent
            // made by setAlarmForThreeDays. Cancelling that PendingIntent as well lets the
            // FLAG_NO_CREATE check return null, so a later setAlarmForThreeDays schedules again.
            val pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
        }

        @JvmStatic
        fun setAlarmYearly(context: Context, requestCode: Int, which: Int) {
            val intent = Intent(context, NotificationReceiver::class.java)
            intent.putExtra(NotificationReceiver.WHICH, which)
            // Each holiday needs its own request code, because intents that differ only in the
            // which extra would match one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite
            // its extra.
            if (PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_NO_CREATE
                ) != null
            ) {
                return
            }

            val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Each holiday is set at noon on its day of the current year, and a year later once that
            // moment has passed, so it is always the next one to come. Seconds and milliseconds are
            // not set below, so they keep the current time's values. A which outside 1–7 leaves the
            // calendar at now.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            val year = calendar.get(Calendar.YEAR)
            when (which) {
                1 -> calendar.set(year, Calendar.JANUARY, 1, 12, 0)
                2 -> calendar.set(year, Calendar.FEBRUARY, 14, 12, 0)
                3 -> calendar.set(year, Calendar.MARCH, 8, 12, 0)
                4 -> calendar.set(year, Calendar.APRIL, 4, 12, 0)
                5 -> calendar.set(year, Calendar.OCTOBER, 31, 12, 0)
                6 -> calendar.set(year, Calendar.NOVEMBER, 25, 12, 0)
                7 -> calendar.set(year, Calendar.DECEMBER, 25, 12, 0)
            }
            // A target that is not later than now minus 30 ms moves on a year. Example: now
            // 1,000,000 with target 999,980 gives diff 999,970, so it stays this year.
            val diff = System.currentTimeMillis() - 30
            if (calendar.timeInMillis <= diff) calendar.add(Calendar.YEAR, 1)
            // setExact fires once at the computed time and does not repeat.
            alarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                pendingIntent
            )
        }
    }
}
