/*
 * Lists signed-in student accounts in a dialog. A row tap switches the app to that student and
 * closes the dialog; the row's logout control asks for confirmation, then logs that account out.
 * Logout sends the current student's token, the device id and the account's user pk to the server;
 * on success the account is removed from the "students" object in preferences and from the list.
 * When the account being logged out is the selected one, the app first switches to another
 * account: automatically if only one other remains, through a chooser if more do.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.MyViewHolder> {
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final CircularImageView userImageView;
        private final TextView userNameView;
        private final TextView userInfoView;
        private final LinearLayout logout;

        public MyViewHolder(View view) {
            super(view);

            userImageView = (CircularImageView) view.findViewById(R.id.user_image);
            userNameView = (TextView) view.findViewById(R.id.user_name);
            userInfoView = (TextView) view.findViewById(R.id.user_info);
            logout = (LinearLayout) view.findViewById(R.id.logout);
            // The same listener serves the logout control and the whole row; onClick tells them
            // apart by view id.
            logout.setOnClickListener(this);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A tap on the logout control reaches only this branch; a tap elsewhere on the row
            // selects the student.
            if(v.getId()==R.id.logout) {
                confirmLogout( getAdapterPosition());
            }else {
                onStudentSelect(this, getAdapterPosition());
            }
        }
    }

    /**
     * Shrinks only in the logout success callback, and the logout control's visibility depends on
     * its size.
     */
    private List<Student> students;
    private Activity context;
    /**
     * The dialog hosting this list; it is closed after a switch to another student.
     */
    private Dialog mDialog;

    public UserListAdapter(Activity context, List<Student> students, Dialog dialog) {
        this.context = context;
        this.students = students;
        this.mDialog = dialog;
    }

    @Override
    public UserListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.user_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserListAdapter.MyViewHolder holder, int position) {

        Student student = students.get(position);

        holder.userNameView.setText(student.getName());
        holder.userInfoView.setText(student.getClass_name() + "-" + student.getSection_name());
        Glide.with(context).load(student.getImage()).asBitmap().placeholder(R.drawable.default_student).into(holder.userImageView);

        // Logout is offered only when more than one account is listed, so the last account cannot
        // be removed from here. A rebound row hides it again once only one is left.
        holder.logout.setVisibility(getItemCount() > 1 ? View.VISIBLE : View.GONE);
    }


    /**
     * Reads the account now, but removes the row only when the server answers, using the position
     * captured here.
     */
    private void clearSession( final int position) {

        final Student myStudent = students.get(position);

        AppService appService = ServiceLoader.createService(AppService.class);

        Student student = Util.getStudent(context);
        // The account's user pk is sent as a long, while the stored map below is keyed by its
        // string form.
        Call<ZResponse> call = appService.logout("mobile", student.getToken(), Util.getDeviceId(context), myStudent.getUser_pk());

        // Handled with the application's context: logging out the selected student switches first,
        // and the answer must still be stored after that switch has destroyed this screen.
        call.enqueue(new CallbackHandler<JsonObject>(context.getApplicationContext(), true, true, JsonObject.class) {
            @Override
            protected void failure(Response<ZResponse> errorResponse) {
            }

            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void success(JsonObject object) {

                // The stored "students" value is a JSON object keyed by user pk.
                JsonObject studentsObject = PreferencesUtil.readObject(JsonObject.class, context, "students", null);
                // E.g. a user pk of 42 removes the key "42".
                studentsObject.remove(String.valueOf(myStudent.getUser_pk()));
                PreferencesUtil.writeObject(context, "students", studentsObject);

                // Removing, then notifying every row, makes the rows rebind with their shifted
                // positions and the new count, on which their logout control depends.
                students.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(0, students.size());
            }
        });
    }

    /**
     * Offers every account except the current one and switches to the one the user picks, before
     * logging the current one out.
     */
    private void chooseNextUser(final int currentStudentPosition) {

        List<String> items = new ArrayList<>();
        for (Student student : students) {

            // Matches by user pk, so any entry with the same pk as the current account is left out
            // too.
            if(student.getUser_pk() == students.get(currentStudentPosition).getUser_pk())
                continue;

            items.add(student.getName() + " (" + student.getClass_name() + "-" + student.getSection_name() + ")");
        }

        CharSequence[] cs = items.toArray(new CharSequence[items.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_NoActionBar_MinWidth);
        builder.setTitle("Choose user to Switch");
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        // Item 0 starts checked and no listener is set, so the choice is read from the list view
        // when Ok is pressed.
        builder.setSingleChoiceItems(cs, 0, null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // The offered list skips the current account, so indices after it are one short.
                // E.g. accounts A,B,C,D with B current: the list shows A,C,D; picking 0 gives A,
                // picking 1 gives students index 2, which is C.
                int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                if(currentStudentPosition>selectedPosition)// entries before the current student keep their index
                    setNewStudent(students.get(selectedPosition));
                else
                    setNewStudent(students.get(selectedPosition + 1));

                // The switch comes first, so the app already shows the new student when the old
                // one is logged out.
                clearSession(currentStudentPosition);

                dialog.dismiss();
                // Closes both the chooser and the account list dialog.
                mDialog.dismiss();
            }
        });

        builder.show();
    }


    private void setNewStudent(Student student) {
        Util.switchToStudent(context, student);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }



    /**
     * The position is captured when the logout control is tapped and used once the user confirms.
     */
    private void confirmLogout(final int position) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_NoActionBar_MinWidth);
        builder.setTitle("Confirm Logout!");
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setMessage("Are you sure you want to log this user out?");

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                logOut(position);

                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void logOut(final int currentStudentPosition) {

        Student student = students.get(currentStudentPosition);

        // Compares the pk as a string with the stored id of the currently selected student.
        if(String.valueOf(student.getUser_pk()).equals(Util.getCurrentSelectedStudentId(context))) {

            // With three or more accounts, at least two remain to choose from; with exactly two,
            // the other one is taken without asking.
            if (students.size() > 2){//if size is more than two
                chooseNextUser(currentStudentPosition);
            } else {

                // clearSession only queues the call, so the list still holds the account when the
                // next student is picked. E.g. with two accounts, logging out index 1 switches to
                // index 0, and logging out index 0 switches to index 1.
                clearSession(currentStudentPosition);

                mDialog.dismiss();
                // switch to the remaining user, not the one being logged out
                setNewStudent(students.get(currentStudentPosition == 0 && students.size() > 1 ? 1 : 0));

            }
        }else{
            // A non-selected account is logged out without a switch; the dialog stays open and its
            // row disappears on success.
            clearSession(currentStudentPosition);
        }
    }


    /**
     * The holder argument is not read; the student is found by position.
     */
    private void onStudentSelect(MyViewHolder holder, int position) {

        Student student = students.get(position);
        Util.switchToStudent(context, student);

        mDialog.dismiss();
    }
}
