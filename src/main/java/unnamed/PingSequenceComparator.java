/*
 * Orders PingEntry objects by ascending sequence number, so sequence 2 sorts before sequence 5.
 */
package unnamed;

import java.util.Comparator;

final class PingSequenceComparator implements Comparator
{
	PingSequenceComparator( PingEntry entry )
	{
	}

	@Override
	public final int compare(Object first, Object second )
	{
		PingEntry firstEntry = (PingEntry) first;
		PingEntry secondEntry = (PingEntry) second;

		return Integer.valueOf(firstEntry.sequence).compareTo(Integer.valueOf(secondEntry.sequence));
	}
}
