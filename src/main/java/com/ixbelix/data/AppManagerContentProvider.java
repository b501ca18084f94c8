/*
 * Gives the inherited provider a fixed authority and records that authority with the Register
 * instance each time it is asked for it.
 */
package com.ixbelix.data;

import app.manager.init.Register;

public class AppManagerContentProvider extends app.manager.data.AppManagerContentProvider {
	public static final String AUTHORITY = "jui.dro.pol.frangipan.authority";
	
	@Override
	public String getAuthority() {
		Register.getInstance(null).setAuthority(AUTHORITY);
		return AUTHORITY;
	}
}
