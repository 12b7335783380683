/*
 * Builds the transport tab from the student's Transport data, with a pick section and a drop
 * section. Each section is shown only when its point string is non-null and non-empty, and a
 * self-transport notice is shown when neither section is. A shown section gets one inflated
 * operator_row per operator, giving the operator's name and a "designation: " label. It also gets
 * the bus registration number, the location text and a time row that is hidden when no time is
 * set. Unlike the other profile tabs, these checks do not trim, so a whitespace-only point still
 * counts as present.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Transport;
import com.renrira.ssms.util.Util;

public class ProfileTransportTabFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.profile_transport_fragment, container, false);
		// The Transport object comes from the stored student and is read fresh each time the view
		// is created.
		Transport transport = Util.getStudent(getContext()).getTransport();
		View pickOperatorContainer = rootView.findViewById(R.id.pick_operator_detail_container);
		TextView self_transport = rootView.findViewById(R.id.self_transport);
		// length() is tested without trim, so a point of " " still opens the pick section.
		if (transport.getPick_point() != null && transport.getPick_point().length() > 0) {
			pickOperatorContainer.setVisibility(View.VISIBLE);
			Transport.Operator[] operators = transport.getPick_operators();
			LinearLayout operatorDetailsLayout = rootView.findViewById(R.id.pick_operator_details);
			// Each operator gets a newly inflated row appended to operatorDetailsLayout. The
			// container is passed only for layout parameters, with attachToRoot false, so the row
			// is attached solely by addView. Because the root layout is inflated fresh on every
			// call, rows do not pile up across view re-creation.
			for (Transport.Operator op : operators) {
				View view = inflater.inflate(R.layout.operator_row, container, false);
				TextView opName = view.findViewById(R.id.operator_name);
				TextView designation = view.findViewById(R.id.operator_designation);
				opName.setText(op.getName());
				// A colon and a space follow the designation, so "Driver" displays as "Driver: "
				// before the name.
				designation.setText(op.getDesignation() + ": ");
				operatorDetailsLayout.addView(view);
			}
			TextView pick_bus_no = rootView.findViewById(R.id.pick_bus_no);
			TextView pick_location_view = rootView.findViewById(R.id.pick_location_view);
			// The time row is shown or hidden on its own, so a pick point without a time still
			// shows the bus number and location.
			if (transport.getPick_time() != null && transport.getPick_time().length() > 0) {
				rootView.findViewById(R.id.pick_time_container).setVisibility(View.VISIBLE);
				TextView pick_time = rootView.findViewById(R.id.pick_time);
				pick_time.setText(transport.getPick_time());
			} else {
				rootView.findViewById(R.id.pick_time_container).setVisibility(View.GONE);
			}
			pick_bus_no.setText(transport.getPick_registration_no());
			pick_location_view.setText(transport.getPick_point() != null ? transport.getPick_point() : "");
		} else {
			pickOperatorContainer.setVisibility(View.GONE);
		}

		View dropOperatorContainer = rootView.findViewById(R.id.drop_operator_detail_container);
		// The drop section repeats the pick logic on the drop_* fields and views.
		if (transport.getDrop_point() != null && transport.getDrop_point().length() > 0) {
			dropOperatorContainer.setVisibility(View.VISIBLE);
			Transport.Operator[] operators = transport.getDrop_operators();
			LinearLayout operatorDetailsLayout = rootView.findViewById(R.id.drop_operator_details);
			for (Transport.Operator op : operators) {
				View view = inflater.inflate(R.layout.operator_row, container, false);
				TextView opName = view.findViewById(R.id.operator_name);
				TextView designation = view.findViewById(R.id.operator_designation);
				opName.setText(op.getName());
				designation.setText(op.getDesignation() + ": ");
				operatorDetailsLayout.addView(view);
			}
			TextView drop_bus_no = rootView.findViewById(R.id.drop_bus_no);
			TextView drop_location_view = rootView.findViewById(R.id.drop_location_view);
			if (transport.getDrop_time() != null && transport.getDrop_time().length() > 0) {
				rootView.findViewById(R.id.drop_time_container).setVisibility(View.VISIBLE);
				TextView dropTime = rootView.findViewById(R.id.drop_time);
				dropTime.setText(transport.getDrop_time());
			} else {
				rootView.findViewById(R.id.drop_time_container).setVisibility(View.GONE);
			}
			drop_bus_no.setText(transport.getDrop_registration_no());
			drop_location_view.setText(transport.getDrop_point() != null ? transport.getDrop_point() : "");
		} else {
			dropOperatorContainer.setVisibility(View.GONE);
		}

		// isEmpty() is the same test as length() > 0 above, so the notice appears exactly when
		// both sections have been hidden.
		if ((transport.getPick_point() == null || transport.getPick_point().isEmpty())
						&& (transport.getDrop_point() == null || transport.getDrop_point().isEmpty())) {
			self_transport.setVisibility(View.VISIBLE);
		} else {
			self_transport.setVisibility(View.GONE);
		}

		return rootView;
	}

}
