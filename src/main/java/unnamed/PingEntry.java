/*
 * Holds one ping result for a device: the device id, the ping time and a sequence number. They are
 * serialized under tags 1 to 3 and shown as text for the "time" and "pingTime" columns.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.tasks.PingTask;

import java.util.Comparator;

public class PingEntry extends DefaultPropertyAccess implements BinarySerializable
{
	@Expose
	public int devId;
	@Expose
	public int pingTime;
	public int sequence;

	public PingEntry()
	{
		super();
	}

	public PingEntry(int devId, int pingTime)
	{
		super();
		this.devId = devId;
		this.pingTime = pingTime;
	}

	@Override
	public void saveAsBinary ( BinarySerializer serializer )
	{
		serializer.writeInt(this.devId, 1);
		serializer.writeInt(this.pingTime, 2);
		serializer.writeInt(this.sequence, 3);
	}

	@Override
	public void loadFromBinary( BinarySerializer serializer )
	{
		this.devId = serializer.readInt(1);
		this.pingTime = serializer.readInt(2);
		// the sequence tag is optional
		if (serializer.peekTagId() == 3)
		{
			this.sequence = serializer.readInt(3);
		}

	}

	@Override
	public String getPropertyAsText( String propName )
	{
		if (propName.equals("time"))
		{
			return this.sequence + "s.";
		}
		else
		{
			// A time of -1000 marks a lost ping and shows as "lost"; any other time goes through
			// PingTask.formatTime.
			return propName.equals("pingTime") ? (this.pingTime == -1000 ? "lost" : PingTask.formatTime(this.pingTime)) : super.getPropertyAsText(propName);
		}
	}

	@Override
	public Comparator createComparator( String propName )
	{
		// Returns null for any property name other than "time" and "pingTime".
		return (propName.equals("time") ? new PingSequenceComparator(this) : (propName.equals("pingTime") ? new SortKeyComparator(this) : null));
	}
}
