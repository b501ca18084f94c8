package compat.preferencefragment;

/**
 * Integer resource ID for the fragment's scrollbar style.
 */
public final class R$integer {

	public static final int preference_fragment_scrollbarStyle = 0x7f0b0000;
}
