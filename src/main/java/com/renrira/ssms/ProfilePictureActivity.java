package com.renrira.ssms;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.base.AbstractActivity;

/**
 * Shows the picture from the "image" extra at full size, with the "imageInfo" extra as the
 * toolbar title.
 */
public class ProfilePictureActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_picture);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Set after the base class has blanked the toolbar title.
        toolbar.setTitle(getIntent().getStringExtra("imageInfo"));

        ImageView imageView = (ImageView) findViewById(R.id.profile_picture);
        Glide.with(this)
                .load(getIntent().getStringExtra("image"))
                .placeholder(R.drawable.default_student)
                .fitCenter()
                .into(imageView);
    }
}
