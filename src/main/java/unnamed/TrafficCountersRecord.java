package unnamed;

import com.alvavia.ac.model.nodes.TrafficCounters;

/**
 * Binary serializable record holding a {@code TrafficCounters} object
 * (slot 1) and an int value (slot 2), written to and read from a
 * {@link BinarySerializer}.
 */
public class TrafficCountersRecord extends TreeListener
{
    /**
     * Field slot numbers 1 and 2 must match between save and load.
     */
    private TrafficCounters counters;
    private int trafficFlags;
    
    @Override
    public void saveAsBinary(BinarySerializer serializer)
    {
        serializer.writeObject(counters, 1);
        serializer.writeInt(trafficFlags, 2);
    }

    @Override
    public void loadFromBinary(BinarySerializer serializer)
    {
        counters = (TrafficCounters) serializer.readObject(1, null);
        // The value is written and read back as an int.
        trafficFlags = serializer.readInt(2);
    }
}
