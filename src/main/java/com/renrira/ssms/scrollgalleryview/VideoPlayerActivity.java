/*
 * Plays one video full screen: it reads a "url" string from the launching intent's extras and
 * streams it in the layout's VideoView. Once the media is prepared, it hides the progress view,
 * attaches playback controls and starts playing.
 */
package com.renrira.ssms.scrollgalleryview;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renrira.ssms.R;

public class VideoPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = getIntent().getExtras().getString("url");
		setContentView(R.layout.video_fragment);

		final VideoView videoView = (VideoView) findViewById(R.id.videoView);

		// The listener is registered before setVideoURI so it is in place when preparation begins,
		// and the controller is attached only after preparation.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				findViewById(R.id.videoProgress).setVisibility(View.GONE);

				videoView.requestFocus();
				MediaController vidControl = new MediaController(VideoPlayerActivity.this);
				vidControl.setAnchorView(videoView);
				videoView.setMediaController(vidControl);
				videoView.start();
			}
		});
		videoView.setVideoURI(Uri.parse(url));
	}
}
