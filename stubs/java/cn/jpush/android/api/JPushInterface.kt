// Stand-in for the JPush SDK's JPushInterface (push; no push service here): keeps what the app hands it.
package cn.jpush.android.api

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

object JPushInterface {
    /** The alias currently set (null after deleteAlias) and the sequence of the last request. */
    @JvmStatic
    var alias: String? = null
    @JvmStatic
    var lastSequence: Int = 0
    @JvmStatic
    var initialized: Boolean = false

    @JvmStatic
    fun init(context: Context) {
        initialized = true
    }

    @JvmStatic
    fun setAlias(context: Context, sequence: Int, alias: String) {
        lastSequence = sequence
        this.alias = alias
    }

    @JvmStatic
    fun deleteAlias(context: Context, sequence: Int) {
        lastSequence = sequence
        alias = null
    }

    private var notificationId = 0

    /**
     * What the push service does with an arriving push (tests hand it one), [extras] being its JSON extras: a custom
     * message ([title] null) is broadcast as MESSAGE_RECEIVED; a notification is shown and broadcast as
     * NOTIFICATION_RECEIVED, and tapping it broadcasts NOTIFICATION_OPENED.
     */
    @JvmStatic
    fun deliverForTests(context: Context, extras: String, title: String? = null, alert: String? = null) {
        val pkg = context.packageName
        fun broadcast(action: String) = Intent("cn.jpush.android.intent.$action").setPackage(pkg).addCategory(pkg)
            .putExtra("cn.jpush.android.EXTRA", extras).putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title)
            .putExtra("cn.jpush.android.ALERT", alert)
        if (title == null) return context.sendBroadcast(broadcast("MESSAGE_RECEIVED"))
        val nm = context.getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(NotificationChannel("jpush", "推送", NotificationManager.IMPORTANCE_DEFAULT))
        val id = ++notificationId
        val tap = PendingIntent.getBroadcast(context, id, broadcast("NOTIFICATION_OPENED"), PendingIntent.FLAG_IMMUTABLE)
        nm.notify(id, Notification.Builder(context, "jpush").setSmallIcon(context.applicationInfo.icon).setContentTitle(title)
            .setContentText(alert).setContentIntent(tap).setAutoCancel(true).build())
        context.sendBroadcast(broadcast("NOTIFICATION_RECEIVED"))
    }
}
