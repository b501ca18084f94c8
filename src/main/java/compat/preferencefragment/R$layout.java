package compat.preferencefragment;

/**
 * Layout resource ID, assigned in a static initializer rather than inline.
 */
public final class R$layout {

	public static final int preference_list_fragment;

	static {
		preference_list_fragment = 0x7f030034;
	}
}
