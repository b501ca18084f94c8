package jui.dro.pol;

public final class Manifest$permission {

	/**
	 * Permission name, compared as an exact string.
	 */
	public static final String CONTENT_PROVIDERS = "com.ixbelix.downloader.CONTENT_PROVIDERS";
}
