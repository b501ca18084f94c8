/*
 * Groups fixed strings in nested classes, so callers name each one by its path, as in
 * Constants.Actions.Playback.PLAY_ACTION. SD_ROOT_DIRECTORY is computed once, when the class is
 * first loaded, and keeps the path the platform reported at that moment. Every action string
 * starts with the package name the app is installed under, and the Timer.Service ones add a
 * further "Timer." segment. A sender and a receiver match only on the exact text, so changing a
 * value means changing every place that spells it out as a literal too.
 */
package app.manager.io;

import android.os.Environment;

/**
 * Storage paths, and in Actions the intent action strings.
 */
public class Constants {

	/**
	 * The root of the external storage; the player stops when it is gone.
	 */
	public static final String SD_ROOT_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static class Actions {

		public static class Playback {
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
			
			/**
			 * PlayerSeekBarListener builds its seek intent from this same text as a literal, with
			 * the target position under the extra "seekTo", so the two must stay equal.
			 */
			public static final String SEEK_ACTION="jui.dro.pol.SEEK_ACTION";
			public static final String PURGE_CACHE_ACTION="jui.dro.pol.PURGE_CACHE_ACTION";

			public static class Player {
				public static final String PLAY_STATE_ACTION="jui.dro.pol.PLAY_STATE_ACTION";
				public static final String PLAY_PROGRESS_ACTION="jui.dro.pol.PLAY_PROGRESS_ACTION";
			}
		}

		public static class RootDirectory {

			public static class UI {
				
				public static final String ROOT_DIRECTORY_SET_ACTION="jui.dro.pol.ROOT_DIRECTORY_SET_ACTION";

			}
		}

		public static class Timer {

			public static class Service {
				public static final String TIMER_START_ACTION="jui.dro.pol.Timer.START_ACTION";
				public static final String TIMER_STOP_ACTION="jui.dro.pol.Timer.STOP_ACTION";
				public static final String TIMER_PAUSE_ACTION="jui.dro.pol.Timer.PAUSE_ACTION";
				public static final String TIMER_RESUME_ACTION="jui.dro.pol.Timer.RESUME_ACTION";
				public static final String TIMER_SET_TIME_ACTION="jui.dro.pol.Timer.SET_TIME_ACTION";
				public static final String TIMER_SKIP_ACTION="jui.dro.pol.Timer.SKIP_ACTION";
			}

			public static class UI {

				public static final String TIMER_TIME_ACTION="jui.dro.pol.TIMER_TIME_ACTION";
				public static final String TIMER_FINISHED_ACTION="jui.dro.pol.TIMER_FINISHED_ACTION";
			}
		}
	}
}
