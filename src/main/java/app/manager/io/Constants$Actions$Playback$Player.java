package app.manager.io;

/**
 * Senders and receivers must use identical strings, so changing a value breaks delivery on both
 * sides.
 */
public class Constants$Actions$Playback$Player {
	public static final String PLAY_STATE_ACTION="jui.dro.pol.PLAY_STATE_ACTION";
	public static final String PLAY_PROGRESS_ACTION="jui.dro.pol.PLAY_PROGRESS_ACTION";
}
