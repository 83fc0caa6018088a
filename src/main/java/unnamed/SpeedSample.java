/*
 * One speed-test sample holding a sequence number, transmit and receive values, and a time. It is
 * serialized through BinarySerializer with field ids 1 to 4, and it gives a comparator and display
 * text for the property keys "time", "txVal" and "rxVal"; any other key returns null.
 */
package unnamed;

import com.alvavia.ac.model.tasks.SpeedTask;

import java.util.Comparator;

public class SpeedSample extends DefaultPropertyAccess implements BinarySerializable

{

	public SpeedSample(int seq, int txValue, int rxValue, int time)
	{
		this.seq = seq;
		this.txValue = txValue;
		this.rxValue = rxValue;
		this.time = time;
	}
	
    public SpeedSample()
    {
    }

    public void saveAsBinary(BinarySerializer binarystream)
    {
        // The ids 1 to 4 must match those read back in loadFromBinary, field for field.
        binarystream.writeInt(seq, 1);
        binarystream.writeInt(txValue, 2);
        binarystream.writeInt(rxValue, 3);
        binarystream.writeInt(time, 4);
    }

    public void loadFromBinary(BinarySerializer binarystream)
    {
        seq = binarystream.readInt(1);
        txValue = binarystream.readInt(2);
        rxValue = binarystream.readInt(3);
        time = binarystream.readInt(4);
    }

    public Comparator createComparator(String s)
    {
        // A null key throws NullPointerException here, because equals is called on the key.
        if(s.equals("time"))
            return new SpeedSampleTimeComparator(this);
        if(s.equals("txVal"))
            return new SpeedSampleTxComparator(this);
        if(s.equals("rxVal"))
            return new SpeedSampleRxComparator(this);
        else
            return null;
    }

    public String getPropertyAsText(String s)
    {
        // time + 1 is evaluated as int addition before the concatenation, so a time of 4 gives
        // "5s.".
        if(s.equals("time"))
            return time + 1 + "s.";
        if(s.equals("txVal"))
            return SpeedTask.formatMbps(txValue);
        if(s.equals("rxVal"))
            return SpeedTask.formatMbps(rxValue);
        else
            return null;
    }

    public int seq;
    public int txValue;
    public int rxValue;
    public int time;
}
