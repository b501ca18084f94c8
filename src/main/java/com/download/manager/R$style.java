package com.download.manager;

/**
 * Style resource ids, used for the app theme and notification text.
 */
public final class R$style {
	public final static int AppBaseTheme = 2131230720;
	public final static int AppTheme = 2131230721;
	public final static int NotificationText = 2131230863;
	public final static int NotificationTitle = 2131230864;
	public final static int progressbar_horizontal = 2131230865;
}
