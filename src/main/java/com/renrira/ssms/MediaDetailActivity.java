/*
 * Shows one media item passed as the "media" extra: its date, subject, HTML description, source
 * and image. The views are filled in onPostCreate, after onCreate has set the layout. A null date,
 * description or source is shown as empty text. The image is loaded by Glide with a placeholder
 * and a cross-fade, and its transformed result is cached on disk.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.model.Media;

public class MediaDetailActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_detail);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        TextView mediaDetailDate = (TextView) findViewById(R.id.date);
        TextView mediaDetailSubject = (TextView) findViewById(R.id.subject);
        TextView mediaDetailDescription = (TextView) findViewById(R.id.description);
        ImageView mediaDetailImage = (ImageView) findViewById(R.id.image);
        TextView mediaDetailPhotoGraphedBy = (TextView) findViewById(R.id.media_detail_source);

        // Without the extra, every view keeps its layout defaults.
        if (getIntent().hasExtra("media")) {
            Media media = getIntent().getParcelableExtra("media");
            mediaDetailDate.setText(media.getDate() != null ? media.getDate() : "");
            mediaDetailSubject.setText(media.getSubject());
            // The description is rendered as HTML, so its markup is shown as formatting rather
            // than as raw tags.
            mediaDetailDescription.setText(media.getDescription() != null ? Html.fromHtml(media.getDescription()) : "");
            mediaDetailPhotoGraphedBy.setText(media.getSource() != null ? media.getSource() : "");
            Glide.with(this).load(media.getAttachment()).placeholder(R.drawable.no_thumbnail).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(mediaDetailImage);
        }
    }
}
