package compat.preferencefragment;

/**
 * String resource IDs for the three button labels.
 */
public final class R$string {

	public static final int back_button_label = 0x7f07001c;
	public static final int next_button_label = 0x7f07001d;
	public static final int skip_button_label = 0x7f07001e;
}
