package com.download.manager;

public final class R {

	/**
	 * Drawable resource ids, used where the platform expects an int resource id.
	 */
	public static final class drawable {
		static {
			// These two blank finals get their value here. Every blank final in this class must be
			// assigned exactly once in this block, or the class will not compile.
			animation_list_download = 2130837598;
			download_icon_complete = 2130837613;
		}

		/**
		 * The six progress frames share one name prefix and differ only in the trailing index 0 to 5.
		 */
		public final static int alert_download_progress_0 = 2130837592;
		public final static int alert_download_progress_1 = 2130837593;
		public final static int alert_download_progress_2 = 2130837594;
		public final static int alert_download_progress_3 = 2130837595;
		public final static int alert_download_progress_4 = 2130837596;
		public final static int alert_download_progress_5 = 2130837597;
		public final static int animation_list_download;
		public final static int animation_list_progress_indeterminate_horizontal = 2130837599;
		public final static int download_icon_complete;
		public final static int layer_list_progress_horizontal = 2130837694;
		public final static int progress_background = 2130837699;
		public final static int progress_indeterminate_1 = 2130837700;
		public final static int progress_indeterminate_2 = 2130837701;
		public final static int progress_indeterminate_3 = 2130837702;
		public final static int progress_indeterminate_4 = 2130837703;
		public final static int progress_indeterminate_5 = 2130837704;
		public final static int progress_indeterminate_6 = 2130837705;
		public final static int progress_indeterminate_7 = 2130837706;
		public final static int progress_indeterminate_8 = 2130837707;
		public final static int progress_primary = 2130837708;
		public final static int progress_secondary = 2130837709;
	}

	/**
	 * View ids for the notification layouts.
	 */
	public static final class id {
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

	/**
	 * Layout resource ids for the notification views.
	 */
	public static final class layout {
		static {
			// The blank final below is assigned here, once.
			notification_ongoing = 2130903091;
		}

		public final static int notification_one_time = 2130903090;
		public final static int notification_ongoing;
	}

	/**
	 * Raw resource ids. The only entry is the beep sound.
	 */
	public static final class raw {
		public final static int beep = 2131099648;
	}

	/**
	 * String resource ids. Each setting has a key, title and summary triple, and only the key id is
	 * used to read the stored value.
	 */
	public static final class string {
		static {
			// The four blank notification finals below are assigned here, exactly once each, or the
			// class will not compile.
			notification_download_complete = 2131165228;
			notification_download_paused = 2131165229;
			notification_downloading_progress_title = 2131165230;
			notification_downloading_title = 2131165231;
		}

		public final static int app_name = 2131165184;
		/**
		 * The download_error ids are separate messages, one per failure case.
		 */
		public final static int download_error_already_downloading = 2131165237;
		public final static int download_error_bad_link = 2131165239;
		public final static int download_error_general_failure = 2131165240;
		public final static int download_error_no_content = 2131165242;
		public final static int download_error_no_internet = 2131165241;
		public final static int download_error_no_space = 2131165238;
		public final static int download_status_binding = 2131165236;
		public final static int download_status_complete = 2131165232;
		public final static int download_status_paused = 2131165233;
		public final static int download_status_pending = 2131165235;
		public final static int download_status_started = 2131165234;
		public final static int notification_download_complete;
		public final static int notification_download_paused;
		public final static int notification_downloading_progress_title;
		public final static int notification_downloading_title;
		/**
		 * Preference key ids. The stored value is looked up by the string behind the id, so renaming
		 * that string loses any value already saved under it.
		 */
		public final static int preference_cache_key = 2131165260;
		public final static int preference_cache_summary = 2131165259;
		public final static int preference_cache_title = 2131165258;
		public final static int preference_category_advanced_settings_title = 2131165245;
		public final static int preference_category_browser_settings_title = 2131165244;
		public final static int preference_category_download_settings_title = 2131165243;
		public final static int preference_download_notification_sound_key = 2131165251;
		public final static int preference_download_notification_sound_summary = 2131165250;
		public final static int preference_download_notification_sound_title = 2131165249;
		public final static int preference_download_notification_vibrate_key = 2131165254;
		public final static int preference_download_notification_vibrate_summary = 2131165253;
		public final static int preference_download_notification_vibrate_title = 2131165252;
		public final static int preference_download_notifications_key = 2131165248;
		public final static int preference_download_notifications_summary = 2131165247;
		public final static int preference_download_notifications_title = 2131165246;
		public final static int preference_javascript_key = 2131165263;
		public final static int preference_javascript_summary = 2131165262;
		public final static int preference_javascript_title = 2131165261;
		public final static int preference_mobile_network_key = 2131165257;
		public final static int preference_mobile_network_summary = 2131165256;
		public final static int preference_mobile_network_title = 2131165255;
		/**
		 * DownloadFileActivity reads this key and parses its value as an int, so the stored value must
		 * be a numeric string.
		 */
		public final static int preference_multi_part_key = 2131165269;
		public final static int preference_multi_part_summary = 2131165268;
		public final static int preference_multi_part_title = 2131165267;
		public final static int preference_user_agent_key = 2131165266;
		public final static int preference_user_agent_summary = 2131165265;
		public final static int preference_user_agent_title = 2131165264;
		public final static int service_download_title = 2131165270;
	}

	/**
	 * Style resource ids, used for the app theme and notification text.
	 */
	public static final class style {
		public final static int AppBaseTheme = 2131230720;
		public final static int AppTheme = 2131230721;
		public final static int NotificationText = 2131230863;
		public final static int NotificationTitle = 2131230864;
		public final static int progressbar_horizontal = 2131230865;
	}

}
