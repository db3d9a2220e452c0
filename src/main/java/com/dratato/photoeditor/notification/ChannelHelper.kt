/*
 * Registers a high-importance notification channel from a given id, name and description on API 26
 * and later, and does nothing on older versions; it also holds label strings for two channels.
 */
package com.dratato.photoeditor.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

class ChannelHelper {
    companion object {

        @JvmStatic
        fun createNotificationChannel(
            context: Context,
            channelId: String,
            channelName: String,
            channelDesc: String
        ) {
            // only create the notification channel if API 26+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // create notification channel
                val importance = NotificationManager.IMPORTANCE_HIGH
                // NotificationChannel only exists from API 26, so building it must stay inside the
                // version check above.
                val channel = NotificationChannel(channelId, channelName, importance).apply {
                    description = channelDesc
                }
                // Calling this again with an id that already exists adds no second channel, and
                // the system keeps that channel's existing importance.
                context.getSystemService(NotificationManager::class.java)
                    .createNotificationChannel(channel)
            }
        }

        const val CHANNEL_NAME_1 = "Channel 1"
        const val CHANNEL_DESC_1 = "This is channel 1"
        const val CHANNEL_NAME_2 = "Channel 2"
        const val CHANNEL_DESC_2 = "This is channel 2"
    }
}
