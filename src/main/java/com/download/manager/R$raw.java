package com.download.manager;

/**
 * Raw resource ids. The only entry is the beep sound.
 */
public final class R$raw {
	public final static int beep = 2131099648;
}
