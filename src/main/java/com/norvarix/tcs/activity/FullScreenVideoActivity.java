package com.norvarix.tcs.activity;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.norvarix.tcs.R;

import java.util.Objects;

import videoplayer.PlayerEventsListener;
import videoplayer.VideoPlayerHelper;

/**
 * Plays the single video from the "url" intent extra with the controller shown, repeat off and
 * autoplay on. The activity is also registered as the helper's event listener.
 */
public class FullScreenVideoActivity extends AppCompatActivity implements PlayerEventsListener {

	public TextView titleView;
	public ImageView closeButton;
	public VideoPlayerHelper player;

	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setCustomView(R.layout.actionbar_custom );
		getSupportActionBar().hide();

		titleView = findViewById( R.id.textView48 );
		closeButton = findViewById( R.id.imageView52 );

		closeButton.setVisibility( View.VISIBLE );
		titleView.setText(getString(R.string.video));

		closeButton.setOnClickListener( new View.OnClickListener() {
			@Override public final void onClick( View v ) {
				try {
					// A null player throws here and is caught, so the button always finishes the
					// activity.
					Objects.requireNonNull( player );
				} catch ( Exception e ) {
				}
				finish();
			}
		} );

		String videoURL = getIntent().getStringExtra( "url" );

		StyledPlayerView simpleExoPlayerView = findViewById( R.id.exoPlayerView );
		VideoPlayerHelper simpleExoPlayerView2 = new VideoPlayerHelper(this, simpleExoPlayerView);
		simpleExoPlayerView2.playerView.setUseController( true );
		simpleExoPlayerView2.repeatEnabled = false;
		simpleExoPlayerView2.autoPlayEnabled = true;

		String[] strArr = new String[1];
		for ( int i = 0; i < 1; i++ ) {
			strArr[i] = videoURL;
		}

		// The helper takes an array, but this screen always passes exactly one Uri.
		simpleExoPlayerView2.videoUris = new Uri[1];
		for ( int i = 0; i < 1; i++ ) {
			simpleExoPlayerView2.videoUris[i] = Uri.parse( strArr[i] );
		}

		simpleExoPlayerView2.listener = this;
		int intValue = getResources().getColor( R.color.colorPrimary );
		FrameLayout overlayFrameLayout = simpleExoPlayerView2.playerView.getOverlayFrameLayout();
		// A progress bar is created only when the overlay exists and has none with this id. It is
		// added hidden.
		if ( overlayFrameLayout != null ) {
			simpleExoPlayerView2.progressBar = (ProgressBar) overlayFrameLayout.findViewById( R.id.progressBar );
			if ( simpleExoPlayerView2.progressBar == null ) {
				simpleExoPlayerView2.progressBar = new ProgressBar( simpleExoPlayerView2.context, null, android.R.attr.progressBarStyleLarge );
				simpleExoPlayerView2.progressBar.setId( R.id.progressBar);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
				layoutParams.gravity = Gravity.CENTER;
				simpleExoPlayerView2.progressBar.setLayoutParams( layoutParams );
				simpleExoPlayerView2.progressBar.setIndeterminate( true );
				ProgressBar progressBar = simpleExoPlayerView2.progressBar;
				// fall back to red when no primary color is set
				if ( intValue == 0 ) {
					intValue = -65536;
				}
				progressBar.getIndeterminateDrawable().setColorFilter( intValue, PorterDuff.Mode.SRC_IN );
				simpleExoPlayerView2.progressBar.setVisibility( View.GONE );
				overlayFrameLayout.addView( simpleExoPlayerView2.progressBar );
			}
		}

		simpleExoPlayerView2.contentView.setVisibility( View.VISIBLE );

		// All helper fields are set before initPlayer. The field is assigned only after initPlayer
		// returns, so if it throws, player stays null and the lifecycle methods below swallow the
		// resulting exception.
		simpleExoPlayerView2.initPlayer();
		player = simpleExoPlayerView2;
	}

	@Override public final void onBackPressed() {
		super.onBackPressed();
		try {
			// Release runs here and again in onDestroy. Any exception from either call is dropped.
			player.releasePlayer();
		} catch ( Exception e ) {
		}
		finish();
	}

	@Override public final void onDestroy() {
		super.onDestroy();
		try {
			player.releasePlayer();
		} catch ( Exception e ) {
		}
	}

	@Override public final void onPause() {
		super.onPause();
		try {
			VideoPlayerHelper exoPlayerHelper = player;
			Objects.requireNonNull( exoPlayerHelper );
			// Up to API 23 the player stops on pause, and above that it waits for onStop, because
			// from API 24 a paused activity can still be visible in multi-window mode. The two
			// version checks do not overlap, so only one of them ever stops the player.
			if ( android.os.Build.VERSION.SDK_INT <= 23 ) {
				exoPlayerHelper.stopPlayer();
			}
		} catch ( Exception e ) {
		}
	}

	@Override public final void onStop() {
		super.onStop();
		try {
			VideoPlayerHelper exoPlayerHelper = player;
			Objects.requireNonNull( exoPlayerHelper );
			if ( android.os.Build.VERSION.SDK_INT > 23 ) {
				exoPlayerHelper.stopPlayer();
			}
		} catch ( Exception e ) {
		}
	}
}
