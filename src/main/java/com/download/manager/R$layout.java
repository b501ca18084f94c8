package com.download.manager;

/**
 * Layout resource ids for the notification views.
 */
public final class R$layout {
	static {
		// The blank final below is assigned here, once.
		notification_ongoing = 2130903091;
	}

	public final static int notification_one_time = 2130903090;
	public final static int notification_ongoing;
}
