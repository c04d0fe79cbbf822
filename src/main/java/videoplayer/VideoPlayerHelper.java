/*
 * Builds and drives one ExoPlayer per initPlayer call. The player is attached to the view, every
 * URI is queued as a playlist item in array order, the repeat and autoplay flags are applied, and
 * the player is prepared. Fields set after initPlayer no longer affect the player, except
 * progressBar, which the listener reads on each state change. stopPlayer and releasePlayer do
 * nothing when no player exists.
 */
package videoplayer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * Plays videoUris in the given player view. The owner sets the public fields, then calls
 * initPlayer; progressBar (when set) shows while the player buffers.
 */
public final class VideoPlayerHelper {
    public final Context context;
    public final StyledPlayerView playerView;
    public final View contentView;
    public boolean repeatEnabled;
    public boolean autoPlayEnabled;
    public Uri[] videoUris = new Uri[0];
    public PlayerEventsListener listener;
    public ProgressBar progressBar;
    public ExoPlayer player;

    public VideoPlayerHelper(Activity activity, StyledPlayerView playerView) {
        this.context = activity;
        this.playerView = playerView;
        this.contentView = playerView;
    }

    public void initPlayer() {
        player = new ExoPlayer.Builder(context).build();
        playerView.setPlayer(player);
        for (Uri uri : videoUris) {
            player.addMediaItem(MediaItem.fromUri(uri));
        }
        // REPEAT_MODE_ALL loops the whole playlist, not a single item.
        player.setRepeatMode(repeatEnabled ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        player.setPlayWhenReady(autoPlayEnabled);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (progressBar != null) {
                    // The bar is shown only while buffering; idle, ready and ended all hide it.
                    progressBar.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                }
            }
        });
        player.prepare();
    }

    /** Pauses playback; the controller's play button resumes it. */
    public void stopPlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void releasePlayer() {
        if (player != null) {
            // The view is detached before release so it never holds a released player.
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }
}
