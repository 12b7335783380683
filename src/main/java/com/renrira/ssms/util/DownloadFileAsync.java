/*
 * Downloads one URL into the shared Downloads area under a per-school folder, optionally inside a
 * subfolder, while showing progress in a dialog and in a notification. If the target file already
 * exists, it is opened instead, unless isAlwaysDownload is set. The AsyncTask steps share the
 * dialog, the notification builder and newFile. onPreExecute either cancels early or shows the UI.
 * doInBackground copies the stream and publishes percentages. onPostExecute reports the result and
 * opens the file, and onCancelled removes a file whose download the user stopped.
 */
package com.renrira.ssms.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes the URL as its first parameter, publishes progress as percentage strings and returns the
 * saved file path, or null on failure.
 */
public class DownloadFileAsync extends AsyncTask<String, String, String> {
    /**
     * Optional subfolder under the school's download folder; null or empty means the school folder
     * itself.
     */
    private  final String folder;
    private ProgressDialog pd;
    /**
     * Set on the background thread when the target file is created; onPostExecute builds the
     * viewer intent from it.
     */
    private File newFile;//this is downloaded file
    private Context activity;
    private String fileName;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Becomes true on the first progress update, so it stays false when no chunk was read.
     */
    private boolean fileDownloaded;
    /**
     * Notification id reused by every notify call here, so each update replaces the same
     * notification.
     */
    private int id;
    private String fileType;
    /**
     * Set only by the dialog's cancel paths, so the early cancel in onPreExecute for an existing
     * file never deletes that file.
     */
    private boolean isCancelledByUser=false;
    /**
     * When true, an existing file is fetched again instead of being opened.
     */
    private boolean isAlwaysDownload=false;

