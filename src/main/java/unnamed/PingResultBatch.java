/*
 * Holds a task record that carries a list of PingEntry objects. The list is written after the base
 * record's fields under tag 20 and read back in the same order.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

import java.util.ArrayList;
import java.util.List;

public class PingResultBatch extends TaskRecord
{
	public List<PingEntry> entries = new ArrayList();

	public PingResultBatch()
	{
	}

	public PingResultBatch( TaskBase base )
	{
		super(base);
	}

	@Override
	public void saveAsBinary ( BinarySerializer serializer )
	{
		super.saveAsBinary(serializer);
		serializer.writeObject(this.entries, 20);
	}

	@Override
	public void loadFromBinary( BinarySerializer serializer )
	{
		super.loadFromBinary(serializer);
		// The list is replaced by whatever is read for tag 20, with null passed as the second
		// argument.
		this.entries = (List) serializer.readObject(20, (Object) null);
	}
}
