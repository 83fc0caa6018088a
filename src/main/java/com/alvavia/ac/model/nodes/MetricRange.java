/*
 * Holds a metric field id with an integer range from avgFrom to avgTill, and produces a stream of
 * simulated values inside that range. nextSample serves values from a cached batch of 50 and asks
 * IntervalSampler for a fresh batch once the batch runs out. Each new batch starts from the last
 * value returned. Only the id and range bounds are serialized; the batch, index and last value are
 * runtime state.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;
import unnamed.IntervalSampler;

public class MetricRange implements BinarySerializable
{
	@Expose
	public int fieldId;
	@Expose
	public int avgFrom;
	@Expose
	public int avgTill;
	
	public Integer lastValue;
	
	public int valueIdx;
	public List<Integer> values;
	
	private final static int SAMPLES_BATCH_SIZE = 50;
	public final int nextSample()
	{
		// Because of the short-circuit, valueIdx is only advanced once a batch exists; the first
		// call goes straight to generation.
		if (values == null || ++valueIdx == values.size())
		{
			int r = avgTill - avgFrom;
			// Samples are made relative to zero. The seed is the last value shifted down by
			// avgFrom, or the midpoint r/2 on the first call: for avgFrom 10 and avgTill 30, r is
			// 20 and the first seed is 10.
			values = IntervalSampler.generateSamples( r, lastValue != null ? lastValue - avgFrom : r/2, SAMPLES_BATCH_SIZE, 0.9f, 0.9f, 1 );
			for (int i=0; i!=values.size(); i++)
			{
				int vi = values.get( i );
				values.set( i, vi + avgFrom );
			}
			
			valueIdx = 0;
		}
		
		// Recording the returned value lets the next batch continue from it.
		return lastValue = values.get( valueIdx );
	}
	
	public MetricRange()
	{
	}
	
	public MetricRange( int fieldId, int avgFrom, int avgTill )
	{
		this.fieldId = fieldId;
		this.avgFrom = avgFrom;
		this.avgTill = avgTill;
	}
	
	@Override
	public void saveAsBinary( BinarySerializer s )
	{
		s.writeInt( fieldId, 1 );
		s.writeInt( avgFrom, 2 );
		s.writeInt( avgTill, 3 );
	}
	@Override
	public void loadFromBinary( BinarySerializer s )
	{
		fieldId = s.readInt( 1 );
		avgFrom = s.readInt( 2 );
		avgTill = s.readInt( 3 );
	}
}
