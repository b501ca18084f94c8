package manager;

/**
 * Order is not part of the parcel format; the int codes are assigned explicitly.
 */
public enum ChunkAction$ACTION {

	CANCEL, NO_ACTION
}
