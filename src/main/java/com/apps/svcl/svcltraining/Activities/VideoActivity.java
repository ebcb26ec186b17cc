/*
 * Plays one video full screen in a VideoView built in code, with the platform's playback controls.
 */
package com.apps.svcl.svcltraining.Activities;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a downloaded training video: the file Parent + Child given by DataActivity.
 */
public class VideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);

        videoView.setMediaController(new MediaController(this));
        // The two extras are joined with no separator between them, so Parent has to carry the
        // trailing separator itself.
        videoView.setVideoPath(getIntent().getStringExtra("Parent") + getIntent().getStringExtra("Child"));
        videoView.start();
    }
}
