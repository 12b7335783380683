/*
 * Base screen for activities with a navigation drawer. After creation it fills the toolbar from
 * the stored student: name and class line on MainActivity, and the menu title with the student's
 * name elsewhere. It also loads the student photo and builds the drawer list, whose clicks start
 * activities, log out, open the school website or go to the app store. It offers a spinner dialog
 * through showProgress(String) and hideProgress(), which other code such as network callbacks
 * uses, and an inline indicator swap through showProgress(boolean). It registers itself as
 * AppInfo's current activity and recreates itself on resume when the selected student has changed
 * since creation.
 */
package com.renrira.ssms.base;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.MainActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.DrawerAdapter;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.DrawerItem;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.SupportContacts;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.AppInfo;
import com.renrira.ssms.util.ContentProvider;
import com.renrira.ssms.util.DialogUsersUtils;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {

  /**
   * Created lazily by showProgress(String) and dismissed and dropped in onStop(), so it may be
   * null at any time.
   */
  private ProgressDialog dialog;
  private View appForm;
  private DrawerLayout mDrawerLayout;
  private ListView mDrawerList;
  private ActionBarDrawerToggle mDrawerToggle;
  private ProgressBar mProgressView;
  protected Toolbar toolbar;
  private static final int MSG_RECREATE = 101;
  private String currentUserId;
  /**
   * Title for non-main screens, taken from the "menu_name" intent extra in onCreate().
   */
  private String menu_name;


  Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      if (msg.what == MSG_RECREATE) {
        BaseActivity.this.getIntent().removeExtra("notification_user_pk");
        BaseActivity.this.recreate();
      }
    }
  };

  @Override protected void onPostCreate(final Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    this.setupDrawer();
    this.mProgressView = (ProgressBar) this.findViewById(R.id.progress_indicator);


    if (this.mProgressView != null) {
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
   * Expects the layout to provide the toolbar, both title views, the student image, the drawer
   * layout and its list view, and a student saved in storage; none of these is null-checked except
   * the student detail bar.
   */
  public void setupDrawer() {

    this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
    this.setSupportActionBar(this.toolbar);

    Student student = Util.getStudent(this.getBaseContext());

    View studentDetailToolbar = this.toolbar.findViewById(R.id.student_detail_toolbar);
    TextView subtitleView = this.getSubtitleView();
    CircularImageView studentImageView = (CircularImageView) this.findViewById(R.id.student_image);

    TextView titleView = this.getTitleView();

    // On the main screen the title is the student's name and the subtitle the class, section and
    // registration number; for example class "5", section "A" and number "123" give "5-A (123)".
    if (this instanceof MainActivity) {


      titleView.setText(student.getName());
      String subTitleText = String.format("%s-%s (%s)", student.getClass_name(), student.getSection_name(), student.getRegisteration_no());
      subtitleView.setText(subTitleText);


    } else {

      // Other screens take the title from the "menu_name" extra when it is non-empty, else from
      // the toolbar's own title, before that title is blanked below.
      if (this.menu_name != null && !this.menu_name.isEmpty()) {
        titleView.setText(this.menu_name);
      } else {
        titleView.setText(toolbar.getTitle());
      }

      subtitleView.setText(student.getName());
    }

    if (studentDetailToolbar != null) {

      // Tapping the student bar opens a dialog listing the stored students.
      studentDetailToolbar.setOnClickListener( new View.OnClickListener() {
        @Override public void onClick(final View view) {
          List<Student> studentList = Util.getStudentList(BaseActivity.this);

          DialogUsersUtils dialogUsersUtils = new DialogUsersUtils(BaseActivity.this, studentList);
          dialogUsersUtils.showDialog();

        }
      });
    }

    // The built-in toolbar title is blanked because the custom title views above show the text.
    this.toolbar.setTitle("");
    this.toolbar.setSubtitle("");

    // The photo is loaded as a bitmap, with the default student image shown as a placeholder.
    Glide.with(this).load(student.getImage()).asBitmap()
        .placeholder(R.drawable.default_student).into(studentImageView);

    this.mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
    this.mDrawerList = (ListView) this.findViewById(R.id.list_view);

    this.mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

    DrawerAdapter drawerAdapter = new DrawerAdapter(this);


    this.mDrawerList.setAdapter(drawerAdapter);
    this.mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

    this.mDrawerList.setBackgroundResource(R.drawable.gradient_drawer_background);
    // The drawer width comes from a dimension resource, cut to whole pixels.
    this.mDrawerList.getLayoutParams().width = (int) this.getResources().getDimension(R.dimen.drawer_width);
    // The toggle puts the drawer icon on the toolbar and refreshes the options menu whenever the
    // drawer fully opens or closes.
    this.mDrawerToggle =
        new ActionBarDrawerToggle(this, this.mDrawerLayout, this.toolbar, R.string.drawer_open,
            R.string.drawer_close) {
          /** Called when a drawer has settled in a completely closed state. */
          @Override
          public void onDrawerClosed(View view) {
            BaseActivity.this.invalidateOptionsMenu();
          }

          /** Called when a drawer has settled in a completely open state. */
          @Override
          public void onDrawerOpened(View drawerView) {
            BaseActivity.this.invalidateOptionsMenu();            // creates call to onPrepareOptionsMenu()
          }
        };

        /*
         * Set the drawer toggle as the DrawerListener
         */
    this.mDrawerLayout.setDrawerListener(mDrawerToggle);
    // Matches the toggle icon to the drawer's current open or closed state.
    this.mDrawerToggle.syncState();
  }

  protected TextView getSubtitleView() {
    return (TextView) this.toolbar.findViewById(R.id.app_sub_title);
  }

  protected TextView getTitleView() {
    return (TextView) this.toolbar.findViewById(R.id.app_title);
  }

  private class DrawerItemClickListener implements ListView.OnItemClickListener {
    @Override public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

      // The drawer item list is fetched again on each click, and the clicked position is used as
      // an index into it.
      DrawerItem item = ContentProvider.getDrawerItemList(BaseActivity.this).get(position);

      // An item bound to an activity starts it and closes the drawer; the id checks below are then
      // skipped.
      if (item.getActivity() != null) {

        Intent intent = new Intent(BaseActivity.this, item.getActivity());
        BaseActivity.this.startActivity(intent);
        BaseActivity.this.mDrawerLayout.closeDrawer(BaseActivity.this.mDrawerList);
        return;
      }

      long pk = item.getId();

      // Id 9 logs out and returns at once, leaving the drawer open.
      if (pk == 9) {
        BaseActivity.this.logout();
        return;
      }

      if (pk == 4) {
        // The website is read from "school" then "website" in the stored student JSON; if either
        // is missing or of the wrong kind, nothing opens and the drawer just closes.
        JsonElement school = Util.getStudentObject(BaseActivity.this.getBaseContext()).get("school");


        if (school != null && school.isJsonObject()) {

          JsonElement website = school.getAsJsonObject().get("website");

          if (website != null && website.isJsonPrimitive()) {

            Uri uri = Uri.parse(website.getAsString());

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
              BaseActivity.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
              Toast.makeText(BaseActivity.this.getBaseContext(), "No app found to open " + uri, Toast.LENGTH_SHORT).show();
            }
          }
        }
      } else if (pk == 5) {
        // Id 5 returns without closing the drawer.
        Util.goToAppStore(BaseActivity.this);
        return;
      }

      // Reached after the website item and for ids with no action of their own.
      BaseActivity.this.mDrawerLayout.closeDrawer(BaseActivity.this.mDrawerList);
    }
  }

  public void logout() {

    final AppService service = ServiceLoader.createService(AppService.class);
    Student student = Util.getStudent(this.getBaseContext());
    // The support contacts are read before the preferences are cleared on success, so the login
    // screen still receives them.
    final SupportContacts supportContacts = student.getSchool().getSupport_contacts();
    String token = student.getToken();

    String deviceId = Util.getDeviceId(this);

    // The logout request carries the token and the device id.
    Call<ZResponse> logoutCall = service.logout("mobile", token, deviceId);

    this.showProgress("Logging out...");

    // The callbacks hide the dialog through hideProgress(), as onStop() may have dropped it. On
    // failure nothing is cleared, so the user stays logged in.
    CallbackHandler<JsonObject> handler = new CallbackHandler<JsonObject>(this, true, true, JsonObject.class) {

      @Override protected void failure(final Throwable error) {
        BaseActivity.this.hideProgress();
      }

      @Override protected void failure(final Response<ZResponse> response) {
        BaseActivity.this.hideProgress();
      }

      @Override protected void success(final JsonObject result) {

        BaseActivity.this.hideProgress();
        Toast.makeText(BaseActivity.this.getBaseContext(), "Logout Successfully", Toast.LENGTH_SHORT).show();
        // Stored data is cleared before the login screen starts.
        PreferencesUtil.clear(BaseActivity.this);

        Intent intent = new Intent(BaseActivity.this.getBaseContext(), LoginActivity.class);
        intent.putExtra("support_contacts", supportContacts);
        BaseActivity.this.startActivity(intent);
        // Finishing removes this screen, so back from the login screen does not return to it.
        BaseActivity.this.finish();
      }
    };

    logoutCall.enqueue(handler);
  }

  /**
   * hide() keeps the dialog for reuse by the next showProgress(); when onStop() has already
   * dropped it, this does nothing.
   */
  public void hideProgress() {

    if (this.dialog != null && this.dialog.isShowing()) {
      this.dialog.hide();
    }
  }

  /**
   * Reuses one dialog per visible period and only updates its message; it is not cancelable, so
   * the back key cannot close it while a request runs.
   */
  public void showProgress(final String message) {

    if (this.dialog == null) {
      this.dialog =  new ProgressDialog(this);

      this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      this.dialog.setCancelable(false);
    }

    this.dialog.setMessage(message);
    this.dialog.show();
  }

  @Override public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The drawer toggle is told of configuration changes so its icon state stays in step.
    this.mDrawerToggle.onConfigurationChanged(newConfig);
  }

  /**
   * The dialog is dismissed and set to null when the screen stops, so a later showProgress()
   * builds a new one.
   */
  @Override protected void onStop() {
    if (this.dialog != null) {
      this.dialog.dismiss();
      this.dialog = null;
    }
    super.onStop();
  }



  /**
   * Unlike the dialog variant, this assumes the layout has both a progress indicator and a form
   * view.
   */
  protected void showProgress(boolean show) {
    this.mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    this.appForm.setVisibility(show ? View.GONE : View.VISIBLE);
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
    // A different selected student since creation posts one recreation message; the stored id is
    // updated first so later resumes do not repeat it.
    if (!this.currentUserId.equals(newUserId)) {
      this.currentUserId = newUserId;
      Message message = this.handler.obtainMessage();
      message.what = MSG_RECREATE;
      this.handler.sendMessage(message);
    }
  }

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Read here so setupDrawer(), which runs later from onPostCreate(), can use it for the title.
    this.menu_name = this.getIntent().getStringExtra("menu_name");
    String baseUrl = Util.getBaseUrl();
    if (baseUrl == null) {
      Util.setBaseUrl(this.getResources().getString(R.string.base_url));
    }
    // Read before the notification switch below, so a switch that changes the student leads to one
    // recreation on the first resume.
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
}
