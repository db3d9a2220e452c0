/*
 * Holds two shared string constants named for notification preferences: a file id and a key.
 */
package com.dratato.photoeditor.notification

class NotificationConstants {
    companion object{
        const val IS_TURNED_ON = "is_turned_on"
        const val PREFS_ID = "notificationsPrefs"
    }
}
