package split;

/**
 * Cuts a download's length into the byte ranges of its chunks.
 */
public interface ISplitter {

	void setPartitions(int partitions);

	/**
	 * @return {begin, end} pairs, ends inclusive, in order
	 */
	long[][] split(long length, boolean acceptsRanges);
}
