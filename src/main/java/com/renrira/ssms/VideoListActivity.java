package com.renrira.ssms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos of one album, passed in the "videos" extra. Tapping one opens it on YouTube.
 */
public class VideoListActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // The extra comes back as Parcelable[], so it is copied into a Video[].
        final Video[] videos = Video.toObjects(getIntent().getParcelableArrayExtra("videos"));
        List<String> titles = new ArrayList<>();
        for (Video video : videos) {
            titles.add(video.getTitle());
        }

        ListView listView = (ListView) findViewById(R.id.video_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse("https://www.youtube.com/watch?v=" + videos[position].getId());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }
}
