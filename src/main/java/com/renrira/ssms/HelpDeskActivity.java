/*
 * Shows the school's help-desk text as HTML in a WebView, with JavaScript on and clicked links
 * loaded in the same view.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.Util;

public class HelpDeskActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);

        Student student = Util.getStudent(this);
        Student.School school = student.getSchool();

        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Returning false makes this WebView load a clicked link itself rather than handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                return false;
            }
        });

        // A null or empty value becomes the empty string, so the page loads blank. Only the
        // in-memory school object is changed.
        if(school.getHelp_desk() == null || school.getHelp_desk().isEmpty()){
            school.setHelp_desk("");
        }

        // The text is loaded as UTF-8 HTML, with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, school.getHelp_desk(), "text/html", "utf-8", null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }
}
