/*
 * Shows one syllabus entry passed in the "syllabus" intent extra: its date range, title, an HTML
 * description in a WebView and, when present, an attachment row. updateView fills every view from
 * the entry and, for attachments, reads the file JSON to pick an icon through updateResource and
 * to check whether the file already exists locally. Tapping the attachment starts a background
 * download that reports progress through a notification. onRestart runs updateView again so the
 * download/open icon is recomputed when the user returns.
 */
package com.renrira.ssms;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.model.Syllabus;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

public class SyllabusDetailActivity extends AbstractActivity {

    private TextView syllabusDateView;
    private TextView syllabusTitleView;
    private View syllabusAttachment;
    private TextView downloadFileView;
    private TextView fileIconView;
    private TextView fileNameView;
    private WebView webview;
    private LinearLayout linearLayoutWebView;

    /**
     * Kept from the intent so onRestart can redraw without reading the extra again.
     */
    private Syllabus syllabus;
    /**
     * Set only when the file JSON has a non-null ctype; passed to the downloader on each tap.
     */
    private String fileType;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Every download started from this screen uses notification id 1, so a newer one takes over
     * the same notification.
     */
    private int id = 1;
    /**
     * Folder name shared by the local-file lookup and the downloader, so a finished download is
     * found on the next check.
     */
    private String defaultFolder = "Syllabus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus_detail);

        syllabusDateView = (TextView) findViewById(R.id.syllabus_date);
        syllabusTitleView = (TextView) findViewById(R.id.syllabus_title);
        syllabusAttachment = findViewById(R.id.syllabus_attachment);
        fileIconView = (TextView) findViewById(R.id.file_icon);
        fileNameView = (TextView) findViewById(R.id.file_name);
        downloadFileView = (TextView) findViewById(R.id.download_file);
        webview = (WebView) findViewById(R.id.webview_syllabus);

        WebSettings webSettings = webview.getSettings();
        // JavaScript is turned on for the HTML description loaded below.
        webSettings.setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load tapped links itself instead of passing
                // them to another app.
                return false;
            }
        });

        linearLayoutWebView = (LinearLayout) findViewById(R.id.linear_layout_webview_syllabus);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        syllabus = getIntent().getParcelableExtra("syllabus");
        updateView(syllabus);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (syllabus != null) {
            updateView(syllabus);
        }
    }

    private void updateView(final Syllabus syllabus) {
        // With no end date only the start date is shown; otherwise the text reads "start - end".
        String endDate = syllabus.getEnd_date() == null ? "" : " - " + syllabus.getEnd_date();
        syllabusDateView.setText(syllabus.getStart_date() + endDate);
        syllabusTitleView.setText(syllabus.getTitle());

        // A null description hides the whole WebView container; otherwise the HTML is loaded with
        // no base URL.
        if (syllabus.getDescription() == null) {
            linearLayoutWebView.setVisibility(View.GONE);
        } else {
            webview.loadDataWithBaseURL(null, syllabus.getDescription(), "text/html", "utf-8", null);
        }

        if (syllabus.isAttachment()) {
            syllabusAttachment.setVisibility(View.VISIBLE);

            // The attachment's file data is converted to JSON, and "original_file_name" and "url"
            // are read from it later without null checks, unlike "ctype".
            final JsonObject jsonObject = Util.convert(syllabus.getFile(), JsonObject.class);
            JsonElement ctype = jsonObject.get("ctype");
            if (ctype != null && !ctype.isJsonNull()) {
                fileType = ctype.getAsString();
                updateResource(fileType);
            }

            // A missing file_pk becomes Constants.PK_NULL; otherwise the string is parsed as a
            // long, which throws on non-numeric text.
            final long filePk = syllabus.getFile_pk() == null ? Constants.PK_NULL : Long.valueOf(syllabus.getFile_pk());
            final String originalFileName = jsonObject.get("original_file_name").getAsString();

            fileNameView.setText(originalFileName);

            // The icon shows "open folder" when the file is already stored locally and "download"
            // otherwise.
            boolean isFilePresent = FileFinder.findFile(this, originalFileName, filePk, defaultFolder);
            if (isFilePresent) {
                downloadFileView.setText(R.string.ssms_icon_folder_open);
            } else {
                downloadFileView.setText(R.string.ssms_icon_download);
            }

            // Each tap builds a new notification builder and a new downloader task, then starts it
            // with the attachment's URL.
            syllabusAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNotifyManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mBuilder = new NotificationCompat.Builder(SyllabusDetailActivity.this);
                    mBuilder.setContentTitle("Download")
                            .setContentText("Download in progress")
                            .setSmallIcon(R.mipmap.ic_small);
                    DownloadFileAsync downloader =
                            new DownloadFileAsync(SyllabusDetailActivity.this, originalFileName, fileType, mNotifyManager,
                                    mBuilder, id, filePk, defaultFolder);
                    downloader.execute(jsonObject.get("url").getAsString());
                }
            });
        } else {
            // With no attachment row the WebView container is stretched to fill the parent.
            syllabusAttachment.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = linearLayoutWebView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayoutWebView.setLayoutParams(params);
        }
    }

    /**
     * Picks the attachment icon and color from the content type. The named types compare ignoring
     * case, while the "powerpoint" and "image" checks use contains and are case-sensitive. Checks
     * run in order, so a type matching several branches gets the first. Spreadsheets and
     * unrecognised types share the grey attach icon.
     */
    private void updateResource(String ctype) {
        if (ctype.equalsIgnoreCase("application/pdf")) {
            fileIconView.setText(R.string.ssms_icon_file_pdf);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_red_500));
        } else if (ctype.equalsIgnoreCase("application/vnd.ms-excel") ||
                ctype.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            fileIconView.setText(R.string.ssms_icon_attach);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_grey_700));
        } else if (ctype.equalsIgnoreCase("application/msword") ||
                ctype.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            fileIconView.setText(R.string.ssms_icon_file_word);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_teal_500));
        } else if (ctype.equalsIgnoreCase("application/x-gzip") ||
                ctype.equalsIgnoreCase("application/zip") ||
                ctype.equalsIgnoreCase("application/x-compressed-zip") ||
                ctype.equalsIgnoreCase("application/zip, application/x-compressed-zip")) {
            fileIconView.setText(R.string.ssms_icon_file_archive);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_blue_500));
        } else if (ctype.equalsIgnoreCase("application/vnd.ms-powerpointtd>") ||
                ctype.contains("powerpoint") ||
                ctype.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            fileIconView.setText(R.string.ssms_icon_file_powerpoint);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_teal_500));
        } else if (ctype.contains("image")) {
            fileIconView.setText(R.string.ssms_icon_file_image);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_orange_700));
        } else {
            fileIconView.setText(R.string.ssms_icon_attach);
            fileIconView.setTextColor(Util.getColor(this, R.color.material_grey_700));
        }
    }
}