    public DownloadFileAsync(Context activity, String name, String fileType, NotificationManager mNotifyManager,NotificationCompat.Builder mBuilder, int id, long timestamp, @Nullable String folder, boolean isAlwaysDownload) {
        this.activity = activity;
        this.fileName=generateFileName(name,timestamp);
        this.fileType=fileType;
        this.mNotifyManager=mNotifyManager;
        this.mBuilder=mBuilder;
        this.id=id;
        this.folder=folder;
        this.isAlwaysDownload=isAlwaysDownload;
    }
    /**
     * Same as the full constructor with isAlwaysDownload false, so an existing copy is opened
     * rather than fetched.
     */
    public DownloadFileAsync(Context activity, String name, String fileType, NotificationManager mNotifyManager, NotificationCompat.Builder mBuilder, int id, long timestamp, @Nullable String folder) {
        this(activity,name,fileType,mNotifyManager,mBuilder,id,timestamp,folder,false);
    }
    /**
     * Puts the timestamp before the last extension, so "report.pdf" with 1500 gives
     * "report_1500.pdf", "a.b.pdf" gives "a.b_1500.pdf" and "notes" gives "notes_1500"; the
     * PK_NULL timestamp keeps the name unchanged.
     */
    private String generateFileName(String name,long timestamp){
        if (timestamp==Constants.PK_NULL)return name;
        return  name.lastIndexOf(".")!=-1?name.substring(0,name.lastIndexOf("."))+
                "_"+timestamp+"."+name.substring(name.lastIndexOf(".")+1): name+"_"+timestamp;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //check if file already downloaded
        if (!isAlwaysDownload && isFileAlreadyDownloaded()){
            // Cancelling here makes doInBackground return at once and runs onCancelled instead of
            // onPostExecute; isCancelledByUser is still false, so the existing file is kept and
            // then opened.
            this.cancel(true);
            openViewer(getViewerIntent(getFileUrlFor(fileName)));
            // Returning leaves pd null; the later callbacks touch it only when the task is not
            // cancelled.
            return;
        }
        pd = new ProgressDialog(activity);
        pd.setMessage("Downloading file. Please wait...");
        pd.setMax(100);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(true);
        pd.setIndeterminate(false);
        // Null formats hide the "x/100" and percent labels, leaving just the bar.
        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);
        // A back press or a touch outside the dialog follows the same steps as the Cancel button
        // below.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mBuilder.setContentText(fileName);
                mBuilder.setContentTitle("Download Cancelled");
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                // The flag is set before cancel so that onCancelled, which runs after the
                // background copy stops, deletes the partial file.
                isCancelledByUser=true;
                DownloadFileAsync.this.cancel(true);
                Toast.makeText(activity, "Download Cancelled", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        pd.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mBuilder.setContentText(fileName);
                mBuilder.setContentTitle("Download Cancelled");
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                isCancelledByUser=true;
                DownloadFileAsync.this.cancel(true);
                Toast.makeText(activity, "Download Cancelled", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        pd.show();

        // The notification starts as a determinate bar at 0 of 100 before any bytes arrive.
        mBuilder.setProgress(100, 0, false);
        mNotifyManager.notify(id, mBuilder.build());
    }

    private boolean isFileAlreadyDownloaded() {
        return getFileUrlFor(fileName).exists();
    }

    /**
     * Builds Downloads/ssms_<schoolId>[/<folder>]/<fileName>, for example
     * Downloads/ssms_7/notes/report.pdf. This is the same path doInBackground writes to, so the
     * existence check finds what a download saved.
     */
    private File getFileUrlFor(String fileName) {
        String schoolId= Util.getStudent(activity).getSchool().getId();
        File folder=this.folder!=null && !this.folder.equals("")?Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + "ssms_" + schoolId + File.separator+this.folder):Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + "ssms_" + schoolId);
        return  new File(folder, fileName);
    }

    @Override
    protected void onCancelled(String s) {
        if (isCancelledByUser)
            getFileUrlFor(fileName).delete();
        super.onCancelled(s);
    }

    @Override
    protected String doInBackground(String... f_url) {
        if (isCancelled())
            return null;

        int count;
        HttpURLConnection conn = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            // Only spaces are encoded as %20; other characters pass through unchanged.
            URL feedUrl = new URL(f_url[0].replace(" ", "%20"));
            conn = (HttpURLConnection) feedUrl
                    .openConnection();
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            conn.setRequestProperty("Accept", "*/*");
            conn.connect();
            // this will be useful so that you can show a tipical 0-100%
            // progress bar
            int lenghtOfFile = conn.getContentLength();
            Log.d("ANDRO_ASYNC", "Length of file: " + lenghtOfFile);

            input = new BufferedInputStream(feedUrl.openStream());
            String schoolId= Util.getStudent(activity).getSchool().getId();
            File folder=this.folder!=null && !this.folder.equals("")?Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + "ssms_" + schoolId + File.separator+this.folder):Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + "ssms_" + schoolId);
            // mkdirs creates the school folder and the subfolder in one call.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            newFile = new File(folder, fileName);
            if (newFile.createNewFile()) {
                newFile.createNewFile();
            }

            output = new FileOutputStream(newFile);
            byte data[] = new byte[1024];

            long total = 0;

            // isCancelled is checked after each read, so a cancel ends the copy within one 1 KB
            // chunk, and the chunk just read is not written.
            while ((count = input.read(data)) != -1 && !isCancelled()) {
                total += count;
                try {
                    // cancel(true) interrupts this thread; the sleep then throws, the catch below
                    // swallows it, and the loop condition ends the copy.
                    Thread.sleep(5);
                    // total is a long, so total * 100 cannot overflow int. For example, 51200 of
                    // 204800 bytes gives 25. An unknown length (-1) gives a negative value.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                output.write(data, 0, count);

            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
            conn.disconnect();
            // This is also reached after a cancel breaks the loop; AsyncTask then passes the path
            // to onCancelled rather than onPostExecute.
            return newFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed or broken-off download is closed and leaves no partial file behind, so it
            // is neither opened nor taken as downloaded later.
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (Exception ignored) {
            }
            if (conn != null) conn.disconnect();
            if (newFile != null) newFile.delete();
        }
        return null;

    }

    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        if (!isCancelled()) {
            // Parses the percentage string built in doInBackground back to an int.
            int progress_current = Integer.parseInt(progress[0]);
            // Without a length from the server the bars only show that the download runs.
            pd.setIndeterminate(progress_current < 0);
            pd.setProgress(progress_current);
            mBuilder.setProgress(100, progress_current, progress_current < 0);
            fileDownloaded = true;
            mNotifyManager.notify(id, mBuilder.build());
        }
    }

    @Override
    protected void onPostExecute(String file_url) {
        // A cancelled task never gets here with work to report, and this check also keeps pd,
        // which may be null, untouched.
        if (!isCancelled()){
            pd.dismiss();
            mBuilder.setContentText(fileName);
            mBuilder.setProgress(0, 0, false);
            // A null path means the download failed: there is no file to open.
            if (file_url == null) {
                mBuilder.setContentTitle("Download failed");
                mNotifyManager.notify(id, mBuilder.build());
                Toast.makeText(activity, "Please try later", Toast.LENGTH_SHORT).show();
                return;
            }
            mBuilder.setContentTitle("Download complete");
            // newFile is set here because a non-null path is returned only after it was created.
            Intent viewerIntent = getViewerIntent(newFile);
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, viewerIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
            mBuilder.setContentIntent(pendingIntent);
            mNotifyManager.notify(id, mBuilder.build());
            if (fileDownloaded) {
                Toast.makeText(activity, "File Downloaded", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Please try later", Toast.LENGTH_SHORT).show();
            }
            // Opens the file at once, while the notification tap opens the same intent later.
            openViewer(viewerIntent);
        }
    }

    /**
     * Shows a message instead of crashing when no installed app handles the file type.
     */
    private void openViewer(Intent viewerIntent) {
        try {
            activity.startActivity(viewerIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "File is downloaded but viewer not found", Toast.LENGTH_LONG).show();
        }
    }

    public Intent getViewerIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Without a known file type, Android offers every installed viewer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared for the app, otherwise getUriForFile throws IllegalArgumentException.
            intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file), fileType != null ? fileType : "*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below Android N, the raw file Uri is passed to the viewer.
            intent.setDataAndType(Uri.fromFile(file), fileType != null ? fileType : "*/*");
        }

        return intent;
    }

}
