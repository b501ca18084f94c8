package app.manager.io;

/**
 * Must match the strings the UI registers for, or timer updates are never received.
 */
public class Constants$Actions$Timer$UI {

	public static final String TIMER_TIME_ACTION="jui.dro.pol.TIMER_TIME_ACTION";
	public static final String TIMER_FINISHED_ACTION="jui.dro.pol.TIMER_FINISHED_ACTION";
}
