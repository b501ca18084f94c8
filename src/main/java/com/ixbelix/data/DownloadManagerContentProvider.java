/*
 * Supplies a fixed authority string to the inherited download-queue provider through getAuthority.
 */
package com.ixbelix.data;

public class DownloadManagerContentProvider extends queue.store.DownloadManagerContentProvider {
	public static final String AUTHORITY = "jui.dro.pol.download.manager.authority";
	
	@Override
	public String getAuthority() {
		return AUTHORITY;
	}
        
}
