/*
 * Shows downloadable files in a paging RecyclerView built on AbstractRecyclerViewFooterAdapter and
 * lets each row fetch its file. Binding parses the item's attachment JSON for the original file
 * name and asks FileFinder whether that file is already in the "Downloads" folder, which picks a
 * folder-open or a download icon. Tapping the icon parses the same JSON again for the content type
 * and URL, sets up a progress notification and hands everything to DownloadFileAsync.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Download;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.List;

public class DownloadAdapter extends AbstractRecyclerViewFooterAdapter<Download> {

    /**
     * Both notification objects are created anew on each icon click and then passed on to
     * DownloadFileAsync.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    public DownloadAdapter(Context context, RecyclerView recyclerView, List<Download> downloads, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, downloads, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_download, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder mHolder = (MyViewHolder) holder;
        Download download = getItem(position);
        // A file pk, when present, wins over the item's own pk. Bind and click derive it with the
        // same rule, so the presence check and the download use the same id alongside the file
        // name.
        long filePk = download.getFile_pk() == null ? download.getPk() : Long.valueOf(download.getFile_pk());

        mHolder.titleView.setText(download.getTitle());

        // A creation time of zero or less counts as missing and shows blank text; the else branch
        // also clears a date left behind by a recycled row.
        if(download.getCreated_on() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(download.getCreated_on());
            String formattedDate = Util.formatDate(calendar.getTime(), "dd MMM yyyy hh:mm a");
            mHolder.dateView.setText(formattedDate);
        }
        else{
            mHolder.dateView.setText("");
        }

        String downloadJson = download.getAttachment();
        // The attachment is stored as JSON text and is parsed here to read the file's original
        // name.
        JsonObject downloadObj = Util.convert(downloadJson, JsonObject.class);
        String originalFileName = downloadObj.get("original_file_name").getAsString();

        // Only the icon changes with file presence; the click handler starts a download task
        // either way.
        if(FileFinder.findFile(context, originalFileName, filePk, "Downloads")) {
            mHolder.iconView.setText(R.string.ssms_icon_folder_open);
        }
        else {
            mHolder.iconView.setText(R.string.ssms_icon_download);
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final TextView iconView;
        private final TextView titleView;
        private final TextView dateView;

        MyViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.download_file);
            titleView = itemView.findViewById(R.id.title);
            dateView = itemView.findViewById(R.id.date);
            // Only the icon takes clicks, not the whole row.
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            int position = getAdapterPosition();
            Download download = getItem(position);
            long filePk = download.getFile_pk() == null ? download.getPk() : Long.valueOf(download.getFile_pk());

            String attachmentJson = download.getAttachment();
            JsonObject downloadObj = Util.convert(attachmentJson, JsonObject.class);
            // ctype is optional: a missing key or a JSON null leaves contentType null, and that
            // null is what DownloadFileAsync receives.
            JsonElement downloadObjElement = downloadObj.get("ctype");
            String contentType = null;

            if(downloadObjElement != null && !downloadObjElement.isJsonNull()){
                contentType = downloadObjElement.getAsString();
            }

            String originalFileName = downloadObj.get("original_file_name").getAsString();

            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle("Download")
                    .setContentText("Download in progress")
                    .setSmallIcon(R.mipmap.ic_small);

            // The cast needs this adapter to be built with an Activity context. The task also gets
            // the row position, the file pk and the "Downloads" folder name that the bind-time
            // file check uses.
            DownloadFileAsync downloadFileAsync = new DownloadFileAsync((Activity)context, originalFileName, contentType, mNotifyManager,
                    mBuilder, position, filePk, "Downloads");
            // The attachment's "url" value is the task's single execute argument.
            downloadFileAsync.execute(downloadObj.get("url").getAsString());
        }
    }

}
