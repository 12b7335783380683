/*
 * Base screen for activities without a navigation drawer. After creation it sets up an optional
 * toolbar with an up button and blank titles, tints the progress indicator, and keeps the form
 * view that showProgress(boolean) swaps with it. It registers itself as AppInfo's current activity
 * on create and resume, and on pause and destroy it clears that entry only while the entry is
 * still itself. It remembers the selected student id at creation; if that id differs on resume, it
 * posts a message that recreates the screen. A "notification_user_pk" intent extra switches the
 * selected student during creation.
 */
package com.renrira.ssms.base;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.util.AppInfo;
import com.renrira.ssms.util.Util;

public class AbstractActivity extends AppCompatActivity {

  /**
   * What code of the message that asks the handler to recreate this activity.
   */
  private static final int MSG_RECREATE = 101;

  protected Toolbar toolbar;

  private View appForm;

  private String currentUserId;
  private ProgressBar mProgressView;

  /**
   * Recreation goes through a message, so it runs after onResume() has returned rather than inside
   * it.
   */
  Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      if (msg.what == MSG_RECREATE) {
        // The extra is removed first so the recreated activity does not switch students again in
        // onCreate().
        AbstractActivity.this.getIntent().removeExtra("notification_user_pk");
        AbstractActivity.this.recreate();
      }
    }
  };

  @Override protected void onPostCreate(final Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // onPostCreate() runs after the subclass's onCreate() has set its layout, so the views looked
    // up here exist by now.
    this.setupDrawer();
    this.mProgressView = (ProgressBar) this.findViewById(R.id.progress_indicator);

    if (this.mProgressView != null) {
      // The theme-aware getColor() exists only from API 23; older versions use the one-argument
      // form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        this.mProgressView.getIndeterminateDrawable()
            .setColorFilter(
                this.getResources()
                    .getColor(R.color.colorPrimaryFast, getApplicationContext().getTheme()),
                PorterDuff.Mode.MULTIPLY);
      } else {
        this.mProgressView.getIndeterminateDrawable().setColorFilter(this.getResources()
            .getColor(R.color.colorPrimaryFast), PorterDuff.Mode.MULTIPLY);
      }
    }

    this.appForm = this.findViewById(R.id.app_form);
  }

  /**
   * Does anything only when the layout has a toolbar: it makes the toolbar the action bar with an
   * up arrow, blanks both title views, and hides the student detail bar.
   */
  protected void setupDrawer() {

    this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
    if (this.toolbar != null) {
      this.setSupportActionBar(toolbar);
      this.getSupportActionBar().setHomeButtonEnabled(true);
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      TextView subtitleView = this.getSubtitleView();
      TextView titleView = this.getTitleView();

      if (titleView != null) {

        titleView.setText("");
      }

      if (subtitleView != null) {

        subtitleView.setText("");
      }

      View detailToolbar = this.toolbar.findViewById(R.id.student_detail_toolbar);

      if (detailToolbar != null) {

        detailToolbar.setVisibility(View.GONE);
      }

      this.toolbar.setTitle("");
      this.toolbar.setSubtitle("");
    }
  }

  /**
   * Uses the toolbar field, so call it only when the layout has a toolbar.
   */
  protected TextView getSubtitleView() {
    return (TextView) this.toolbar.findViewById(R.id.app_sub_title);
  }

  protected TextView getTitleView() {
    return (TextView) this.toolbar.findViewById(R.id.app_title);
  }

  /**
   * Swaps the progress indicator and the form view; it does nothing when the layout has no
   * progress indicator.
   */
  protected void showProgress(boolean show) {
    if (this.mProgressView != null) {
      this.mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
      this.appForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }
  }

  private void clearReferences() {
    // Cleared only if the registry still points here, so a newer activity that has already
    // registered is left in place.
    if (this.equals(AppInfo.INSTANCE.getCurrentActivity())) {
      AppInfo.INSTANCE.setCurrentActivity(null);
    }
  }

  @Override protected void onPause() {
    this.clearReferences();
    super.onPause();
  }

  @Override protected void onDestroy() {
    this.clearReferences();
    super.onDestroy();
  }

  @Override protected void onResume() {
    super.onResume();
    AppInfo.INSTANCE.setCurrentActivity(this);
    String newUserId = Util.getCurrentSelectedStudentId(this);
    // A different selected student since this screen was created triggers one recreation; the
    // stored id is updated first so later resumes do not repeat it.
    if (!this.currentUserId.equals(newUserId)) {
      this.currentUserId = newUserId;
      Message message = this.handler.obtainMessage();
      message.what = MSG_RECREATE;
      this.handler.sendMessage(message);
    }
  }

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    String baseUrl = Util.getBaseUrl();
    // The base URL is set from resources only when nothing has set it yet.
    if (baseUrl == null) {
      Util.setBaseUrl(this.getResources().getString(R.string.base_url));
    }
    // Read before the switch below, so if that switch changes the selected student, the first
    // onResume() sees a new id and recreates the screen.
    this.currentUserId = Util.getCurrentSelectedStudentId(this);
    Intent intent = this.getIntent();
    if (intent != null) {
      String pk = intent.getStringExtra("notification_user_pk");
      if (pk != null) {
        Util.switchToStudent(this, pk);
      }
    }
    AppInfo.INSTANCE.setCurrentActivity(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      // The toolbar's up arrow behaves like the back button.
      case android.R.id.home:
        this.onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }


  }
}
