package jui.dro.pol;

/**
 * Holds nested manifest constants and no members of its own.
 */
public final class Manifest {
}
