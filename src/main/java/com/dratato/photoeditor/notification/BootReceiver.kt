/*
 * On any broadcast that comes with a context, schedules the seven yearly holiday alarms, passing
 * each number from 1 to 7 as both request code and which value.
 */
package com.dratato.photoeditor.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            // setAlarmYearly returns early when the alarm's PendingIntent already exists, so
            // repeated broadcasts add no duplicates.
            NotificationHelper.setAlarmYearly(context, 1, 1)
            NotificationHelper.setAlarmYearly(context, 2, 2)
            NotificationHelper.setAlarmYearly(context, 3, 3)
            NotificationHelper.setAlarmYearly(context, 4, 4)
            NotificationHelper.setAlarmYearly(context, 5, 5)
            NotificationHelper.setAlarmYearly(context, 6, 6)
            NotificationHelper.setAlarmYearly(context, 7, 7)
        }
    }
}
