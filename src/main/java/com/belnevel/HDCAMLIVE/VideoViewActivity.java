/*
 * Inflates the videoview layout, attaches a MediaController to its VideoView, points the view at
 * the path extra and starts playback straight away in onCreate, with no wait for the user.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the recording at the "path" extra, which RecordFileListActivity passes, with the
 * standard playback controls.
 */
public class VideoViewActivity extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);

		videoView = (VideoView) findViewById(R.id.video);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getExtras().getString("path"));
		videoView.start();
	}
}
