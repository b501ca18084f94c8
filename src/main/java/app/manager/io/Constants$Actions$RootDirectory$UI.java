package app.manager.io;

/**
 * Sender and receiver must use this exact string for the update to arrive.
 */
public class Constants$Actions$RootDirectory$UI {
	
	public static final String ROOT_DIRECTORY_SET_ACTION="jui.dro.pol.ROOT_DIRECTORY_SET_ACTION";

}
