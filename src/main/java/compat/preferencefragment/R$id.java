package compat.preferencefragment;

/**
 * View IDs for the button bar and its back, skip and next buttons.
 */
public final class R$id {

	public static final int back_button = 0x7f0900fc;
	public static final int button_bar = 0x7f0900fb;
	public static final int next_button = 0x7f0900fe;
	public static final int skip_button = 0x7f0900fd;
}
