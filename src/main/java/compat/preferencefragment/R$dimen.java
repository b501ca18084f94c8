package compat.preferencefragment;

/**
 * Dimension resource IDs; values must match the packaged resource table.
 */
public final class R$dimen {

	public static final int preference_fragment_padding_bottom = 0x7f0a0000;
	public static final int preference_fragment_padding_side = 0x7f0a0001;
}
