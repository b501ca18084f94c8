package app.manager.io;

/**
 * These use a "Timer." segment that the UI-side timer actions lack. Keep the two sets distinct.
 */
public class Constants$Actions$Timer$Service {
	public static final String TIMER_START_ACTION="jui.dro.pol.Timer.START_ACTION";
	public static final String TIMER_STOP_ACTION="jui.dro.pol.Timer.STOP_ACTION";
	public static final String TIMER_PAUSE_ACTION="jui.dro.pol.Timer.PAUSE_ACTION";
	public static final String TIMER_RESUME_ACTION="jui.dro.pol.Timer.RESUME_ACTION";
	public static final String TIMER_SET_TIME_ACTION="jui.dro.pol.Timer.SET_TIME_ACTION";
	public static final String TIMER_SKIP_ACTION="jui.dro.pol.Timer.SKIP_ACTION";
}
