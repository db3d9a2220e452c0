/*
 * Turns alarm broadcasts into notifications: it reads the int which extra, picks a string resource
 * by it and posts that text with the app name as title. Value 0 is the three-day reminder on
 * CHANNEL_ID_1, and 1 to 7 are holiday messages on CHANNEL_ID_2. Each is posted with a
 * notification id equal to its which value, so a repeat replaces the previous one of its kind
 * rather than stacking. A which that matches no branch posts nothing.
 */
package com.dratato.photoeditor.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dratato.photoeditor.R

class NotificationReceiver : BroadcastReceiver() {

    companion object {
        /**
         * WHICH is the extra key that NotificationHelper writes. The holiday values must line up
         * with the dates setAlarmYearly maps 1 to 7 to, for example 1 to 1 January and 7 to 25
         * December.
         */
        const val WHICH = "which"
        const val TD_N_ID = 0 //three days
        const val NY_N_ID = 1 //New year
        const val VA_N_ID = 2 //Valentines
        const val WD_N_ID = 3 //Women's Day
        const val EA_N_ID = 4 //Easter
        const val HA_N_ID = 5 //Halloween
        const val TG_N_ID = 6 //Thanksgiving Day
        const val CH_N_ID = 7 //Christmas
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context returns at once, since both the resources and the notification manager
        // need it.
        if (context == null) return
        // which is null when the intent or its extras are null, and then no branch runs. When
        // extras are present but lack the which key, getInt returns 0 and the three-day text is
        // shown.
        val which = intent?.extras?.getInt(WHICH)
        when (which) {
            // The three-day reminder is the only branch on CHANNEL_ID_1.
            TD_N_ID -> {
                val title = context.resources.getString(R.string.app_name)
                val text = context.resources.getString(R.string.three_days)
                NotificationHelper.showNotification(
                    context = context,
                    channelId = NotificationHelper.CHANNEL_ID_1,
                    title = title,
                    text = text,
                    notificationId = 0
                )
            }
            // The holiday branches differ only in the string resource and the notification id,
            // which equals the which value.
            NY_N_ID -> {
                val title = context.resources.getString(R.string.app_name)
                val text = context.resources.getString(R.string.new_year)
                NotificationHelper.showNotification(
                    context = context,
                    channelId = NotificationHelper.CHANNEL_ID_2,
                    title = title,
                    text = text,
                    notificationId = 1
                )
            }
            VA_N_ID -> {
                val title = context.resources.getString(R.string.app_name)
                val text = context.resources.getString(R.string.valentines)
                NotificationHelper.showNotification(
                    context = context,
                    channelId = NotificationHelper.CHANNEL_ID_2,
                    title = title,
                    text = text,
                    notificationId = 2
                )
            }
            WD_N_ID -> {
                val title = context.resources.getString(R.string.app_name)
                val text = context.resources.getString(R.string.womens_day)
                NotificationHelper.showNotification(
                    context = context,
                    channelId = NotificationHelper.CHANNEL_ID_2,
                    title = title,
                    text = text,
                    notificationId = 3
                )
            }
            EA_N_ID -> {
                val title = context.resources.getString(R.string.app_name)
                val text = context.resources.getString(R.string.easter)
                NotificationHelper.showNotification(
                    context = context,
                    channelId = NotificationHelper.CHANNEL_ID_2,
                    title = title,
                    text = text,
                    notificationId = 4
                )
            }
            HA_N_ID -> {
                val title = context.resources.getString(R.string.app_name)
                val text = context.resources.getString(R.string.halloween)
                NotificationHelper.showNotification(
                    context = context,
                    channelId = NotificationHelper.CHANNEL_ID_2,
                    title = title,
                    text = text,
                    notificationId = 5
                )
            }
            TG_N_ID -> {
                val title = context.resources.getString(R.string.app_name)
                val text = context.resources.getString(R.string.thanksgiving)
                NotificationHelper.showNotification(
                    context = context,
                    channelId = NotificationHelper.CHANNEL_ID_2,
                    title = title,
                    text = text,
                    notificationId = 6
                )
            }
            CH_N_ID -> {
                val title = context.resources.getString(R.string.app_name)
                val text = context.resources.getString(R.string.christmas)
                NotificationHelper.showNotification(
                    context = context,
                    channelId = NotificationHelper.CHANNEL_ID_2,
                    title = title,
                    text = text,
                    notificationId = 7
                )
            }
        }
    }

}
