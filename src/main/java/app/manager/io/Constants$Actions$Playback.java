package app.manager.io;

/**
 * Each value must match what the playback code listens for. A rename changes the action and
 * silently stops delivery.
 */
public class Constants$Actions$Playback {
	public static final String SERVICE_INIT_ACTION="jui.dro.pol.PLAY_SERVICE_INIT_ACTION";
	public static final String PLAY_ACTION="jui.dro.pol.PLAY_ACTION";
	public static final String PLAY_ACTION_EXTRA="jui.dro.pol.PLAY_ACTION_EXTRA";
	public static final String PAUSE_ACTION="jui.dro.pol.PAUSE_ACTION";
	public static final String STOP_ACTION="jui.dro.pol.STOP_ACTION";
	public static final String NEXT_ACTION="jui.dro.pol.NEXT_ACTION";
	public static final String PREV_ACTION="jui.dro.pol.PREV_ACTION";
	public static final String REPEAT_ACTION="jui.dro.pol.REPEAT_ACTION";
	public static final String SHUFFLE_ACTION="jui.dro.pol.SHUFFLE_ACTION";
	
	public static final String LOAD_PLAY_ACTION="jui.dro.pol.LOAD_PLAY_ACTION";
	
	public static final String SKIP_TO_ACTION="jui.dro.pol.SKIP_TO_ACTION";
	
	public static final String REMOVE_FROM_QUEUE_ACTION="jui.dro.pol.REMOVE_FROM_QUEUE_ACTION";
	
	public static final String SEEK_ACTION="jui.dro.pol.SEEK_ACTION";
	public static final String PURGE_CACHE_ACTION="jui.dro.pol.PURGE_CACHE_ACTION";
}
