/*
 * Downloads the package given in the "url" extra. onStartCommand creates the channel and
 * notification on the main thread, then a worker thread runs download(), which streams into a
 * fixed file and updates the same notification with percent progress. On success the notification
 * switches to a finished state and the file URI is broadcast. On IOException the notification is
 * removed and a toast is posted to the main thread. Each run then stops itself with its own
 * startId.
 */
package com.quavenix.hrservice.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new package of the "url" extra on a worker thread, with its progress in
 * notification 0, and tells BaseActivity through the in-app "com.quavenix.hrservice.update" broadcast.
 */
public class DownloadService extends Service {
    private static final int NOTIFICATION_ID = 0;
    private static final String CHANNEL_ID = "download";

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Tied to the main looper so the worker thread can post the toast to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra("url");

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; on older versions the builder ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.download_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps the many progress updates from alerting again after the first.
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.downloading))
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFICATION_ID, builder.build());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses app-specific external storage when it is available and internal files
                // otherwise; the file name is fixed, so each download overwrites the previous one.
                File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (dir == null) {
                    dir = getFilesDir();
                }
                File file = new File(dir, "hrservice.apk");
                try {
                    download(url, file);

                    builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setContentTitle(getString(R.string.download_done))
                            .setContentText(null)
                            .setProgress(0, 0, false);
                    notificationManager.notify(NOTIFICATION_ID, builder.build());

                    // BaseActivity 收到后弹出安装对话框
                    Intent done = new Intent("com.quavenix.hrservice.update");
                    done.setPackage(getPackageName());
                    done.putExtra("fileuri", Uri.fromFile(file));
                    LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(done);
                } catch (IOException e) {
                    KLog.e(e);
                    notificationManager.cancel(NOTIFICATION_ID);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(R.string.download_error);
                        }
                    });
                }
                // Reached after both success and failure; passing startId lets a newer start
                // request keep the service running.
                stopSelf(startId);
            }
        }).start();

        // Not sticky: if the process is killed, the download is not restarted.
        return START_NOT_STICKY;
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 becomes an IOException and reaches the same failure branch
            // as network errors.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // 长度未知时显示不确定进度
            int total = conn.getContentLength();
            // getContentLength gives -1 when the length is unknown; the bar is then set
            // indeterminate once and the percent updates below are skipped.
            if (total <= 0) {
                builder.setProgress(0, 0, true);
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // done is a long, so done * 100 stays in range for large files; e.g.
                        // 3,500,000 of 7,000,000 bytes gives 50.
                        int percent = (int) (done * 100 / total);
                        // 每变化一个百分点才刷新通知
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            builder.setProgress(100, percent, false).setContentText(percent + "%");
                            notificationManager.notify(NOTIFICATION_ID, builder.build());
                        }
                    }
                }
            }
        } finally {
            // Runs in finally, after the try-with-resources has closed both streams, whether the
            // copy succeeded or threw.
            conn.disconnect();
        }
    }
}
