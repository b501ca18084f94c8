package split;

/**
 * Contiguous ranges of near equal size over 0..length-1; the last takes the remainder. At most
 * eight ranges (the part bars the UI has), never more than there are bytes, and one range when
 * the server takes no ranges or the length is unknown.
 */
public class DefaultSplitter implements ISplitter {

	private int partitions = 1;

	@Override
	public void setPartitions(int partitions) {
		this.partitions = partitions;
	}

	@Override
	public long[][] split(long length, boolean acceptsRanges) {
		int count = (int) Math.max(1, Math.min(Math.min(partitions, 8), length));
		if (!acceptsRanges) {
			count = 1;
		}
		long[][] ranges = new long[count][];
		long size = Math.max(length, 0) / count;
		for (int i = 0; i < count; i++) {
			ranges[i] = new long[] { i * size, i == count - 1 ? length - 1 : (i + 1) * size - 1 };
		}
		return ranges;
	}
}
