/*
 * Plays a video bundled as a raw resource in a loop until the user taps skip. Skip routes to the
 * main screen when a user id is stored and to login otherwise. In onCreate the VideoView gets the
 * resource URI and a MediaController; once the player is prepared it is set to loop and started.
 * The controller is re-anchored whenever the video size changes. Either skip route starts the next
 * activity and finishes this one, so back does not return to the ad.
 */
package com.app.opperaprovider.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.opperaprovider.R;

import java.util.ArrayList;
import java.util.Arrays;

public class VideoAdsActivity extends BaseActivity {

    VideoView videoView;
    TextView tvSkip;

    ArrayList<String> arrayList = new ArrayList<>(
            Arrays.asList("https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4",
                    "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ElephantsDream.mp4"));
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ads);

        videoView = findViewById(R.id.videoView);
        final MediaController mediacontroller = new MediaController(this);
        mediacontroller.setAnchorView(videoView);

        tvSkip = findViewById(R.id.tvSkip);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null id, an empty one or the literal text "null" in any case counts as no
                // signed-in user.
                if (userBeen != null && userBeen.getId() != null && !userBeen.getId().equalsIgnoreCase("null") && !userBeen.getId().equalsIgnoreCase("")) {
                    Intent intent = new Intent(VideoAdsActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_slide_in, R.anim.left_side_out);
                    finish();
                } else {
                    Intent intent = new Intent(VideoAdsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_slide_in, R.anim.left_side_out);
                    finish();
                }
            }
        });

        try {
            videoView.setMediaController(mediacontroller);
            // An android.resource URI names the app package and the numeric raw resource id, so
            // the video is read from the APK rather than the network.
            String path = "android.resource://" + getPackageName() + "/" + R.raw.provider_ad;
            videoView.setVideoURI(Uri.parse(path));
            videoView.requestFocus();
        } catch (Exception e) {
            Log.e("Error", "error : " + e.getMessage());
        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarts playback from the completion callback, in addition to the looping flag
                // set once the player is prepared.
                videoView.start();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            // Called when the MediaPlayer is ready
            public void onPrepared(MediaPlayer mediaPlayer) {

                // Set the looping option on MediaPlayer
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // Re-anchoring after a size change keeps the controller positioned against
                        // the resized VideoView.
                        mediacontroller.setAnchorView(videoView);
                    }
                });
            }
        });

        // VideoView records this start request and acts on it when preparation finishes, so
        // calling it before onPrepared is valid.
        videoView.start();


        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.d("API123", "What " +what+ " extra "+ extra);
                // Returning false leaves the error to VideoView's default handling; this listener
                // only logs the two codes.
                return false;
            }
        });
    }
}
