package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

import java.util.List;

/**
 * A TaskRecord that carries a list of SpeedSample results. Both save and load handle the inherited
 * fields first and the list under field id 20 second, so the two methods must keep that order and
 * id.
 */
public class SpeedResultList extends TaskRecord
{

    public SpeedResultList()
    {
    }

    public SpeedResultList(TaskBase taskbase)
    {
        super(taskbase);
    }

    public void saveAsBinary(BinarySerializer binarystream)
    {
        super.saveAsBinary(binarystream);
        binarystream.writeObject(results, 20);
    }

    public void loadFromBinary(BinarySerializer binarystream)
    {
        super.loadFromBinary(binarystream);
        results = (List)binarystream.readObject(20, null);
    }

    public List<SpeedSample> results;
}
