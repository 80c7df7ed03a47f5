/*
 * Shows download progress as one low-priority group-summary notification that opens MainActivity
 * with show_download set, and puts the downloader's service in the foreground with the same
 * content. The PendingIntent is built once in the constructor and reused by every onUpdate, and
 * cancel2 ends that foreground state.
 */
package app.download3;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galtetro.app.R;
import com.galtetro.app.ui.MainActivity;

import app.notification3.BaseNotificationItem;
import app.notification4.NotificationHelperNew;

import com.liulishuo.filedownloader.FileDownloader;

public class DownloadNotification extends BaseNotificationItem {
    private PendingIntent contentIntent;
    private Context context;

    public DownloadNotification(Context context, int id, String title, String text) {
        super(id, title, text);

        this.context = context;
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("show_download", true);
        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        contentIntent = PendingIntent.getActivity(this.context,
                NotificationHelperNew.Companion.nextRequestCode(), notificationIntent, flag);
    }

    @Override
    public void onUpdate(boolean last, int id, boolean onGoing) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        String text = getText();
        builder
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentTitle(getTitle())
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setGroup("galteTro")
                .setGroupSummary(true)
                .setSmallIcon(R.drawable.ic_stat_notification);

        if (last) {
            builder.setTicker(text);
        }
        // From Android O a channel is required, so one is created with low importance, no sound
        // and no vibration before notifying; creating it again with the same id updates the
        // existing channel rather than adding one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "1002";
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.myGaltetro_audios), NotificationManager.IMPORTANCE_LOW);
            builder.setChannelId(channelId);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(new long[]{0});
            getManager().createNotificationChannel(channel);
        }
        // onGoing false makes the progress bar indeterminate.
        builder.setProgress(getTotal(), getProgress(), !onGoing);
        getManager().notify(getNotificationId(), builder.build());
        // The same content is also handed to FileDownloader as foreground notification id 1, the
        // id the managers use for the shared notification.
        FileDownloader.getImpl().startForeground(1,
                builder.build());
    }

    @Override
    public void cancel2() {
        // Passing true also removes the foreground notification.
        FileDownloader.getImpl().stopForeground(true);
    }
}
