package unnamed;

/**
 * Inclusive span of indexes, start to end.
 */
public final class Range
{
	public int start;
	public int end;

	public Range(int start, int end)
	{
		this.start = start;
		this.end = end;
	}
}
