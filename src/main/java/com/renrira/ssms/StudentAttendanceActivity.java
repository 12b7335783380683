/*
 * Shows the logged-in student's month-wise attendance per subject as a list, ending with a bold
 * TOTAL footer row. onCreate binds an empty adapter and onPostCreate starts the first fetch. The
 * request callback fills the adapter and appends a footer that getView builds from the same
 * lecture array. onRestart clears the rows and detaches that footer before fetching again, so
 * coming back to the screen replaces the data instead of stacking a second copy.
 */
package com.renrira.ssms;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrira.ssms.adapters.StudentAttendanceAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Lecture;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class StudentAttendanceActivity extends BaseActivity {

    private ListView listView;
    /**
     * Holds the footer added by the last successful fetch, so onRestart can remove that exact view
     * before a new one is added.
     */
    private View footerView;
    private Toast mToast;

    private StudentAttendanceAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.base_layout);

        listView = (ListView) findViewById(R.id.list_view_list);

        // Starts empty; rows arrive only through addAll in the fetch callback.
        mAdapter = new StudentAttendanceAdapter(this, new ArrayList<Lecture>());
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        fetchData(true);
    }

    /**
     * Sends the stored student's token; the showProgress flag decides whether the progress
     * indicator is shown here and hidden again on success and on both kinds of failure.
     */
    private void fetchData(final boolean showProgress) {
        final Student student = Util.getStudent(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).attendanceSubjectMonthWise("mobile", student.getToken());
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<Lecture[]>(this, true, true, Lecture[].class) {
            @Override
            protected void success(Lecture[] lectures) {
                if (showProgress) {
                    showProgress(false);
                }
                // A null or empty array counts as no data: a toast is shown and no footer is
                // added, so footerView keeps whatever it held before.
                if (lectures != null && lectures.length > 0) {
                    mAdapter.addAll(new ArrayList<>(Arrays.asList(lectures)));
                    listView.addFooterView(getView(lectures));
                } else {
                    mToast = Toast.makeText(getBaseContext(), "Data Not Found", Toast.LENGTH_LONG);
                    mToast.show();
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    showProgress(false);
                }
            }
        });
    }

    /**
     * Sums delivered and attended counts, which arrive as strings parsed with Integer.valueOf, so
     * a non-numeric value throws. Example: lectures 3/4 and 4/4 give 7/8 and 87.5, shown as "7/8
     * (87.5%)"; 2/3 gives 66.666..., shown as 66.67 because the pattern keeps at most two
     * decimals.
     */
    private View getView(Lecture[] lectures) {
        footerView = LayoutInflater.from(this).inflate(R.layout.student_attendence_item, listView, false);
        View background = footerView.findViewById(R.id.lecture_background);
        background.setBackgroundColor(ContextCompat.getColor(this, R.color.color_primary_50_percent));
        TextView lectureName = (TextView) footerView.findViewById(R.id.lecture_name);
        TextView lectureAttended = (TextView) footerView.findViewById(R.id.lecture_attended);

        lectureName.setText("TOTAL");
        lectureName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        lectureName.setTypeface(lectureName.getTypeface(), Typeface.BOLD);
        lectureAttended.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        lectureAttended.setTypeface(lectureAttended.getTypeface(), Typeface.NORMAL);
        lectureAttended.setTextColor(ContextCompat.getColor(this, R.color.material_blue_800));

        int sumDelivered = 0;
        int sumAttended = 0;
        for (Lecture lecture : lectures) {
            sumDelivered = sumDelivered + Integer.valueOf(lecture.getLecture_delivered());
            sumAttended = sumAttended + Integer.valueOf(lecture.getLecture_attended());
        }
        // No lecture delivered yet counts as 0%, not as 0/0.
        double percentage = sumDelivered == 0 ? 0 : (sumAttended * 100.0) / sumDelivered;

        lectureAttended.setText(sumAttended + "/" + sumDelivered + " (" + new DecimalFormat(".##").format(percentage) + "%)");

        return footerView;
    }

    /**
     * Clearing and removing the footer must come before the refetch, or the new result would
     * append duplicate rows and a second TOTAL row.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mAdapter.clear();
        listView.removeFooterView(footerView);
        fetchData(true);
    }
}
