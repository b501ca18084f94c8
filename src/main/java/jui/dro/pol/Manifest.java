/*
 * Exposes the app's custom permission name as a constant for code.
 */
package jui.dro.pol;

public final class Manifest {

	public static final class permission {

		public static final String CONTENT_PROVIDERS = "com.ixbelix.downloader.CONTENT_PROVIDERS";
	}
}
