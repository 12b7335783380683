/*
 * Compares the student's result on one competition test with that test's toppers. onCreate reads
 * test_pk from the intent and requests the comparison. On success, updateView fills in the
 * student's rank, average, class, percentage and marks, clears a topper detail panel, and builds
 * one tappable icon per topper. Tapping an icon fills the panel through the activity's topper
 * fields, which updateView assigns before any listener exists. The home button closes the screen.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.CompetitionTestComparison;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class CompetitionTestCompareResultActivity extends AbstractActivity {

    /**
     * Topper detail panel views, assigned in updateView and written by every
     * TopperClickListenerImpl, so all topper icons share this one panel.
     */
    private CircularImageView topperImageView;
    private TextView          topperRankView;
    private TextView          topperClassView;
    private TextView          topperPerView;
    private TextView          topperMarksView;
    private TextView          topperName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_test_compare_result);
        // A missing extra yields 0, which is still sent as the test key.
        final long testPk = getIntent().getLongExtra("test_pk", 0);
        final Student student = Util.getStudent(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.compareCompetitionTestResult("mobile", student.getToken(), testPk);
        // The parsed comparison goes to updateView, while both failure paths only hide the
        // progress indicator and leave the layout unfilled.
        CallbackHandler<CompetitionTestComparison> callback = new CallbackHandler<CompetitionTestComparison>(this, true, true, CompetitionTestComparison.class) {

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(CompetitionTestComparison competitionTestComparison) {
                showProgress(false);
                updateView(competitionTestComparison);
            }
        };
        call.enqueue(callback);
    }

    private void updateView(CompetitionTestComparison comparison) {
        CircularImageView image = (CircularImageView)findViewById(R.id.image);
        TextView rank = (TextView) findViewById(R.id.rank);
        TextView avgMarks = (TextView) findViewById(R.id.avg_marks);
        TextView totalStudents = (TextView) findViewById(R.id.total_students);
        CircularImageView myImage = (CircularImageView)findViewById(R.id.my_image);
        TextView myRank = (TextView) findViewById(R.id.my_rank);
        TextView myClass = (TextView) findViewById(R.id.my_class);
        TextView myPer = (TextView) findViewById(R.id.my_per);
        TextView myMarks = (TextView) findViewById(R.id.my_marks);
        View topperIcon = findViewById(R.id.topper_icon);
        topperImageView = (CircularImageView)findViewById(R.id.topper_image);
        topperRankView = (TextView)findViewById(R.id.topper_rank);
        topperClassView = (TextView)findViewById(R.id.topper_class);
        topperPerView = (TextView) findViewById(R.id.topper_per);
        topperMarksView = (TextView) findViewById(R.id.topper_marks);
        topperName = (TextView) findViewById(R.id.topper_name);

        // The student's own picture comes from the stored student, not from the comparison, and is
        // loaded into both the header image and my_image.
        final Student student = Util.getStudent(this);
        Glide.with(this)
                .load(student.getImage())
                .asBitmap()
                .placeholder(R.drawable.default_student)
                .into(image);
        // Rank 3 shows as 'RANK 3' in the header and as plain '3' in the student's row below.
        rank.setText(String.format("RANK %s", String.valueOf(comparison.getRank())));
        avgMarks.setText(comparison.getAvg());
        totalStudents.setText(comparison.getTotal_students());

        Glide.with(this)
                .load(student.getImage())
                .asBitmap()
                .placeholder(R.drawable.default_student)
                .into(myImage);
        myRank.setText(String.valueOf(comparison.getRank()));
        myClass.setText(comparison.getBatch());
        myPer.setText(comparison.getPer());
        myMarks.setText(comparison.getMarks());
        // The student's top icon shows only at rank 1 and otherwise takes no space, whereas the
        // topper list below uses INVISIBLE and keeps each icon's space.
        topperIcon.setVisibility(comparison.getRank() == 1 ? View.VISIBLE : View.GONE);
        // The panel is reset so no topper shows until an icon is tapped; clearing Glide drops any
        // load still aimed at the panel image.
        Glide.clear(topperImageView);
        topperClassView.setText("");
        topperRankView.setText("");
        topperMarksView.setText("");
        topperPerView.setText("");
        topperName.setText("");

        LinearLayout topperList = (LinearLayout)findViewById(R.id.topper_list);
        // Old children are removed first so the list does not double if updateView runs again.
        topperList.removeAllViews();
        for(CompetitionTestComparison.TopperStudent topper: comparison.getToppers()) {
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_topper_icon, topperList, false);
            CircularImageView topperImage = (CircularImageView)layout.findViewById(R.id.topper_image);
            TextView topperRank = (TextView)layout.findViewById(R.id.topper_rank);
            View icon = layout.findViewById(R.id.topper_icon);
            Glide.with(this)
                    .load(topper.getImage())
                    .asBitmap()
                    .placeholder(R.drawable.default_student)
                    .into(topperImage);
            topperRank.setText(String.format("RANK %s",String.valueOf(topper.getRank())));
            icon.setVisibility(topper.getRank() == 1 ? View.VISIBLE: View.INVISIBLE);
            // Each icon gets its own listener holding its topper, so a tap fills the panel with
            // that topper's data.
            layout.setOnClickListener(new TopperClickListenerImpl(topper));
            topperList.addView(layout);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes this screen and consumes the event; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds one topper to a click: on tap it overwrites the shared panel fields with that topper's
     * batch, rank, marks, percentage, name and picture.
     */
    private class TopperClickListenerImpl implements View.OnClickListener {
        private CompetitionTestComparison.TopperStudent student;

        TopperClickListenerImpl(CompetitionTestComparison.TopperStudent student) {
            this.student = student;
        }
        @Override
        public void onClick(View v) {
            topperClassView.setText(student.getBatch());
            topperRankView.setText(String.valueOf(student.getRank()));
            topperMarksView.setText(student.getMarks());
            topperPerView.setText(student.getPer());
            topperName.setText(student.getName());
            // Clearing first cancels any pending load for the previously shown topper before the
            // new picture is requested.
            Glide.clear(topperImageView);
            Glide.with(CompetitionTestCompareResultActivity.this)
                    .load(student.getImage())
                    .asBitmap()
                    .placeholder(R.drawable.default_student)
                    .into(topperImageView);
        }
    }
}
