/*
 * Shows the student's pick-up and drop transport details from the Transport object on the stored
 * student, with no network call. onPostCreate fills two parallel sections the same way. Each
 * section appears only when its point is non-empty, lists one inflated row per operator, shows its
 * time row only when a time is set, and fills in the bus registration and location.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.Transport;
import com.renrira.ssms.util.Util;

public class TransportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Used to inflate one operator row per operator in both sections.
        LayoutInflater inflater = getLayoutInflater();

        Transport transport = Util.getStudent(this).getTransport();

        View pickOperatorContainer = findViewById(R.id.pick_operator_detail_container);

        // The pick point alone decides whether the section shows; an empty point hides the
        // operators, bus number and time together.
        if (transport.getPick_point() != null && transport.getPick_point().length() > 0) {

            pickOperatorContainer.setVisibility(View.VISIBLE);
            Transport.Operator[] operators = transport.getPick_operators();
            LinearLayout operatorContainer = (LinearLayout) findViewById(R.id.pick_operator_details);
            for (Transport.Operator operator : operators) {

                // Each operator gets its own row, whose designation label ends in a colon, so a
                // designation Driver shows as "Driver: " before the name.
                View row = inflater.inflate(R.layout.operator_row, null, false);
                TextView operatorNameTextView = (TextView) row.findViewById(R.id.operator_name);
                TextView operatorDesignation = (TextView) row.findViewById(R.id.operator_designation);
                operatorNameTextView.setText(operator.getName());
                operatorDesignation.setText(operator.getDesignation() + ": ");
                operatorContainer.addView(row);
            }

            TextView pickBusNo = (TextView) findViewById(R.id.pick_bus_no);
            TextView pickLocationView = (TextView) findViewById(R.id.pick_location_view);

            // The time row is hidden when the pick time is missing or empty.
            if (transport.getPick_time() != null && transport.getPick_time().length() > 0) {
                (findViewById(R.id.pick_time_container)).setVisibility(View.VISIBLE);
                TextView pickTimeView = (TextView) findViewById(R.id.pick_time);
                pickTimeView.setText(transport.getPick_time());
            } else {
                (findViewById(R.id.pick_time_container)).setVisibility(View.GONE);
            }

            pickBusNo.setText(transport.getPick_registration_no());
            pickLocationView.setText(transport.getPick_point() != null ? transport.getPick_point() : "");
        } else {
            pickOperatorContainer.setVisibility(View.GONE);
        }

        View dropOperatorContainer = findViewById(R.id.drop_operator_detail_container);

        // The drop section follows the same rules as the pick section, keyed on the drop point.
        if (transport.getDrop_point() != null && transport.getDrop_point().length() > 0) {

            dropOperatorContainer.setVisibility(View.VISIBLE);
            Transport.Operator[] dropOperators = transport.getDrop_operators();
            LinearLayout dropOperatorDetails = (LinearLayout) findViewById(R.id.drop_operator_details);
            for (Transport.Operator operator : dropOperators) {

                View row = inflater.inflate(R.layout.operator_row, null, false);
                TextView operatorNameTextView = (TextView) row.findViewById(R.id.operator_name);
                TextView operatorDesignation = (TextView) row.findViewById(R.id.operator_designation);
                operatorNameTextView.setText(operator.getName());
                operatorDesignation.setText(operator.getDesignation() + ": ");
                dropOperatorDetails.addView(row);
            }

            TextView dropBusNo = (TextView) findViewById(R.id.drop_bus_no);
            TextView dropLocationView = (TextView) findViewById(R.id.drop_location_view);

            // The time row is hidden when the drop time is missing or empty.
            if (transport.getDrop_time() != null && transport.getDrop_time().length() > 0) {
                (findViewById(R.id.drop_time_container)).setVisibility(View.VISIBLE);
                TextView dropTimeView = (TextView) findViewById(R.id.drop_time);
                dropTimeView.setText(transport.getDrop_time());
            } else {
                (findViewById(R.id.drop_time_container)).setVisibility(View.GONE);
            }

            dropBusNo.setText(transport.getDrop_registration_no());
            dropLocationView.setText(transport.getDrop_point() != null ? transport.getDrop_point() : "");
        } else {
            dropOperatorContainer.setVisibility(View.GONE);
        }
    }
}
