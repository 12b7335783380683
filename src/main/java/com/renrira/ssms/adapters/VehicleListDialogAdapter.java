/*
 * Lists vehicles by name and route in a dialog and hands the tapped vehicle to the dialog's
 * selectVehicle. Rows are coloured on bind: a vehicle whose pk equals the pk given at construction
 * is green. Otherwise the stored student's transport decides: the pick vehicle is green, the drop
 * vehicle red and all others grey.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.Transport;
import com.renrira.ssms.model.Vehicle;
import com.renrira.ssms.util.DialogVehicleListUtils;
import com.renrira.ssms.util.Util;

public class VehicleListDialogAdapter extends RecyclerView.Adapter<VehicleListDialogAdapter.MyViewHolder> {

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final TextView titleView;
		private final TextView subtitleView;

		public MyViewHolder(View view) {
			super(view);

			titleView = (TextView) view.findViewById(R.id.title);
			subtitleView = (TextView) view.findViewById(R.id.subtitle);

			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			onVehicleSelect(this, getAdapterPosition());
		}
	}

	private Vehicle[] vehicles;
	private Context context;
	private DialogVehicleListUtils mDialog;
	/**
	 * A value of zero or less turns the highlight off, since the bind check needs a positive pk.
	 */
	private long myVehiclePk = 0;

	public VehicleListDialogAdapter(Context context, Vehicle[] vehicles, long pk, DialogVehicleListUtils mDialog) {

		this.context = context;
		this.vehicles = vehicles;
		myVehiclePk = pk;
		this.mDialog = mDialog;
	}

	@Override
	public VehicleListDialogAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.vehicle_list_item, parent, false);

		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(VehicleListDialogAdapter.MyViewHolder holder, int position) {

		Vehicle vehicle = vehicles[position];

		holder.titleView.setText(vehicle.getName());
		holder.subtitleView.setText(vehicle.getRoute_name());

		// The given pk takes precedence, so a matching vehicle is green even when it is the
		// student's drop vehicle.
		if (myVehiclePk >0 && vehicle.getPk() == myVehiclePk) {

			holder.titleView.setTextColor(Util.getColor(context, R.color.material_green_900));
			holder.subtitleView.setTextColor(Util.getColor(context, R.color.material_green_500));

		} else {

			// Looked up on every bind of a row that is not the given vehicle; a missing student or
			// transport leaves the row grey.
			Student student = Util.getStudent(context);
			Transport transport = student != null ? student.getTransport() : null;

			if (transport != null) {
				// Pick is tested before drop, so a vehicle that is both shows green.
				if (transport.getPick_vehicle_pk() == vehicle.getPk()) {

					holder.titleView.setTextColor(Util.getColor(context, R.color.material_green_900));
					holder.subtitleView.setTextColor(Util.getColor(context, R.color.material_green_500));

				} else if (transport.getDrop_vehicle_pk() == vehicle.getPk()) {

					holder.titleView.setTextColor(Util.getColor(context, R.color.material_red_900));
					holder.subtitleView.setTextColor(Util.getColor(context, R.color.material_red_500));

				} else {

					// Every branch sets both colours, since a recycled holder would otherwise keep
					// another row's colours.
					holder.titleView.setTextColor(Util.getColor(context, R.color.material_grey_900));
					holder.subtitleView.setTextColor(Util.getColor(context, R.color.material_grey_600));
				}
			} else {

				holder.titleView.setTextColor(Util.getColor(context, R.color.material_grey_900));
				holder.subtitleView.setTextColor(Util.getColor(context, R.color.material_grey_600));
			}

		}
	}

	@Override
	public int getItemCount() {
		// A null array shows as an empty list.
		return vehicles == null ? 0 : vehicles.length;
	}


	private void onVehicleSelect(MyViewHolder holder, int position) {

		// Only the vehicle is passed on; closing the dialog or acting on the choice is left to the
		// dialog object.
		mDialog.selectVehicle(vehicles[position]);

	}

}
