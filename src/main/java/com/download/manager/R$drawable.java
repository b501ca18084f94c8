package com.download.manager;

/**
 * Drawable resource ids, used where the platform expects an int resource id.
 */
public final class R$drawable {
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
