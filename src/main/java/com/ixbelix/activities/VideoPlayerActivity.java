/*
 * Plays the video at the "video_path" intent extra in a VideoView with the standard media
 * controller and the action bar hidden; any exception during setup finishes the activity.
 */
package com.ixbelix.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import jui.dro.pol.R;

import unnamed.VideoPlayerCompletionListener;

public class VideoPlayerActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		getSupportActionBar().hide();
		try {

			Bundle mBundle = getIntent().getExtras();

			// Without extras nothing is loaded and the activity stays on an empty video view.
			if (mBundle != null) {
				String videoPath = mBundle.getString("video_path");
				MediaController mediaController = new MediaController(this);

				VideoView videoView = (VideoView) findViewById(R.id.videoView);
				videoView.setVideoURI(Uri.parse(videoPath));
				videoView.setMediaController(mediaController);
				videoView.requestFocus();
				videoView.start();
				// The completion listener is attached after playback starts.
				videoView.setOnCompletionListener(new VideoPlayerCompletionListener(this));
			}

		} catch (Exception e) {
			finish();
		}
	}

}
