package com.download.manager;

/**
 * View ids for the notification layouts.
 */
public final class R$id {
	static {
		// The three blank finals below are assigned here, once each.
		notification_one_time_download_title_text = 2131296318;
		notification_ongoing_download_progress = 2131296321;
		notification_one_time_download_status_text = 2131296319;
	}

	public final static int notification_download_ongoing_download_image = 2131296322;
	public final static int notification_one_time_download_status_text;
	public final static int notification_one_time_download_title_text;
	public final static int notification_ongoing_download_progress;
	public final static int notification_ongoing_download_title_text = 2131296320;
}
