package videoplayer;

/**
 * Set as VideoPlayerHelper.listener by the screen that owns the player; the helper calls nothing on
 * it, so a screen implements it without methods.
 */
public interface PlayerEventsListener {
}
