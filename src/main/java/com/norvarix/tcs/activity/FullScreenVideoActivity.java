/*
 * Plays a single video full screen, taking its address from the "url" intent extra and showing it
 * in an ExoPlayer StyledPlayerView through VideoPlayerHelper. onCreate sets up the helper with
 * controls on, no repeat and autoplay, builds a one-entry Uri list, makes sure the player overlay
 * holds a centered indeterminate progress bar, then calls initPlayer. Only after that is the
 * helper stored in player. The lifecycle callbacks then stop or release it, each inside a
 * try/catch that swallows any exception, including one from a player that is still null.
 */
package com.norvarix.tcs.activity;

import android.graphics.Color;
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

public class FullScreenVideoActivity extends AppCompatActivity implements PlayerEventsListener {

	public TextView titleView;
	public ImageView closeButton;
	/**
	 * Stays null until onCreate has finished initPlayer, which is why every later use sits inside
	 * a try/catch.
	 */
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

		// Any exception from the null check is swallowed, so finish() runs whether or not player
		// was ever assigned.
		closeButton.setOnClickListener( new View.OnClickListener() {
			@Override public final void onClick( View v ) {
				try {
					Objects.requireNonNull( player );
				} catch ( Exception e ) {
				}
				finish();
			}
		} );

		String videoURL = getIntent().getStringExtra( "url" );

		StyledPlayerView playerView = findViewById( R.id.exoPlayerView );
		VideoPlayerHelper playerHelper = new VideoPlayerHelper(this, playerView);
		playerHelper.playerView.setUseController( true );
		playerHelper.repeatEnabled = false;
		playerHelper.autoPlayEnabled = true;

		// Both arrays hold exactly one entry, so each loop runs once and the helper gets a
		// one-item playlist.
		String[] videoUrls = new String[1];
		for ( int i = 0; i < 1; i++ ) {
			videoUrls[i] = videoURL;
		}

		playerHelper.videoUris = new Uri[1];
		for ( int i = 0; i < 1; i++ ) {
			playerHelper.videoUris[i] = Uri.parse( videoUrls[i] );
		}

		playerHelper.listener = this;
		// This color is only used when a new progress bar has to be created below.
		int progressColor = getResources().getColor( R.color.colorPrimary );
		FrameLayout overlayFrameLayout = playerHelper.playerView.getOverlayFrameLayout();
		if ( overlayFrameLayout != null ) {
			// An existing bar with this id is reused, so a new one is built and added only when
			// the overlay has none.
			playerHelper.progressBar = (ProgressBar) overlayFrameLayout.findViewById( R.id.progressBar );
			if ( playerHelper.progressBar == null ) {
				playerHelper.progressBar = new ProgressBar( playerHelper.context, null, android.R.attr.progressBarStyleLarge );
				playerHelper.progressBar.setId( R.id.progressBar);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
				layoutParams.gravity = Gravity.CENTER;
				playerHelper.progressBar.setLayoutParams( layoutParams );
				playerHelper.progressBar.setIndeterminate( true );
				ProgressBar progressBar = playerHelper.progressBar;
				// fall back to red when no primary color is set
				if ( progressColor == 0 ) {
					progressColor = Color.RED;
				}
				progressBar.getIndeterminateDrawable().setColorFilter( progressColor, PorterDuff.Mode.SRC_IN );
				// The bar is added hidden, and setup here never makes it visible.
				playerHelper.progressBar.setVisibility( View.GONE );
				overlayFrameLayout.addView( playerHelper.progressBar );
			}
		}

		playerHelper.contentView.setVisibility( View.VISIBLE );

		playerHelper.initPlayer();
		// Assigned after initPlayer, so if initPlayer throws, player stays null and the lifecycle
		// handlers below do nothing.
		player = playerHelper;
	}

	@Override public final void onBackPressed() {
		super.onBackPressed();
		try {
			// If the release here succeeds, onDestroy calls releasePlayer again, and any exception
			// from that second call is swallowed.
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
			// Together with onStop's "> 23" test, this means exactly one of the two callbacks
			// stops the player on any given API level.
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
