/*
 * Shows one circular fetched from the server. onPostCreate lowers the student's circular
 * notification count, requests the circular whose key arrives in the "circular_pk" intent extra,
 * and on success stores it and passes it to updateView. updateView fills the date and title,
 * renders the description as HTML in the WebView or hides its container, and inflates one row per
 * attachment, each with an icon that updateResource picks from the attachment's content type.
 * onRestart redraws from the stored circular once a request has succeeded.
 */
package com.renrira.ssms;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.model.Circular;
import com.renrira.ssms.model.CircularAttachment;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class CircularDetailActivity extends AbstractActivity {

    private TextView circularDateView;
    private TextView circularTitleView;
    private WebView webview;
    private LinearLayout linearLayoutWebView;
    private LinearLayout attachments;
    /**
     * Last circular delivered by the request; it stays null until success and is what onRestart
     * redraws from.
     */
    private Circular circular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_detail);

        circularDateView = (TextView) findViewById(R.id.circular_date);
        circularTitleView = (TextView) findViewById(R.id.circular_title);
        attachments = (LinearLayout) findViewById(R.id.attachments);
        webview = (WebView) findViewById(R.id.webview_circular);
        // JavaScript is on so scripts inside the description HTML can run.
        webview.getSettings().setJavaScriptEnabled(true);
        // Returning false from shouldOverrideUrlLoading lets this WebView load followed links
        // itself instead of passing them to another app.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
        linearLayoutWebView = (LinearLayout) findViewById(R.id.linear_layout_webview_circular);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Student student = Util.getStudent(this);
        // The count is keyed by the "Circular" category plus the user's pk, so each user's badge
        // is adjusted separately.
        Util.decreaseNotificationCount(this, "Circular", String.valueOf(student.getUser_pk()));
        showProgress(true);
        // A missing extra falls back to 0, and that 0 is still sent to the server as the circular
        // key.
        long pk = getIntent().getLongExtra("circular_pk", 0);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> callback = appService.circular("mobile", student.getToken(), pk);
        // The handler converts the response into a Circular; every outcome clears the progress
        // indicator shown just above.
        callback.enqueue(new CallbackHandler<Circular>(this, true, true, Circular.class) {
            @Override
            protected void failure(Throwable error) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(Circular response) {
                showProgress(false);
                circular = response;
                updateView(circular);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Before the first successful response there is nothing to redraw.
        if(circular != null) {
            updateView(circular);
        }
    }

    private void updateView(Circular circular) {
        circularDateView.setText(circular.getDate());
        circularTitleView.setText(circular.getTitle());

        // A null or empty description collapses the whole WebView container instead of showing a
        // blank page.
        if (circular.getDescription() != null && !circular.getDescription().isEmpty()) {
            webview.loadDataWithBaseURL(null, circular.getDescription(), "text/html", "utf-8", null);
        } else {
            linearLayoutWebView.setVisibility(View.GONE);
        }

        // The rows are removed first because updateView can run again from onRestart, which would
        // otherwise duplicate every attachment row.
        if (circular.getAttachments() != null && circular.getAttachments().length > 0) {
            attachments.setVisibility(View.VISIBLE);
            attachments.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (CircularAttachment attachment : circular.getAttachments()) {

                // Inflated without a parent; it is attached to the attachments layout further
                // down.
                View view = inflater.inflate(R.layout.circular_attachment, null, false);

                TextView fileLogo = (TextView) view.findViewById(R.id.file_icon);
                TextView fileName = (TextView) view.findViewById(R.id.file_name);
                TextView downloadBtn = (TextView) view.findViewById(R.id.download_file);

                // The empty default is used when "ctype" is absent or JSON null; it matches no
                // branch in updateResource, so the row gets the generic grey attach icon.
                String ctype = "";
                // Each attachment is read as a JsonObject so its "ctype", "pk",
                // "original_file_name" and "url" keys can be pulled out.
                JsonObject json = Util.convert(attachment.getAttachment(), JsonObject.class);

                JsonElement attachmentCtype = json.get("ctype");
                if (attachmentCtype == null || attachmentCtype.isJsonNull()) {
                    updateResource(fileLogo, ctype);
                } else {
                    ctype = attachmentCtype.getAsString();
                    updateResource(fileLogo, ctype);
                }

                // toString gives the raw JSON text, so pk must be a JSON number: 42 becomes "42"
                // and then 42L, while a quoted value would keep its quotes and fail to parse.
                long pk = Long.valueOf(json.get("pk").toString());
                String file_name = json.get("original_file_name").getAsString();
                String url = json.get("url").getAsString();

                fileName.setText(file_name);

                // Looks for this name and pk in the "Circulars" folder; a hit shows the
                // open-folder glyph, a miss the download glyph.
                boolean access = FileFinder.findFile(this, file_name, pk, "Circulars");

                if (access) {
                    downloadBtn.setText(R.string.ssms_icon_folder_open);
                } else {
                    downloadBtn.setText(R.string.ssms_icon_download);
                }

                attachments.addView(view);
                // The listener gets the same name, pk and "Circulars" folder used for the lookup
                // above, plus the content type and download URL.
                view.setOnClickListener(new DownloadClickListener(this, file_name, ctype, pk, "Circulars", url));

            }
        } else {
            // With no attachments the section is hidden and the WebView container is stretched to
            // fill the parent's height.
            attachments.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = linearLayoutWebView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayoutWebView.setLayoutParams(params);
        }
    }

    /**
     * Chooses a glyph and colour by testing the content type branch by branch, and the first match
     * wins. Most tests are case-insensitive equality with MIME types, but the PowerPoint test also
     * accepts any type containing "powerpoint" (e.g. "application/vnd.ms-powerpoint"), and the
     * image test accepts any type containing "image" (e.g. "image/png"). Both contains checks are
     * case-sensitive. Excel files and unmatched types share the grey attach icon.
     */
    private void updateResource(TextView downloadLogo, String ctype) {

        //  PDF file
        if (ctype.equalsIgnoreCase("application/pdf")) {

            downloadLogo.setText(R.string.ssms_icon_file_pdf);
            downloadLogo.setTextColor(Util.getColor(this, R.color.material_red_500));

        } else
            // Excel file
            if (ctype.equalsIgnoreCase("application/vnd.ms-excel")
                    || ctype.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {

                downloadLogo.setText(R.string.ssms_icon_attach);
                downloadLogo.setTextColor(Util.getColor(this, R.color.material_grey_700));

            } else
                // word files
                if (ctype.equalsIgnoreCase("application/msword")
                        || ctype.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {

                    downloadLogo.setText(R.string.ssms_icon_file_word);
                    downloadLogo.setTextColor(Util.getColor(this, R.color.material_teal_500));

                } else
                    // archive files
                    if (ctype.equalsIgnoreCase("application/x-gzip")
                            || ctype.equalsIgnoreCase("application/zip")
                            || ctype.equalsIgnoreCase("application/x-compressed-zip")
                            || ctype.equalsIgnoreCase("application/zip, application/x-compressed-zip")) {

                        downloadLogo.setText(R.string.ssms_icon_file_archive);
                        downloadLogo.setTextColor(Util.getColor(this, R.color.material_blue_500));

                    } else
                        // powerpoint files
                        if (ctype.equalsIgnoreCase("application/vnd.ms-powerpointtd>")
                                || ctype.contains("powerpoint") || ctype.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {

                            downloadLogo.setText(R.string.ssms_icon_file_powerpoint);
                            downloadLogo.setTextColor(Util.getColor(this, R.color.material_teal_500));

                        } else
                            // image files
                            if (ctype.contains("image")) {

                                downloadLogo.setText(R.string.ssms_icon_file_image);
                                downloadLogo.setTextColor(Util.getColor(this, R.color.material_orange_700));

                            } else
                                // other files
                                {
                                downloadLogo.setText(R.string.ssms_icon_attach);
                                downloadLogo.setTextColor(Util.getColor(this, R.color.material_grey_700));
                            }
    }
}
