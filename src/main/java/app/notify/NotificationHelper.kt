/*
 * Posts a high-priority notification with the given title and text and the default notification
 * sound; tapping it opens TunerActivity. showNotification builds the tap intent and the builder,
 * then, on Android O and later, registers the channel before posting, because a notification on an
 * unregistered channel is not shown there.
 */
package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import kotlin.random.Random
import pl.weldevo.simpleguitartuner.TunerActivity
import pl.weldevo.simplemandolinrtuner.R

object NotificationHelper {
    fun showNotification(context: Context, title: String, message: String) {
        val intent = Intent(context, TunerActivity::class.java)
        // Request code 0 without update flags gives every call an equivalent PendingIntent for the
        // same TunerActivity intent; FLAG_IMMUTABLE stops the receiving side from changing it.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // One resource string is both the channel id and the channel name, so the builder and the
        // channel below always agree.
        val channelId = context.getString(R.string.default_notification_channel_id)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Priority and sound apply only below Android O; from O on, the channel's importance and
        // sound settings govern instead. Auto-cancel removes the notification once it is tapped.
        val notificationBuilder =
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Creating a channel whose id already exists adds no second channel, so repeating this on
        // every call still leaves one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(channelId, context.getString(R.string.default_notification_channel_id), NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        // A random id means a new call normally adds another notification instead of replacing an
        // earlier one.
        notificationManager.notify(
            Random.nextInt(),
            notificationBuilder.build()
        )
    }
}
