/*
 * Click listener that starts a background download of a stored file and shows its progress in a
 * system notification. It keeps the file details given at construction. Each click builds a
 * notification on a fixed channel id and passes it, together with the file details, to a
 * DownloadFileAsync run on the file URL.
 */
package com.renrira.ssms.extended;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.renrira.ssms.R;
import com.renrira.ssms.util.DownloadFileAsync;

public class DownloadClickListener implements View.OnClickListener {

    private Context context;
    private String originalFileName;
    private String fileType;
    private Number filePk;
    private String folder;
    private String fileUrl;

    public DownloadClickListener(Context context, String originalFileName, String fileType, Number filePk, String folder, String fileUrl) {
        this.context = context;
        this.originalFileName = originalFileName;
        this.fileType = fileType;
        this.filePk = filePk;
        this.folder = folder;
        this.fileUrl = fileUrl;
    }

    @Override
    public void onClick(View view) {
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "SmartSchool");
        mBuilder.setContentTitle("Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.mipmap.ic_small);
        // The notification id is originalFileName.hashCode(), so files with the same name share
        // one notification id. filePk is narrowed with intValue, so values outside the int range
        // wrap. Each click starts a new task.
        new DownloadFileAsync(context, originalFileName, fileType, mNotifyManager, mBuilder, originalFileName.hashCode(), filePk.intValue(), folder).execute(fileUrl);
    }
}
