package com.renrira.ssms.util;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrira.ssms.AbstractVehicleTrackerActivity;
import com.renrira.ssms.adapters.VehicleListDialogAdapter;
import com.renrira.ssms.model.Vehicle;

/**
 * Lets the user pick a vehicle to track. The student's own vehicle is highlighted in the list, and
 * the chosen vehicle is handed to the tracker activity.
 */
public class DialogVehicleListUtils {

    private AbstractVehicleTrackerActivity activity;
    private AlertDialog dialog;

    public DialogVehicleListUtils(AbstractVehicleTrackerActivity activity) {
        this.activity = activity;
    }

    public void showDialog(Vehicle[] vehicles) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The student's vehicle pk is 0 when the student has no vehicle, and the adapter then
        // highlights none.
        long myVehiclePk = Util.getStudent(activity).getVehicle_pk();
        recyclerView.setAdapter(new VehicleListDialogAdapter(activity, vehicles, myVehiclePk, this));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Vehicle");
        builder.setView(recyclerView);
        dialog = builder.create();
        dialog.show();
    }

    public void selectVehicle(Vehicle vehicle) {
        activity.onVehicleSelect(vehicle);
        dialog.dismiss();
    }
}
