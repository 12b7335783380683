/*
 * Fills the school information screen from the stored student's school: the name, a clickable
 * website, an address block built from whichever contact fields are set, and an academic partner
 * logo and title. If no student is stored, the views keep their layout defaults apart from the
 * version label and the hidden partner section.
 */
package com.renrira.ssms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.Util;

public class AboutSchoolActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_school);
        ((TextView)findViewById(R.id.version_name)).setText(String.format("Version %s", BuildConfig.VERSION_NAME));
        final TextView schoolName = findViewById(R.id.school_name);
        final TextView schoolWebSiteUrl = findViewById(R.id.school_website_url);
        final TextView address = findViewById(R.id.address);
        final View academicPartnerView = findViewById(R.id.academic_partner_view);
        final ImageView academicPartnerImg = findViewById(R.id.academic_partner_img);
        final TextView academicPartnerTitle = findViewById(R.id.academic_partner_title);
        // Hidden until a non-empty partner logo or title is found below; either one alone is
        // enough to show it.
        academicPartnerView.setVisibility(View.GONE);
        Student student = Util.getStudent(getBaseContext());
        if (student != null) {
            final Student.School school = student.getSchool();
            String logo = null;
            String title = null;
            // The website text becomes a link only when a website is set; otherwise the view keeps
            // its layout text and has no click handler.
            if(school.getWebsite() != null) {
                schoolWebSiteUrl.setText(school.getWebsite());
                schoolWebSiteUrl.setClickable(true);
                schoolWebSiteUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(school.getWebsite());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // A website saved without a scheme (or with one no app handles) opens nothing.
                            Toast.makeText(getBaseContext(), "No app found to open " + uri, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            logo = school.getAcademic_partner_logo();
            title = school.getAcademic_partner_title();
            // The board line prefers the board title as is; only when that is empty does it fall
            // back to "Affiliated to" plus the board, and with both empty the line is left out.
            String boardName = "";
            if (!TextUtils.isEmpty(school.getBoard_title())) {
                boardName = school.getBoard_title() + "\n";
            } else if (!TextUtils.isEmpty(school.getBoard())) {
                boardName = "Affiliated to " + school.getBoard() + "\n";
            }
            if (!TextUtils.isEmpty(logo)) {
                academicPartnerView.setVisibility(View.VISIBLE);
                // Glide loads the logo URL asynchronously into the image view, tied to this
                // activity's lifecycle.
                Glide.with(this).load(logo).into(academicPartnerImg);
            }

            if (!TextUtils.isEmpty(title)) {
                academicPartnerView.setVisibility(View.VISIBLE);
                academicPartnerTitle.setText(title);
            }

            schoolName.setText(school.getName());
            // Each non-null field adds its own line, with a label where one applies, and only null
            // is skipped, so an empty string still adds a label or a blank line. The address line
            // always ends with a newline, so a missing address leaves an empty first line; for
            // example, with only a city and a phone set the text is a blank line, the city, then
            // "Phone: " and the number.
            address.setText((school.getAddress() != null ? school.getAddress() : "") + "\n" +
                    (school.getStation() != null ? school.getStation() + "\n" : "") +
                    (school.getCity() != null ? school.getCity() + "\n" : "") +
                    (school.getState() != null ? school.getState() + "\n" : "") +
                    (school.getEmail() != null ? "Email: " + school.getEmail() + "\n" : "") +
                    (school.getPhone() != null ? "Phone: " + school.getPhone() + "\n" : "") +
                    (school.getMobile() != null ? "Mob: " + school.getMobile() + "\n" : "") +
                    (school.getAlternate_phones() != null ? school.getAlternate_phones() + "\n" : "") +
                    boardName +
                    (school.getAffiliation_no() != null ? "Affiliation No. " + school.getAffiliation_no() + "\n" : "") +
                    (school.getSchool_code() != null ? "School Code: " + school.getSchool_code() + "\n" : ""));

        }
    }
}
